package product.clicklabs.jugnoo.utils;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.datastructure.SearchResult;

/**
 * Distances and addresses of map locations.
 */
public class MapUtils {

	private static final double EARTH_RADIUS_METERS = 6371000;

	/**
	 * The distance in meters along the earth's surface; 0 when either location is missing.
	 */
	public static double distance(LatLng from, LatLng to) {
		if (from == null || to == null) {
			return 0;
		}
		double dLat = Math.toRadians(to.latitude - from.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return EARTH_RADIUS_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The place as a search result whose address is the short form shown for a location: its
	 * sublocality and city, or its full address when it has neither.
	 */
	public static SearchResult parseAddress(GoogleJungleCaching.Place place) {
		StringBuilder shortAddress = new StringBuilder();
		if (!TextUtils.isEmpty(place.getSublocality())) {
			shortAddress.append(place.getSublocality());
		}
		if (!TextUtils.isEmpty(place.getCity())) {
			if (shortAddress.length() > 0) {
				shortAddress.append(", ");
			}
			shortAddress.append(place.getCity());
		}
		String address = shortAddress.length() > 0 ? shortAddress.toString() : place.getAddress();
		return new SearchResult(place.getName(), address, "", place.getLatLng().latitude, place.getLatLng().longitude);
	}
}
