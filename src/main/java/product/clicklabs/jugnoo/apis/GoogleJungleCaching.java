package product.clicklabs.jugnoo.apis;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reverse geocoding (the address of a location) through the backend, with the answers kept for
 * the session: a location within about 10 m of one asked before is answered from memory; and the
 * address search (places by text).
 */
public final class GoogleJungleCaching {

	public static final GoogleJungleCaching INSTANCE = new GoogleJungleCaching();

	/**
	 * place: the geocoded place, null when there is none (no place known, or an error); address:
	 * its full address, null with it.
	 */
	public interface AddressCallback {
		void onAddressReceived(Place place, String address);
	}

	private final HashMap<String, Place> cache = new HashMap<>();

	private GoogleJungleCaching() {
	}

	public void getAddressForLatLng(LatLng latLng, final AddressCallback callback) {
		final String key = String.format(Locale.US, "%.4f,%.4f", latLng.latitude, latLng.longitude);
		Place cached = cache.get(key);
		if (cached != null) {
			callback.onAddressReceived(cached, cached.getAddress());
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		RestClient.getApiService().reverseGeocode(params, new Callback<ReverseGeocodeResponse>() {
			@Override
			public void success(ReverseGeocodeResponse reply, Response response) {
				Place place = reply.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal() ? reply.place : null;
				if (place != null) {
					cache.put(key, place);
					callback.onAddressReceived(place, place.getAddress());
				} else {
					callback.onAddressReceived(null, null);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				callback.onAddressReceived(null, null);
			}
		});
	}

	/** The places whose address holds the text (the address search); none on an error. */
	public void searchPlaces(String text, final PlacesCallback callback) {
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		params.put("query", text);
		RestClient.getApiService().searchPlaces(params, new Callback<SearchPlacesResponse>() {
			@Override
			public void success(SearchPlacesResponse reply, Response response) {
				callback.onPlacesReceived(reply.places == null ? new ArrayList<Place>() : reply.places);
			}

			@Override
			public void failure(RetrofitError error) {
				callback.onPlacesReceived(new ArrayList<Place>());
			}
		});
	}

	public interface PlacesCallback {
		void onPlacesReceived(List<Place> places);
	}

	/** The reply of search_places. */
	public static class SearchPlacesResponse extends FeedCommonResponse {
		@SerializedName("places")
		private List<Place> places;
	}

	/** The reply of reverse_geocode. */
	public static class ReverseGeocodeResponse extends FeedCommonResponse {
		@SerializedName("place")
		private Place place;
	}

	/** A geocoded place. */
	public static class Place {
		@SerializedName("name")
		private String name;
		@SerializedName("address")
		private String address;
		@SerializedName("sublocality")
		private String sublocality;
		@SerializedName("city")
		private String city;
		@SerializedName("latitude")
		private double latitude;
		@SerializedName("longitude")
		private double longitude;

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}

		public String getSublocality() {
			return sublocality;
		}

		public String getCity() {
			return city;
		}

		public LatLng getLatLng() {
			return new LatLng(latitude, longitude);
		}
	}
}
