package com.vs2.vshare.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences. An unset key reads false or 0.
 */
public class PreferenceData {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolPref(String key, Context context) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setBoolPref(String key, Context context, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static int getIntPref(String key, Context context) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void setIntPref(String key, Context context, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * Removes every setting, so all keys read false or 0 again.
	 */
	public static void clearPreference(Context context) {
		getPreferences(context).edit().clear().apply();
	}

}
