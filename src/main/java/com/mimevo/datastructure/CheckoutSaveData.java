package com.mimevo.datastructure;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * The checkout choices kept in prefs per offering, so an interrupted checkout comes back with
 * them. The instructions belong to the restaurant whose id is saved with them.
 */
public class CheckoutSaveData {
	@SerializedName("payment_mode")
	private int paymentMode;
	@SerializedName("special_instructions")
	private String specialInstructions = "";
	@SerializedName("address")
	private String address = "";
	@SerializedName("lat_lng")
	private LatLng latLng;
	@SerializedName("address_id")
	private int addressId;
	@SerializedName("address_type")
	private String addressType = "";
	@SerializedName("restaurant_id")
	private int restaurantId;

	public CheckoutSaveData() {
	}

	public CheckoutSaveData(int paymentMode, String specialInstructions, String address, LatLng latLng,
							int addressId, String addressType) {
		this.paymentMode = paymentMode;
		this.specialInstructions = specialInstructions;
		this.address = address;
		this.latLng = latLng;
		this.addressId = addressId;
		this.addressType = addressType;
	}

	public String getSpecialInstructions() {
		return specialInstructions;
	}

	public void setInstructions(String specialInstructions) {
		this.specialInstructions = specialInstructions;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
}
