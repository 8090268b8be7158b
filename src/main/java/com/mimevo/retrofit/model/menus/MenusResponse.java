package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.List;

/**
 * The restaurants (vendors) near a location for the menus home, with its categories, banner and
 * deep-link strip.
 */
public class MenusResponse extends FeedCommonResponse {
	@SerializedName("vendors")
	private List<Vendor> vendors;
	@SerializedName("favourite_vendors")
	private List<Vendor> favouriteVendors;
	@SerializedName("categories")
	private List<Category> categories;
	@SerializedName("banner_info")
	private BannerInfo bannerInfo;
	@SerializedName("deep_link")
	private DeepLinkData deepLinkData;
	@SerializedName("chat_available")
	private int chatAvailable;
	@SerializedName("sorting")
	private List<KeyValuePair> sortings;
	@SerializedName("filters")
	private List<KeyValuePair> quickFilters;

	public List<Vendor> getVendors() {
		return vendors;
	}

	/**
	 * The user's favourite restaurants among those near, in the user's order.
	 */
	public List<Vendor> getFavouriteVendors() {
		return favouriteVendors;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public BannerInfo getBannerInfo() {
		return bannerInfo;
	}

	public DeepLinkData getDeepLinkData() {
		return deepLinkData;
	}

	public int getChatAvailable() {
		return chatAvailable;
	}

	/** The orders the restaurant list can be sorted by in the filter drawer. */
	public List<KeyValuePair> getSortings() {
		return sortings;
	}

	/** The quick filters of the filter drawer (free delivery, open now ...). */
	public List<KeyValuePair> getQuickFilters() {
		return quickFilters;
	}

	/**
	 * A category of the menus home (restaurants, or another kind of vendor).
	 */
	public static class Category {
		@SerializedName("id")
		private int id;
		@SerializedName("category_name")
		private String categoryName;

		public Category(int id, String categoryName) {
			this.id = id;
			this.categoryName = categoryName;
		}

		public int getId() {
			return id;
		}

		public String getCategoryName() {
			return categoryName;
		}
	}

	/**
	 * A sort or quick-filter option of the restaurant list, by its key, with the name shown.
	 */
	public static class KeyValuePair {
		@SerializedName("key")
		private String key;
		@SerializedName("value")
		private String value;

		public KeyValuePair(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	public static class BannerInfo {
		@SerializedName("message")
		private String message;

		public String getMessage() {
			return message;
		}
	}

	/**
	 * A strip whose tap opens the screen of its deep-link index.
	 */
	public static class DeepLinkData {
		@SerializedName("text")
		private String text;
		@SerializedName("deepindex")
		private int deepIndex;

		public String getText() {
			return text;
		}

		public int getDeepIndex() {
			return deepIndex;
		}
	}

	/**
	 * A restaurant (or store) with what its list row, header and checkout show. reviewAdded is
	 * kept on the device once the user reviewed it here.
	 */
	public static class Vendor {
		@SerializedName("restaurant_id")
		private Integer restaurantId;
		@SerializedName("name")
		private String name;
		@SerializedName("image")
		private String image;
		@SerializedName("address")
		private String address;
		@SerializedName("phone_no")
		private String phoneNumbers;
		@SerializedName("category_ids")
		private List<Integer> categoryIds;
		@SerializedName("is_closed")
		private int isClosed;
		@SerializedName("cuisines")
		private List<String> cuisines;
		@SerializedName("opens_at")
		private String opensAt;
		@SerializedName("status_message")
		private String statusMessage;
		@SerializedName("display_message")
		private String displayMessage;
		@SerializedName("delivery_time")
		private int deliveryTime;
		@SerializedName("min_delivery_time")
		private Integer minDeliveryTime;
		@SerializedName("minimum_order_amount")
		private double minimumOrderAmount;
		@SerializedName("show_free_delivery")
		private int showFreeDelivery;
		@SerializedName("free_delivery_amount")
		private double freeDeliveryAmount;
		@SerializedName("applicable_payment_mode")
		private int applicablePaymentMode;
		@SerializedName("order_mode")
		private int orderMode;
		@SerializedName("order_via_chat")
		private int orderViaChat;
		@SerializedName("rating")
		private Double rating;
		@SerializedName("rating_color")
		private String ratingColor;
		@SerializedName("rating_count")
		private int ratingCount;
		@SerializedName("review_count")
		private int reviewCount;
		@SerializedName("feedback_given")
		private int feedbackGiven;
		@SerializedName("review_added")
		private boolean reviewAdded;
		@SerializedName("review_edited")
		private boolean reviewEdited;

		public Vendor(int restaurantId) {
			this.restaurantId = restaurantId;
		}

		/** The ids of the home's categories the vendor is listed under. */
		public List<Integer> getCategoryIds() {
			return categoryIds;
		}

		public Integer getRestaurantId() {
			return restaurantId;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getAddress() {
			return address;
		}

		/**
		 * The vendor's numbers, separated by ", ".
		 */
		public String getPhoneNumbers() {
			return phoneNumbers;
		}

		public List<String> getCuisines() {
			return cuisines;
		}

		public int getIsClosed() {
			return isClosed;
		}

		public boolean isClosed() {
			return isClosed == 1;
		}

		public String getOpensAt() {
			return opensAt;
		}

		/**
		 * Shown instead of the delivery time when not empty; empty hides the line.
		 */
		public String getStatusMessage() {
			return statusMessage;
		}

		public String getDisplayMessage() {
			return displayMessage;
		}

		/**
		 * Minutes: the longest delivery time; with getMinDeliveryTime a range.
		 */
		public int getDeliveryTime() {
			return deliveryTime;
		}

		public Integer getMinDeliveryTime() {
			return minDeliveryTime;
		}

		public double getMinimumOrderAmount() {
			return minimumOrderAmount;
		}

		public int getShowFreeDelivery() {
			return showFreeDelivery;
		}

		public double getFreeDeliveryAmount() {
			return freeDeliveryAmount;
		}

		public int getApplicablePaymentMode() {
			return applicablePaymentMode;
		}

		public int getOrderMode() {
			return orderMode;
		}

		public int getOrderViaChat() {
			return orderViaChat;
		}

		public Double getRating() {
			return rating;
		}

		public void setRating(Double rating) {
			this.rating = rating;
		}

		public String getRatingColor() {
			return ratingColor;
		}

		public void setRatingColor(String ratingColor) {
			this.ratingColor = ratingColor;
		}

		public int getRatingCount() {
			return ratingCount;
		}

		public void setRatingCount(int ratingCount) {
			this.ratingCount = ratingCount;
		}

		public int getReviewCount() {
			return reviewCount;
		}

		/**
		 * The user reviewed this vendor, before or since the list came.
		 */
		public boolean isFeedbackGiven() {
			return feedbackGiven == 1 || reviewAdded;
		}

		public void setReviewAdded(boolean reviewAdded) {
			this.reviewAdded = reviewAdded;
		}

		public void setReviewEdited(boolean reviewEdited) {
			this.reviewEdited = reviewEdited;
		}
	}
}
