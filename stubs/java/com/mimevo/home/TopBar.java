package com.mimevo.home;

import android.widget.TextView;

/**
 * Stands in for the delivery screen's top bar until FreshActivity.java comes into the build
 * (see FreshActivity.java here); delete it then.
 */
public class TopBar {

	public TextView title;
}
