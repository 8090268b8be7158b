package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.mimevo.retrofit.model.PlaceOrderResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import production.momo.customer.R;

/**
 * What the app holds in memory for the signed-in session.
 */
public class Data {

	/** The app type of the delivery screen when none was saved: fresh. */
	public static final int DEFAULT_APP_TYPE = 1;

	public static UserData userData;
	public static Location currentLocation;
	public static double latitude, longitude;
	public static double loginLatitude, loginLongitude;

	/** The delivery screen's app type (1 fresh, 2 meals, 3 grocery, 4 menus, 6 feed, 7 pros, 8 delivery customer). */
	public static int appType = DEFAULT_APP_TYPE;
	/** The app type the delivery screen shows now. */
	public static int currentAppType = DEFAULT_APP_TYPE;
	/** The class name of the screen in front. */
	public static String currentActivity;

	/** The link to open (an AppLinkIndex), -1 for none, with the order and product type it is for. */
	public static int deepLinkIndex = -1;
	public static int deepLinkOrderId;
	public static int deepLinkProductType;

	public static final AppSession appSession = new AppSession();

	private static LoginResponse.Menus menusData, deliveryCustomerData;
	private static LoginResponse.Fresh freshData, groceryData;
	private static LoginResponse.Meals mealsData;
	private static LoginResponse.Feed feedData;
	private static LoginResponse.Pros prosData;
	private static LoginResponse.PayData payData;
	private static LoginResponse.CheckoutConfig checkoutConfig;

	/** ICICI UPI orders waiting for their payment, by app type. */
	private static final HashMap<Integer, PlaceOrderResponse> iciciTransactions = new HashMap<>();

	private static Bundle chatNotificationBundle;
	private static HistoryResponse.Datum historyDatum;
	private static String lastActivity;
	private static boolean addressFetched;

	/**
	 * Keeps what a sign-in for a client brought: that client's data (the others' stay as they
	 * were), the pay account and the checkout config.
	 */
	public static void setClientsData(LoginResponse loginResponse) {
		if (loginResponse.getMenus() != null) {
			menusData = loginResponse.getMenus();
		}
		if (loginResponse.getDeliveryCustomer() != null) {
			deliveryCustomerData = loginResponse.getDeliveryCustomer();
		}
		if (loginResponse.getFresh() != null) {
			freshData = loginResponse.getFresh();
		}
		if (loginResponse.getGrocery() != null) {
			groceryData = loginResponse.getGrocery();
		}
		if (loginResponse.getMeals() != null) {
			mealsData = loginResponse.getMeals();
		}
		if (loginResponse.getFeed() != null) {
			feedData = loginResponse.getFeed();
		}
		if (loginResponse.getPros() != null) {
			prosData = loginResponse.getPros();
		}
		if (loginResponse.getPayData() != null) {
			payData = loginResponse.getPayData();
		}
		if (loginResponse.getCheckoutConfig() != null) {
			checkoutConfig = loginResponse.getCheckoutConfig();
		}
	}

	public static LoginResponse.Menus getMenusData() {
		return menusData;
	}

	public static LoginResponse.Menus getDeliveryCustomerData() {
		return deliveryCustomerData;
	}

	public static LoginResponse.Fresh getFreshData() {
		return freshData;
	}

	public static LoginResponse.Fresh getGroceryData() {
		return groceryData;
	}

	public static LoginResponse.Meals getMealsData() {
		return mealsData;
	}

	public static LoginResponse.Feed getFeedData() {
		return feedData;
	}

	public static LoginResponse.Pros getProsData() {
		return prosData;
	}

	public static LoginResponse.PayData getPayData() {
		return payData;
	}

	public static LoginResponse.CheckoutConfig getCheckoutConfig() {
		return checkoutConfig;
	}

	public static LoginResponse.FeedbackData getMenusFeedbackData() {
		return menusData == null ? null : menusData.getFeedbackData();
	}

	public static LoginResponse.FeedbackData getDeliveryCustomerFeedbackData() {
		return deliveryCustomerData == null ? null : deliveryCustomerData.getFeedbackData();
	}

	public static LoginResponse.FeedbackData getFreshFeedbackData() {
		return freshData == null ? null : freshData.getFeedbackData();
	}

	public static LoginResponse.FeedbackData getGroceryFeedbackData() {
		return groceryData == null ? null : groceryData.getFeedbackData();
	}

	public static LoginResponse.FeedbackData getMealsFeedbackData() {
		return mealsData == null ? null : mealsData.getFeedbackData();
	}

	public static LoginResponse.FeedbackData getFeedFeedbackData() {
		return feedData == null ? null : feedData.getFeedbackData();
	}

	/** Keeps an ICICI UPI order of the app type until its payment ends. */
	public static void saveIciciTransaction(PlaceOrderResponse placeOrderResponse, int appType) {
		iciciTransactions.put(appType, placeOrderResponse);
	}

	public static void clearIciciTransaction(int appType) {
		iciciTransactions.remove(appType);
	}

	/** The ICICI UPI order of the app type still waiting for its payment, or null. */
	public static PlaceOrderResponse getSavedCheckoutInfo(int appType) {
		return iciciTransactions.get(appType);
	}

	/** A chat push that came before the screen could show it. */
	public static Bundle getChatNotificationBundle() {
		return chatNotificationBundle;
	}

	public static void setChatNotificationBundle(Bundle bundle) {
		chatNotificationBundle = bundle;
	}

	/** The past order a reorder starts from. */
	public static HistoryResponse.Datum getHistoryDatum() {
		return historyDatum;
	}

	public static void setHistoryDatum(HistoryResponse.Datum datum) {
		historyDatum = datum;
	}

	public static void setLastActivity(Activity activity) {
		lastActivity = activity.getClass().getName();
	}

	/** Whether the address of the current location has been fetched. */
	public static void setAddressFetched(boolean fetched) {
		addressFetched = fetched;
	}

	/** Takes the link of a push (its deepindex, order id and product type) to open it. */
	public static void saveDeepLinkData(Activity activity, Intent intent) {
		deepLinkIndex = intent.getIntExtra("deepindex", -1);
		deepLinkOrderId = intent.getIntExtra("order_id", 0);
		deepLinkProductType = intent.getIntExtra("product_type", 0);
	}

	public static String getAppName(Context context) {
		return context.getString(R.string.app_name);
	}

	/** The feed client's title as its data gives it, else the app's name. */
	public static String getFeedTitle(Context context) {
		if (feedData != null && !TextUtils.isEmpty(feedData.getTitle())) {
			return feedData.getTitle();
		}
		return getAppName(context);
	}

	/** The session of use of the app: when the user last acted in it. */
	public static class AppSession {
		private long lastUpdated;

		public void update() {
			lastUpdated = System.currentTimeMillis();
		}
	}

	public static AutoData rideData;

	/** Whether the user's menu has the item of tag. */
	public static boolean isMenuTagEnabled(MenuInfoTags tag) {
		return userData != null && userData.getMenuTags().contains(tag.getTag());
	}
}
