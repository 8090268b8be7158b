package com.mimevo.retrofit.model;

import java.util.Comparator;

/**
 * Sorts products by popularity, most popular first.
 */
public class SubItemComparePriority implements Comparator<SubItem> {
	@Override
	public int compare(SubItem a, SubItem b) {
		return Integer.compare(a.getPriority(), b.getPriority());
	}
}
