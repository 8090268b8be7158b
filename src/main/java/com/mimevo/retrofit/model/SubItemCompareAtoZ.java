package com.mimevo.retrofit.model;

import java.util.Comparator;

/**
 * Sorts products by name, A to Z, ignoring case.
 */
public class SubItemCompareAtoZ implements Comparator<SubItem> {
	@Override
	public int compare(SubItem a, SubItem b) {
		String nameA = a.getSubItemName() == null ? "" : a.getSubItemName();
		String nameB = b.getSubItemName() == null ? "" : b.getSubItemName();
		return nameA.compareToIgnoreCase(nameB);
	}
}
