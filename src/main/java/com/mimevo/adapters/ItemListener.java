package com.mimevo.adapters;

import android.view.View;

/**
 * A tap on a view of a list row: the view tapped and the row it is in, from which the adapter
 * finds the row's position.
 */
public interface ItemListener {
	void onItemClick(View view, View parent);
}
