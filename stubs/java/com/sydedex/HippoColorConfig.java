package com.sydedex;

import android.graphics.Color;

/**
 * Stand-in for the chat SDK's HippoColorConfig (com.sydedex), which no registry serves: the
 * colours of the SDK's screens; here the text colour of list rows.
 */
public class HippoColorConfig {

	private int listItemTextColor = Color.parseColor("#212121");

	public int getListItemTextColor() {
		return listItemTextColor;
	}
}
