package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.List;

/**
 * The home of the fresh offering: its super categories (each a group of categories), the store
 * that delivers them and its delivery rules.
 */
public class SuperCategoriesData extends FeedCommonResponse {
	@SerializedName("super_categories")
	private List<SuperCategory> superCategories;
	@SerializedName("delivery_store")
	private DeliveryStore deliveryStore;
	@SerializedName("delivery_info")
	private DeliveryInfo deliveryInfo;
	@SerializedName("header_message")
	private String headerMessage;

	public List<SuperCategory> getSuperCategories() {
		return superCategories;
	}

	public DeliveryStore getDeliveryStore() {
		return deliveryStore;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public String getHeaderMessage() {
		return headerMessage;
	}

	public static class SuperCategory {
		@SerializedName("super_category_id")
		private int superCategoryId;
		@SerializedName("super_category_name")
		private String superCategoryName;

		public String getSuperCategoryName() {
			return superCategoryName;
		}
	}
}
