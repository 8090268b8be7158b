package com.sydedex.database;

import com.sydedex.HippoColorConfig;

/**
 * Stand-in for the chat SDK's CommonData (com.sydedex), which no registry serves: the SDK's
 * settings; here its colours.
 */
public class CommonData {

	private static HippoColorConfig colorConfig;

	public static HippoColorConfig getColorConfig() {
		if (colorConfig == null) {
			colorConfig = new HippoColorConfig();
		}
		return colorConfig;
	}
}
