// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics.
// It reaches no server: its trackers only log and keep the hits they are given.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * The xml id is only taken; no configuration is read from it.
	 */
	public Tracker newTracker(int xmlRes) {
		return new Tracker();
	}
}
