package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A store that delivers the products of an offering.
 */
public class DeliveryStore {
	@SerializedName("vendor_id")
	private int vendorId;
	@SerializedName("vendor_name")
	private String vendorName;
	@SerializedName("free_delivery_amount")
	private double freeDeliveryAmount;

	public int getVendorId() {
		return vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	/**
	 * From this cart amount on, delivery is free.
	 */
	public double getFreeDeliveryAmount() {
		return freeDeliveryAmount;
	}
}
