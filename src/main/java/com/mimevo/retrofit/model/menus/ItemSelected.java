package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One way an item is in the cart: its quantity, customisations and notes, and the price of all
 * its units.
 */
public class ItemSelected {
	@SerializedName("item_id")
	private int itemId;
	@SerializedName("quantity")
	private int quantity;
	@SerializedName("total_price")
	private double totalPrice;
	@SerializedName("customize_item")
	private List<CustomizeItemSelected> customizeItemSelectedList = new ArrayList<>();
	@SerializedName("customize_text")
	private String customizeText;
	@SerializedName("special_instructions")
	private String specialInstructions;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<CustomizeItemSelected> getCustomizeItemSelectedList() {
		return customizeItemSelectedList;
	}

	/**
	 * The chosen customisations as shown to the user.
	 */
	public String getCustomizeText() {
		return customizeText;
	}

	public String getSpecialInstructions() {
		return specialInstructions;
	}
}
