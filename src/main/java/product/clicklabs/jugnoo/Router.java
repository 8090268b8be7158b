/*
 * Saves the chosen client id in Prefs and in Config and copies the location into Data. It then
 * starts the rides screen if the id equals the rides client id, and the delivery screen otherwise.
 * Each screen gets the coordinates as extras under its own keys.
 */
package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Opens the screen of a client: the rides screen for the rides client, the delivery screen for
 * the others.
 */
public class Router {

	public static final String KEY_LAST_OPENED_CLIENT_ID = "last_opened_client_id";

	public void openDeepLink(Activity activity, String clientId, LatLng latLng, boolean finishActivity) {
		// SplashNewActivity reads this saved id on the next start to reopen the same client.
		Prefs.with(activity).setString(KEY_LAST_OPENED_CLIENT_ID, clientId);
		Config.setClientId(clientId);
		Data.latitude = latLng.latitude;
		Data.longitude = latLng.longitude;
		Intent intent;
		if (Config.getRidesClientId().equals(clientId)) {
			intent = new Intent(activity, HomeActivity.class);
			intent.putExtra(HomeActivity.KEY_LATITUDE, latLng.latitude);
			intent.putExtra(HomeActivity.KEY_LONGITUDE, latLng.longitude);
		} else {
			intent = new Intent(activity, FreshActivity.class);
			intent.putExtra(KEY_LAST_OPENED_CLIENT_ID, clientId);
			intent.putExtra("latitude", latLng.latitude);
			intent.putExtra("longitude", latLng.longitude);
		}
		activity.startActivity(intent);
		if (finishActivity) {
			activity.finish();
		}
	}
}
