/*
 * Holds one day's name and its slots as Gson reads them.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery slots of one day.
 */
public class DeliverySlot {
	@SerializedName("day")
	private String day;
	@SerializedName("slots")
	private List<Slot> slots;

	public String getDay() {
		return day;
	}

	public List<Slot> getSlots() {
		// Creates the list on first read, so callers get an empty list, never null.
		if (slots == null) {
			slots = new ArrayList<>();
		}
		return slots;
	}
}
