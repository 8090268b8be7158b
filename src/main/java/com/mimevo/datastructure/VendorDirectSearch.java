package com.mimevo.datastructure;

/**
 * A search hit that opens a vendor's menu directly, handed on to the menu fetch: the menu opens
 * on the hit's category and scrolls to its item.
 */
public class VendorDirectSearch {

	private final int categoryId;
	private final int itemId;

	public VendorDirectSearch(int categoryId, int itemId) {
		this.categoryId = categoryId;
		this.itemId = itemId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getItemId() {
		return itemId;
	}
}
