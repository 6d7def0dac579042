package com.IxraNix.IndoDromo;

import android.util.Log;

/**
 * Stand-in for the analytics service, which this project does not include: each event is
 * written to Android's log under the tag "Analytics".
 */
public final class Analytics {
	private static final String TAG = "Analytics";

	public static void trackEvent(String category, String action) {
		Log.i(TAG, category + ": " + action);
	}

	public static void trackEventWithLabel(String category, String action, String label) {
		Log.i(TAG, category + ": " + action + " (" + label + ")");
	}
}
