package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category (tab) of a restaurant's menu: its items stand either in its subcategories or, when it
 * has none, in its own item list.
 */
public class Category {
	@SerializedName("category_id")
	private Integer categoryId;
	@SerializedName("category_name")
	private String categoryName;
	@SerializedName("subcategories")
	private List<Subcategory> subcategories;
	@SerializedName("items")
	private List<Item> items;

	/** The tab position of the category, set when the tabs are laid out. */
	private transient int categoryPos;
	/** How many of its items are vegetarian, counted when the tabs are laid out. */
	private transient int vegItemsCount;

	public Integer getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public List<Subcategory> getSubcategories() {
		return subcategories;
	}

	public List<Item> getItems() {
		return items;
	}

	void dropEmptySubcategories() {
		if (subcategories != null && subcategories.isEmpty()) {
			subcategories = null;
		}
	}

	public int getCategoryPos() {
		return categoryPos;
	}

	public void setCategoryPos(int categoryPos) {
		this.categoryPos = categoryPos;
	}

	public void setVegItemsCount(int vegItemsCount) {
		this.vegItemsCount = vegItemsCount;
	}
}
