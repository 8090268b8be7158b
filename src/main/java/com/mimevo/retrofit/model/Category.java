/*
 * Holds one Gson-parsed category: its id, name and products, all as the server sent them.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A category (tab) of a fresh/grocery store and its products.
 */
public class Category {
	@SerializedName("category_id")
	private Integer categoryId;
	@SerializedName("category_name")
	private String categoryName;
	@SerializedName("sub_items")
	private List<SubItem> subItems;

	public Integer getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public List<SubItem> getSubItems() {
		return subItems;
	}

	/**
	 * ProductsResponse.processItems calls this for each category, so getSubItems is no longer null
	 * after that.
	 */
	void ensureSubItems() {
		if (subItems == null) {
			subItems = new ArrayList<>();
		}
	}
}
