package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One customisation of a selected item and the ids of the options chosen in it.
 */
public class CustomizeItemSelected {
	@SerializedName("customize_id")
	private int customizeId;
	@SerializedName("customize_options")
	private List<Integer> customizeOptions = new ArrayList<>();

	public int getCustomizeId() {
		return customizeId;
	}

	public List<Integer> getCustomizeOptions() {
		return customizeOptions;
	}
}
