package com.mimevo.retrofit.model.menus;

import java.util.Comparator;

/**
 * Sorts menu items by unit price, highest first.
 */
public class ItemComparePriceHighToLow implements Comparator<Item> {
	@Override
	public int compare(Item a, Item b) {
		return Double.compare(b.getPrice(), a.getPrice());
	}
}
