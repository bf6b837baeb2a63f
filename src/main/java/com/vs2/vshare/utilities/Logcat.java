package com.vs2.vshare.utilities;

import android.util.Log;

import com.vs2.vshare.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class Logcat {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, msg);
	}

}
