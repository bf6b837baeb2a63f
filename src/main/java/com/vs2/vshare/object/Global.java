package com.vs2.vshare.object;

public class Global {

	/**
	 * True while the list screens show ticks for selecting files instead of share buttons.
	 */
	public static boolean editMode = false;

	/**
	 * A paying user; the slideshow shows no ad then.
	 */
	public static boolean isMember = false;

}
