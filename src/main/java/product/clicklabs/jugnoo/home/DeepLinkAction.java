package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.fatafatchatpay.NewConversationActivity;
import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.NotificationCenterActivity;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import production.momo.customer.R;

/**
 * Opens the screen of a link index (AppLinkIndex): a screen of the app, or an offering, which the
 * delivery screen switches to.
 */
public class DeepLinkAction {

	private static final String KEY_RESTAURANT_ID = "sp_restaurant_id_to_deep_link";

	/**
	 * Opens the link pending in Data.deepLinkIndex, once: the index is cleared first. An unknown
	 * index opens nothing. Then the restaurant of a link (see openRestaurant).
	 */
	public static void openDeepLink(Activity activity, LatLng latLng) {
		int index = Data.deepLinkIndex;
		Data.deepLinkIndex = -1;
		AppLinkIndex link = AppLinkIndex.fromOrdinal(index);
		if (link != null) {
			open(activity, link, latLng);
		}
		openRestaurant(activity);
	}

	/**
	 * A link to a restaurant leaves its id in "sp_restaurant_id_to_deep_link" (DeeplinkingActivity);
	 * the delivery screen of a restaurants client opens its menu, once.
	 */
	private static void openRestaurant(Activity activity) {
		if (!(activity instanceof FreshActivity) || !((FreshActivity) activity).isRestaurantMode()) {
			return;
		}
		int restaurantId;
		try {
			restaurantId = Integer.parseInt(Prefs.with(activity).getString(KEY_RESTAURANT_ID, "-1"));
		} catch (NumberFormatException e) {
			restaurantId = -1;
		}
		Prefs.with(activity).setString(KEY_RESTAURANT_ID, "-1");
		if (restaurantId > 0) {
			((FreshActivity) activity).loadRestaurantMenu(restaurantId, true, null, null, -1, null);
		}
	}

	public static void open(Activity activity, AppLinkIndex link, LatLng latLng) {
		Intent intent = null;
		switch (link) {
			case INVITE_AND_EARN:
				intent = new Intent(activity, ShareActivity.class);
				break;
			case WALLET:
				intent = new Intent(activity, PaymentActivity.class);
				intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
				break;
			case CHAT_PAY:
				intent = new Intent(activity, NewConversationActivity.class);
				break;
			case INBOX:
				intent = new Intent(activity, NotificationCenterActivity.class);
				break;
			case SUPPORT:
				intent = new Intent(activity, SupportActivity.class);
				break;
			case RIDE_HISTORY:
				intent = new Intent(activity, RideTransactionsActivity.class);
				// the order of the link, if it names one, opens in it
				intent.putExtra(RideTransactionsActivity.KEY_ORDER_ID, Data.deepLinkOrderId);
				intent.putExtra(RideTransactionsActivity.KEY_PRODUCT_TYPE, Data.deepLinkProductType);
				Data.deepLinkOrderId = 0;
				break;
			case ACCOUNT:
				intent = new Intent(activity, AccountActivity.class);
				break;
			default:
				openClient(activity, getClientId(link), latLng);
				break;
		}
		if (intent != null) {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	/**
	 * The client of an offering's link, null for the links of other screens.
	 */
	public static String getClientId(AppLinkIndex link) {
		switch (link) {
			case RIDES_PAGE:
				return Config.getRidesClientId();
			case FRESH_PAGE:
				return Config.getFreshClientId();
			case MEALS_PAGE:
				return Config.getMealsClientId();
			case GROCERY_PAGE:
				return Config.getGroceryClientId();
			case MENUS_PAGE:
				return Config.getMenusClientId();
			case DELIVERY_CUSTOMER_PAGE:
				return Config.getDeliveryCustomerClientId();
			case FEED_PAGE:
				return Config.getFeedClientId();
			case PROS_PAGE:
				return Config.getProsClientId();
			default:
				return null;
		}
	}

	/**
	 * The delivery screen switches to a delivery offering other than its own; the rides offering
	 * and any offering from another screen go through the router.
	 */
	private static void openClient(Activity activity, String clientId, LatLng latLng) {
		if (clientId == null) {
			return;
		}
		if (activity instanceof FreshActivity && !clientId.equals(Config.getRidesClientId())) {
			if (!clientId.equals(Config.getLastOpenedClientId(activity))) {
				((FreshActivity) activity).switchOffering(clientId);
			}
		} else {
			MyApplication.getInstance().getRouter().openDeepLink(activity, clientId,
					latLng != null ? latLng : new LatLng(Data.latitude, Data.longitude), false);
		}
	}
}
