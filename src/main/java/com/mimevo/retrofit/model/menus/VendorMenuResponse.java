package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.UserCheckoutResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A restaurant's menu: its categories of items, the charges of its bill and its currency.
 */
public class VendorMenuResponse extends FeedCommonResponse {
	@SerializedName("categories")
	private List<Category> categories;
	@SerializedName("charges")
	private List<Charges> charges;
	@SerializedName("vendor_menu_options")
	private VendorMenuOptions vendorMenuOptions;
	@SerializedName("vendor_menu_flags")
	private VendorMenuFlags vendorMenuFlags;
	@SerializedName("currency")
	private String currency;
	@SerializedName("currency_code")
	private String currencyCode;

	public List<Category> getCategories() {
		return categories;
	}

	public List<Charges> getCharges() {
		if (charges == null) {
			charges = new ArrayList<>();
		}
		return charges;
	}

	public VendorMenuOptions getVendorMenuOptions() {
		return vendorMenuOptions;
	}

	public VendorMenuFlags getVendorMenuFlags() {
		return vendorMenuFlags;
	}

	/**
	 * The currency symbol.
	 */
	public String getCurrency() {
		return currency;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Readies the menu for the screens, which take a category's items from its subcategories
	 * when it has any: a category with an empty subcategory list keeps its own items.
	 */
	public void processItems() {
		if (categories == null) {
			return;
		}
		for (Category category : categories) {
			category.dropEmptySubcategories();
		}
	}

	/**
	 * Takes the restaurant's charges as the checkout reports them, which are newer than the menu's.
	 */
	public void updateFromCheckout(UserCheckoutResponse.RestaurantInfo restaurantInfo) {
		if (restaurantInfo.getCharges() != null) {
			charges = restaurantInfo.getCharges();
		}
	}

	/**
	 * How the menu's item list is offered (handed to the item list).
	 */
	public static class VendorMenuOptions {
	}

	/**
	 * Switches of the menu's item list (handed to the item list).
	 */
	public static class VendorMenuFlags {
	}
}
