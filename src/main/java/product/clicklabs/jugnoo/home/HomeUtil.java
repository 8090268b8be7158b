package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

/**
 * Helpers of the home screens; here the params that every backend call carries.
 */
public class HomeUtil {

	public static final String APP_VERSION = "1";

	/** How near, in metres, a saved address must be to a location to stand for it. */
	private static final float SAVED_ADDRESS_RADIUS = 100f;

	private static Map<String, String> defaultParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put("device_type", "0");
		params.put("app_version", APP_VERSION);
		params.put("client_id", Config.getClientId());
		params.put("locale", "en");
		return params;
	}

	public static void addDefaultParams(Map<String, String> params) {
		params.putAll(defaultParams());
	}

	public void putDefaultParams(Map<String, String> params) {
		addDefaultParams(params);
	}

	public void putDefaultMultipartParams(MultipartTypedOutput multipartTypedOutput) {
		for (Map.Entry<String, String> param : defaultParams().entrySet()) {
			multipartTypedOutput.addPart(param.getKey(), new TypedString(param.getValue()));
		}
	}

	/**
	 * Lays the screen out in the direction of the user's language (right to left for Arabic,
	 * Urdu, Hebrew).
	 */
	public void setup(Activity activity) {
		activity.getWindow().getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
	}

	/**
	 * The user's saved addresses (Home, Work and other named places), as the sign-in gave them.
	 */
	public List<SearchResult> getSavedPlaces(Activity activity) {
		List<SearchResult> places = new ArrayList<>();
		if (Data.userData != null) {
			places.addAll(Data.userData.getSavedAddresses());
		}
		return places;
	}

	/**
	 * The saved address nearest to latLng, within 100 m of it, or null. Home and Work always
	 * count; the other saved addresses only when includeOthers.
	 */
	public static SearchResult getNearBySavedAddress(Activity activity, LatLng latLng, boolean includeOthers) {
		if (latLng == null) {
			return null;
		}
		SearchResult nearest = null;
		float nearestDistance = SAVED_ADDRESS_RADIUS;
		float[] distance = new float[1];
		for (SearchResult place : new HomeUtil().getSavedPlaces(activity)) {
			boolean homeOrWork = "home".equalsIgnoreCase(place.getName()) || "work".equalsIgnoreCase(place.getName());
			if (!homeOrWork && !includeOthers) {
				continue;
			}
			Location.distanceBetween(latLng.latitude, latLng.longitude, place.getLatLng().latitude,
					place.getLatLng().longitude, distance);
			if (distance[0] <= nearestDistance) {
				nearest = place;
				nearestDistance = distance[0];
			}
		}
		return nearest;
	}

	/**
	 * The mode to pay with where paymentOption can't be used: the first other mode the user can
	 * pay with (cash before the wallets); paymentOption itself when there is none.
	 */
	public static int getFallbackPaymentOption(int paymentOption, Activity activity) {
		for (PaymentOption option : MyApplication.getInstance().getPaymentManager().getEnabledPaymentOptions()) {
			if (option.getOrdinal() != paymentOption) {
				return option.getOrdinal();
			}
		}
		return paymentOption;
	}
}
