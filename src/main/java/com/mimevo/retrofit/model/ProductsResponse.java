package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.List;

/**
 * A fresh/grocery store's categories and products, with its delivery and checkout rules.
 */
public class ProductsResponse extends FeedCommonResponse {
	@SerializedName("categories")
	private List<Category> categories;
	@SerializedName("header_message")
	private String headerMessage;
	@SerializedName("minimum_order")
	private double minimumOrder;
	@SerializedName("delivery_info")
	private DeliveryInfo deliveryInfo;
	@SerializedName("checkout_settings")
	private CheckoutSettings checkoutSettings;

	public List<Category> getCategories() {
		return categories;
	}

	public String getHeaderMessage() {
		return headerMessage;
	}

	public double getMinimumOrder() {
		return minimumOrder;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public CheckoutSettings getCheckoutSettings() {
		if (checkoutSettings == null) {
			checkoutSettings = new CheckoutSettings();
		}
		return checkoutSettings;
	}

	/**
	 * Readies the products for the screens: every category gets a product list, empty when the
	 * server sent none.
	 */
	public void processItems() {
		if (categories == null) {
			return;
		}
		for (Category category : categories) {
			category.ensureSubItems();
		}
	}

	public static class CheckoutSettings {
		@SerializedName("refresh_on_cart_change")
		private int refreshOnCartChange;

		/**
		 * 1: a change of the cart in the checkout fetches the checkout again.
		 */
		public int getRefreshOnCartChange() {
			return refreshOnCartChange;
		}
	}
}
