package com.mimevo.retrofit.model;

import java.util.Comparator;

/**
 * Sorts products by price, highest first.
 */
public class SubItemComparePriceHighToLow implements Comparator<SubItem> {
	@Override
	public int compare(SubItem a, SubItem b) {
		return Double.compare(b.getPrice(), a.getPrice());
	}
}
