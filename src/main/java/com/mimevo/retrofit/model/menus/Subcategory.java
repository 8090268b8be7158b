/*
 * A subcategory's name and its items, as Gson reads them from the menu JSON.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of items within a menu category.
 */
public class Subcategory {
	@SerializedName("subcategory_name")
	private String subcategoryName;
	@SerializedName("items")
	private List<Item> items = new ArrayList<>();

	public String getSubcategoryName() {
		return subcategoryName;
	}

	public List<Item> getItems() {
		// An explicit null from the JSON replaces the initial list, so a stored empty list is
		// swapped in and callers never get null.
		if (items == null) {
			items = new ArrayList<>();
		}
		return items;
	}
}
