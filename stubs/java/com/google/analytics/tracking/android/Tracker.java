/*
 * Stand-in for Google Analytics v3's Tracker, which no registry serves. The analytics service is
 * not rebuilt: each hit is kept in the log (tag "EasyTracker") with the fields set before it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	/** Sets a field that every later hit carries, e.g. "&cd", the screen name. */
	public void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * This stub only logs the hit; the real Tracker sends it to Google Analytics.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("EasyTracker", hit.toString());
	}
}
