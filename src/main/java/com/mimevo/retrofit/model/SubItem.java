package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the fresh/grocery stores, with how many of it are in the cart.
 */
public class SubItem {
	@SerializedName("sub_item_id")
	private Integer subItemId;
	@SerializedName("group_id")
	private int groupId;
	@SerializedName("sub_item_name")
	private String subItemName;
	@SerializedName("price")
	private Double price = 0d;
	@SerializedName("old_price")
	private String oldPrice;
	@SerializedName("stock")
	private int stock;
	@SerializedName("unit")
	private String unit;
	@SerializedName("base_unit")
	private String baseUnit;
	@SerializedName("sub_item_image")
	private String image;
	@SerializedName("is_veg")
	private int isVeg;
	@SerializedName("priority_id")
	private int priority;
	@SerializedName("sub_item_quantity_selected")
	private Integer subItemQuantitySelected = 0;

	public Integer getSubItemId() {
		return subItemId;
	}

	/**
	 * The store group the product is sold by.
	 */
	public int getGroupId() {
		return groupId;
	}

	public String getSubItemName() {
		return subItemName;
	}

	public void setSubItemName(String subItemName) {
		this.subItemName = subItemName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * The price before a discount, empty when there is none.
	 */
	public String getOldPrice() {
		return oldPrice;
	}

	public int getStock() {
		return stock;
	}

	/**
	 * The pack size shown with the quantity, e.g. "500 g".
	 */
	public String getUnit() {
		return unit;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public String getImage() {
		return image;
	}

	public int getIsVeg() {
		return isVeg;
	}

	/**
	 * Popularity rank of the product: the lower, the more popular.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * How many are in the cart.
	 */
	public Integer getSubItemQuantitySelected() {
		return subItemQuantitySelected == null ? 0 : subItemQuantitySelected;
	}

	public void setSubItemQuantitySelected(Integer subItemQuantitySelected) {
		this.subItemQuantitySelected = subItemQuantitySelected;
	}
}
