/*
 * Gson builds this reply: the fields shared with other replies come from the base class, and the
 * per-offering flags sit in one object nested under the data key. Callers read getData first, then
 * the flag of the offering they need.
 */
package product.clicklabs.jugnoo.retrofit;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * Which offerings are open at a location (offering_visibility).
 */
public class OfferingsVisibilityResponse extends FeedCommonResponse {

	/**
	 * Null when the reply has no data key, so check it before reading any flag.
	 */
	@SerializedName("data")
	private OfferingsVisibilityData data;

	public OfferingsVisibilityData getData() {
		return data;
	}

	/**
	 * 1 for each offering open at the location, 0 for the others.
	 */
	public static class OfferingsVisibilityData {
		/**
		 * Each flag is a primitive int, so a key missing from the reply reads as 0, the same as a
		 * closed offering.
		 */
		@SerializedName("autos_enabled")
		private int autosEnabled;
		@SerializedName("fresh_enabled")
		private int freshEnabled;
		@SerializedName("meals_enabled")
		private int mealsEnabled;
		@SerializedName("grocery_enabled")
		private int groceryEnabled;
		@SerializedName("menus_enabled")
		private int menusEnabled;
		@SerializedName("delivery_customer_enabled")
		private int deliveryCustomerEnabled;
		@SerializedName("feed_enabled")
		private int feedEnabled;
		@SerializedName("pros_enabled")
		private int prosEnabled;

		public int getAutosEnabled() {
			return autosEnabled;
		}

		public int getFreshEnabled() {
			return freshEnabled;
		}

		public int getMealsEnabled() {
			return mealsEnabled;
		}

		public int getGroceryEnabled() {
			return groceryEnabled;
		}

		public int getMenusEnabled() {
			return menusEnabled;
		}

		public int getDeliveryCustomerEnabled() {
			return deliveryCustomerEnabled;
		}

		public int getFeedEnabled() {
			return feedEnabled;
		}

		public int getProsEnabled() {
			return prosEnabled;
		}
	}
}
