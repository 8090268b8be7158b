package product.clicklabs.jugnoo.datastructure;

import android.content.Context;

import androidx.core.content.ContextCompat;
import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.mivevex.tutorials.newtutorials.adapters.TutorialDAO;
import production.momo.customer.R;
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
	@SerializedName("user_image")
	public String userImage;

	@Expose
	@SerializedName("city")
	private String city;

	@Expose
	@SerializedName("upi_id")
	private String upiId;

	@Expose
	@SerializedName("fab_enabled")
	private int fabEnabled;

	@Expose
	@SerializedName("checkout_slider_enabled")
	private int checkoutSliderEnabled;

	@Expose
	@SerializedName("store_header_enabled")
	private int storeHeaderEnabled;

	@Expose
	@SerializedName("hide_add_ons")
	private int hideAddOns;

	@Expose
	@SerializedName("cashback_enabled")
	private int cashbackEnabled;

	@Expose
	@SerializedName("delivery_customer_default")
	private int deliveryCustomerDefault;

	@Expose
	@SerializedName("menus_selected")
	private int menusSelected;

	@Expose
	@SerializedName("pay_enabled")
	private int payEnabled;

	@Expose
	@SerializedName("wallet_balance")
	private double walletBalance;

	@Expose
	@SerializedName("paytm_balance")
	private double paytmBalance;

	@Expose
	@SerializedName("mobikwik_balance")
	private double mobikwikBalance;

	@Expose
	@SerializedName("freecharge_balance")
	private double freeChargeBalance;

	@Expose
	@SerializedName("show_subscription_data")
	private int showSubscriptionData;

	@Expose
	@SerializedName("subscription_data")
	private SubscriptionData subscriptionData;

	@Expose
	@SerializedName("signup_tutorial")
	private SignupTutorial signupTutorial;

	@Expose
	@SerializedName("saved_addresses")
	private ArrayList<SearchResult> savedAddresses;

	@Expose
	@SerializedName("payment_mode_config_data")
	private ArrayList<PaymentModeConfigData> paymentModeConfigDatas;

	/** A Paytm recharge sent to the user, from its push, until the user answers it. */
	private transient PaytmRechargeInfo paytmRechargeInfo;

	/** The offers the user holds after the last order. */
	private final transient PromotionsData promotionsData = new PromotionsData();

	public String getCity() {
		return city;
	}

	/** The user's UPI address, filled in for UPI payments. */
	public String getUpiId() {
		return upiId;
	}

	/** 1 when the delivery screens show the offerings' FAB. */
	public int getFabEnabled() {
		return fabEnabled;
	}

	/** 1 when the checkout places the order with the slider instead of a button. */
	public int getCheckoutSliderEnabled() {
		return checkoutSliderEnabled;
	}

	/** Whether the store's header message stands above its products. */
	public boolean isStoreHeaderEnabled() {
		return storeHeaderEnabled == 1;
	}

	/** Whether the checkout leaves out the add-ons card. */
	public boolean shouldHideAddOns() {
		return hideAddOns == 1;
	}

	public boolean isCashbackEnabled() {
		return cashbackEnabled == 1;
	}

	/** Whether the delivery customer offering is the user's default one. */
	public boolean isDeliveryCustomerDefault() {
		return deliveryCustomerDefault == 1;
	}

	/** Whether the user's food offering is menus (restaurants) rather than meals. */
	public boolean isMenusSelected() {
		return menusSelected == 1;
	}

	/** 1 when the user can pay with the app's pay account. */
	public int getPayEnabled() {
		return payEnabled;
	}

	/** The balance of the app's own wallet. */
	public double getWalletBalance() {
		return walletBalance;
	}

	public void setWalletBalance(double walletBalance) {
		this.walletBalance = walletBalance;
	}

	public double getPaytmBalance() {
		return paytmBalance;
	}

	public void setPaytmBalance(double paytmBalance) {
		this.paytmBalance = paytmBalance;
	}

	public double getMobikwikBalance() {
		return mobikwikBalance;
	}

	public void setMobikwikBalance(double mobikwikBalance) {
		this.mobikwikBalance = mobikwikBalance;
	}

	public double getFreeChargeBalance() {
		return freeChargeBalance;
	}

	public void setFreeChargeBalance(double freeChargeBalance) {
		this.freeChargeBalance = freeChargeBalance;
	}

	/** The primary wallet is Paytm, the secondary Mobikwik, the tertiary FreeCharge. */
	public String getPrimaryWalletBalanceText() {
		return balanceText(paytmBalance);
	}

	public int getPrimaryWalletBalanceColor(Context context) {
		return balanceColor(context, paytmBalance);
	}

	public String getSecondaryWalletBalanceText() {
		return balanceText(mobikwikBalance);
	}

	public int getSecondaryWalletBalanceColor(Context context) {
		return balanceColor(context, mobikwikBalance);
	}

	public String getTertiaryWalletBalanceText() {
		return balanceText(freeChargeBalance);
	}

	public int getTertiaryWalletBalanceColor(Context context) {
		return balanceColor(context, freeChargeBalance);
	}

	/** A balance with up to two decimals: "1,250", "99.5", "-20". */
	private static String balanceText(double balance) {
		return new DecimalFormat("#,##0.##").format(balance);
	}

	/** A negative balance (a debt) shows in red. */
	private static int balanceColor(Context context, double balance) {
		return ContextCompat.getColor(context, balance < 0 ? R.color.wallet_balance_negative : R.color.text_color);
	}

	/** 1 when the checkout offers the star subscription plans. */
	public int getShowSubscriptionData() {
		return showSubscriptionData;
	}

	public SubscriptionData getSubscriptionData() {
		return subscriptionData;
	}

	public SignupTutorial getSignupTutorial() {
		return signupTutorial;
	}

	/** The user's saved addresses; an address saved since the sign-in is added to them. */
	public List<SearchResult> getSavedAddresses() {
		if (savedAddresses == null) {
			savedAddresses = new ArrayList<>();
		}
		return savedAddresses;
	}

	/** The payment modes the backend offers the user in the checkout. */
	public ArrayList<PaymentModeConfigData> getPaymentModeConfigDatas() {
		return paymentModeConfigDatas == null ? new ArrayList<PaymentModeConfigData>() : paymentModeConfigDatas;
	}

	public PaytmRechargeInfo getPaytmRechargeInfo() {
		return paytmRechargeInfo;
	}

	public void setPaytmRechargeInfo(PaytmRechargeInfo paytmRechargeInfo) {
		this.paytmRechargeInfo = paytmRechargeInfo;
	}

	public PromotionsData getPromotionsData() {
		return promotionsData;
	}

	/** Whether a new user is shown the tutorial after signing up, and its pages. */
	public static class SignupTutorial {
		@Expose
		@SerializedName("show_tutorial")
		private int showTutorial;

		@Expose
		@SerializedName("tutorials")
		private List<TutorialDAO> tutorials;

		public int getShowTutorial() {
			return showTutorial;
		}

		public List<TutorialDAO> getTutorials() {
			return tutorials;
		}
	}

	/** Offers with the title and subtitle that head them. */
	public static class PromotionsData {
		private List<PromoCoupon> promoCoupons = new ArrayList<>();
		private String promoTitle, promoSubtitle;

		public void setPromoCoupons(List<PromoCoupon> promoCoupons) {
			this.promoCoupons = promoCoupons;
		}

		public void setPromoTitle(String promoTitle) {
			this.promoTitle = promoTitle;
		}

		public void setPromoSubtitle(String promoSubtitle) {
			this.promoSubtitle = promoSubtitle;
		}
	}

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
		// the delivery offers are those their checkout last stored on the client's data
		LoginResponse.ClientData client = productType == ProductType.MENUS ? Data.getMenusData()
				: productType == ProductType.DELIVERY_CUSTOMER ? Data.getDeliveryCustomerData()
				: productType == ProductType.FRESH ? Data.getFreshData() : null;
		ArrayList<PromoCoupon> stored = client != null ? client.getPromoCoupons() : promoCoupons.get(productType);
		if (stored != null) {
			for (PromoCoupon coupon : stored) {
				if (skipCheck || !coupon.isExpired()) {
					coupons.add(coupon);
				}
			}
		}
		return coupons;
	}
}
