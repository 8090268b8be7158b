package product.clicklabs.jugnoo.config;

import android.content.Context;

import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The app's clients (offerings) and where its backend is. The backend's base URL is read from the
 * system property "server.url", which the start command and the tests set. The ids of fresh,
 * meals, menus, feed and pros are the ones the delivery screen knows its clients by.
 */
public class Config {

	public static final String SERVER_URL_PROPERTY = "server.url";

	private static final String RIDES_CLIENT_ID = "EEBUOvQ9HbEQvpnT";
	private static final String FRESH_CLIENT_ID = "MbxtwTaDolAD7cow";
	private static final String MEALS_CLIENT_ID = "FHkmrtv6zn0KuGcW";
	private static final String GROCERY_CLIENT_ID = "GROCERYoT5cKZ2a";
	private static final String MENUS_CLIENT_ID = "F20A9fb009e282F1";
	private static final String DELIVERY_CUSTOMER_CLIENT_ID = "DELIVERYc7Wm2s";
	private static final String FEED_CLIENT_ID = "MEgLeJgyr1gwfv1D";
	private static final String PROS_CLIENT_ID = "DC311uhPSZV6tKjT";
	private static final String FATAFAT_CLIENT_ID = "FATAFATh2Jr9vQ";
	private static final String ASK_LOCAL_CLIENT_ID = "ASKLOCALy5Dp3";

	private static String clientId = RIDES_CLIENT_ID;

	public static String getServerUrl() {
		return System.getProperty(SERVER_URL_PROPERTY, "http://localhost:8080");
	}

	public static String getRidesClientId() { return RIDES_CLIENT_ID; }
	public static String getFreshClientId() { return FRESH_CLIENT_ID; }
	public static String getMealsClientId() { return MEALS_CLIENT_ID; }
	public static String getGroceryClientId() { return GROCERY_CLIENT_ID; }
	public static String getMenusClientId() { return MENUS_CLIENT_ID; }
	public static String getDeliveryCustomerClientId() { return DELIVERY_CUSTOMER_CLIENT_ID; }
	public static String getFeedClientId() { return FEED_CLIENT_ID; }
	public static String getProsClientId() { return PROS_CLIENT_ID; }
	public static String getFatafatClientId() { return FATAFAT_CLIENT_ID; }
	public static String getAskLocalClientId() { return ASK_LOCAL_CLIENT_ID; }

	/** The client opened when none was saved: rides. */
	public static String getDefaultClientId() { return RIDES_CLIENT_ID; }

	/** The delivery screen's app type of the fatafat offering: the delivery customer one (8). */
	public static int getFatafatAppType() { return 8; }

	/** The client the user opened last (saved by the router and the delivery screen). */
	public static String getLastOpenedClientId(Context context) {
		return Prefs.with(context).getString("last_opened_client_id", getDefaultClientId());
	}

	public static String getClientId() { return clientId; }
	public static void setClientId(String clientId) { Config.clientId = clientId; }
}
