package com.mimevo.retrofit.model.menus;

import java.util.Comparator;

/**
 * Sorts menu items by unit price, lowest first.
 */
public class ItemComparePriceLowToHigh implements Comparator<Item> {
	@Override
	public int compare(Item a, Item b) {
		return Double.compare(a.getPrice(), b.getPrice());
	}
}
