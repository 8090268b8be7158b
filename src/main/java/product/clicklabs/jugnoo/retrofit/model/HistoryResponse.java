package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The user's past orders.
 */
public class HistoryResponse extends FeedCommonResponse {

	/**
	 * One past order; the checkout of a reorder takes its delivery address.
	 */
	public static class Datum {
		@SerializedName("delivery_address")
		private String deliveryAddress;
		@SerializedName("address_type")
		private String addressType;

		public String getDeliveryAddress() {
			return deliveryAddress;
		}

		public String getAddressType() {
			return addressType;
		}
	}
}
