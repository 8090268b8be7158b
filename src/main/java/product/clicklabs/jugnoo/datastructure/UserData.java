package product.clicklabs.jugnoo.datastructure;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in user, as the login reply gives it.
 */
public class UserData {

	@Expose
	@SerializedName("access_token")
	public String accessToken;

	@Expose
	@SerializedName("user_name")
	public String userName;

	@Expose
	@SerializedName("phone_no")
	public String phoneNo;

	@Expose
	@SerializedName("user_identifier")
	public String userIdentifier;

	@Expose
	@SerializedName("notification_preference_enabled")
	private int notificationPreferenceEnabled;

	/** 1 when the user has the inbox's notifications on. */
	public int getNotificationPreferenceEnabled() {
		return notificationPreferenceEnabled;
	}

	public void setNotificationPreferenceEnabled(int notificationPreferenceEnabled) {
		this.notificationPreferenceEnabled = notificationPreferenceEnabled;
	}

	@Expose
	@SerializedName("menu_tags")
	private ArrayList<String> menuTags;

	@Expose
	@SerializedName("show_empty_offers")
	private int showEmptyOffers;

	@Expose
	@SerializedName("subscription_active")
	private int subscriptionActive;

	@Expose
	@SerializedName("region_filter_enabled")
	private int regionFilterEnabled;

	@Expose
	@SerializedName("region_filter_list")
	private ArrayList<Integer> regionFilterList;

	@Expose
	@SerializedName("cancellation_charges_info")
	private CancellationChargesInfo cancellationChargesInfo;

	@Expose
	@SerializedName("paytm_enabled")
	private int paytmEnabled;

	@Expose
	@SerializedName("mobikwik_enabled")
	private int mobikwikEnabled;

	@Expose
	@SerializedName("freecharge_enabled")
	private int freeChargeEnabled;

	/** The offers of each offering, as its screen fetched them. */
	private final transient HashMap<ProductType, ArrayList<PromoCoupon>> promoCoupons = new HashMap<>();

	public ArrayList<String> getMenuTags() {
		return menuTags == null ? new ArrayList<String>() : menuTags;
	}

	/** 1 when the offers row opens even with no offers (to invite friends). */
	public int getShowEmptyOffers() {
		return showEmptyOffers;
	}

	public boolean hasStarSubscription() {
		return subscriptionActive == 1;
	}

	public boolean isRegionFilterEnabled() {
		return regionFilterEnabled == 1;
	}

	public ArrayList<Integer> getRegionFilterList() {
		return regionFilterList == null ? new ArrayList<Integer>() : regionFilterList;
	}

	public CancellationChargesInfo getCancellationChargesInfo() {
		return cancellationChargesInfo;
	}

	public int getPaytmEnabled() {
		return paytmEnabled;
	}

	public int getMobikwikEnabled() {
		return mobikwikEnabled;
	}

	public int getFreeChargeEnabled() {
		return freeChargeEnabled;
	}

	public void setCoupons(ProductType productType, ArrayList<PromoCoupon> coupons) {
		promoCoupons.put(productType, coupons);
	}

	/**
	 * The offers of an offering, coupons and promotions; expired ones are left out unless
	 * skipCheck.
	 */
	public ArrayList<PromoCoupon> getCoupons(ProductType productType, Activity activity, boolean skipCheck) {
		ArrayList<PromoCoupon> coupons = new ArrayList<>();
		if (promoCoupons.containsKey(productType)) {
			for (PromoCoupon coupon : promoCoupons.get(productType)) {
				if (skipCheck || !coupon.isExpired()) {
					coupons.add(coupon);
				}
			}
		}
		return coupons;
	}
}
