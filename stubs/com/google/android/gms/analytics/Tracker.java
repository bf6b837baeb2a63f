// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker.
// send() logs the hit and adds it to Tracker.sentHits; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	/**
	 * Every hit sent by any tracker, oldest first. Tests read and clear it.
	 */
	public static final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}

	public void send(Map<String, String> params) {
		Log.i("Tracker", "hit: " + params);
		sentHits.add(params);
	}
}
