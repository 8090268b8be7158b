package com.mimevo.analytics;

import product.clicklabs.jugnoo.utils.Log;

/**
 * The app's analytics events: each is logged as category, action and label.
 */
public class GAUtils {

	private static final String TAG = "Analytics";

	public static void event(String category, String action, String label) {
		Log.i(TAG, category + "| " + action + "| " + label);
	}
}
