package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The reply of get_fare_estimate: the ride's distance in km.
 */
public class FareEstimateResponse extends FeedCommonResponse {

	@SerializedName("distance")
	private double distance;

	public double getDistance() {
		return distance;
	}
}
