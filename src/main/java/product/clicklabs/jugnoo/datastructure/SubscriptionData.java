/*
 * Gson reads the "subscriptions" JSON array into a list of plans, each an id, name and
 * description; the list is null when the key is absent.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The star subscription plans the user can buy (free deliveries).
 */
public class SubscriptionData {

	@SerializedName("subscriptions")
	private List<Subscription> subscriptions;

	public List<Subscription> getSubscriptions() {
		return subscriptions;
	}

	public static class Subscription {
		@SerializedName("id")
		private int id;
		@SerializedName("name")
		private String name;
		@SerializedName("description")
		private String description;

		/**
		 * An id missing from the plan's JSON reads as 0.
		 */
		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}
	}
}
