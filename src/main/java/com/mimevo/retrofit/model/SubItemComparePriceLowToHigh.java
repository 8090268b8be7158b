package com.mimevo.retrofit.model;

import java.util.Comparator;

/**
 * Sorts products by price, lowest first.
 */
public class SubItemComparePriceLowToHigh implements Comparator<SubItem> {
	@Override
	public int compare(SubItem a, SubItem b) {
		return Double.compare(a.getPrice(), b.getPrice());
	}
}
