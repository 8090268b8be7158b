/*
 * Gson fills the ride data and two offer lists from the reply; getPromoCoupons merges the two
 * lists into one list of their shared type, PromoCoupon.
 */
package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;

/**
 * The reply of fetch_regions: the rides data near the pickup and the user's ride offers.
 */
public class FetchRegionsResponse extends FeedCommonResponse {

	@SerializedName("ride_data")
	private AutoData rideData;

	@SerializedName("coupons")
	private ArrayList<CouponInfo> coupons;

	@SerializedName("promotions")
	private ArrayList<PromotionInfo> promotions;

	public AutoData getRideData() {
		return rideData;
	}

	/** The coupons, then the promotions. */
	public ArrayList<PromoCoupon> getPromoCoupons() {
		// A new list is built on each call, so edits to it never reach the parsed fields; when
		// both lists are absent it is empty, never null.
		ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
		if (coupons != null) {
			promoCoupons.addAll(coupons);
		}
		if (promotions != null) {
			promoCoupons.addAll(promotions);
		}
		return promoCoupons;
	}
}
