package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish of a restaurant's menu. What of it is in the cart stands in its selections (one per
 * customisation); the item's totals add them up.
 */
public class Item {
	@SerializedName("item_id")
	private int id;
	@SerializedName("item_name")
	private String itemName;
	@SerializedName("subtitle")
	private String subtitle;
	@SerializedName("price")
	private double price;
	@SerializedName("is_veg")
	private int isVeg;
	@SerializedName("item_image")
	private String itemImage;
	@SerializedName("taxes")
	private List<Tax> taxList = new ArrayList<>();
	@SerializedName("item_selected")
	private List<ItemSelected> itemSelectedList = new ArrayList<>();

	private transient ItemSelected itemSelected;

	public int getId() {
		return id;
	}

	public String getItemName() {
		return itemName;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * The price of one unit without customisations.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getIsVeg() {
		return isVeg;
	}

	/** The link of the item's image; null when it has none. */
	public String getItemImage() {
		return itemImage;
	}

	public List<Tax> getTaxList() {
		if (taxList == null) {
			taxList = new ArrayList<>();
		}
		return taxList;
	}

	public List<ItemSelected> getItemSelectedList() {
		if (itemSelectedList == null) {
			itemSelectedList = new ArrayList<>();
		}
		return itemSelectedList;
	}

	/**
	 * The selection the item stands for at the moment, e.g. while its line is written.
	 */
	public void setItemSelected(ItemSelected itemSelected) {
		this.itemSelected = itemSelected;
	}

	/**
	 * Units in the cart over all selections.
	 */
	public Integer getTotalQuantity() {
		int quantity = 0;
		for (ItemSelected selected : getItemSelectedList()) {
			quantity += selected.getQuantity();
		}
		return quantity;
	}

	/**
	 * Price of all units in the cart over all selections.
	 */
	public double getTotalPrice() {
		double price = 0d;
		for (ItemSelected selected : getItemSelectedList()) {
			price += selected.getTotalPrice();
		}
		return price;
	}
}
