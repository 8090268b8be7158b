package com.mimevo.retrofit.model.menus;

import java.util.Comparator;

/**
 * Sorts menu items by name, A to Z, ignoring case.
 */
public class ItemCompareAtoZ implements Comparator<Item> {
	@Override
	public int compare(Item a, Item b) {
		String nameA = a.getItemName() == null ? "" : a.getItemName();
		String nameB = b.getItemName() == null ? "" : b.getItemName();
		return nameA.compareToIgnoreCase(nameB);
	}
}
