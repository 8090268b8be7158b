package com.mimevo.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * A cuisine of the restaurant filter, kept in prefs with the other filters.
 */
public class FilterCuisine {
	@SerializedName("name")
	private String name;

	public FilterCuisine(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
