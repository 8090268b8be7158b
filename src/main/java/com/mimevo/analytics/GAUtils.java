package com.mimevo.analytics;

import product.clicklabs.jugnoo.utils.Log;

/**
 * Analytics: screen views and events (category, action, label), written to the app's log.
 */
public class GAUtils {

	private static final String TAG = "Analytics";

	public static void event(String category, String action, String label) {
		Log.i(TAG, "event: " + category + "/" + action + "/" + label);
	}

	public static void trackScreenView(String screenName) {
		Log.i(TAG, "screen: " + screenName);
	}
}
