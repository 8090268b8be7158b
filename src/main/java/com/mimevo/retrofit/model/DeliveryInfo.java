package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * How a store charges delivery: a flat charge, waived from a minimum amount, and whether a change
 * of slot needs the checkout fetched again.
 */
public class DeliveryInfo {
	@SerializedName("delivery_charges")
	private double deliveryCharges;
	@SerializedName("min_amount")
	private double minAmount;
	@SerializedName("refresh_on_slot_change")
	private int refreshOnSlotChange;

	/**
	 * The delivery charge of a cart of the given amount: none from the minimum amount on (a
	 * minimum of 0 never waives it). The checkout type is that of the caller's cart.
	 */
	public double calculateDeliveryCharges(int checkoutType, double amount) {
		if (minAmount > 0 && amount >= minAmount) {
			return 0d;
		}
		return deliveryCharges;
	}

	public int getRefreshOnSlotChange() {
		return refreshOnSlotChange;
	}
}
