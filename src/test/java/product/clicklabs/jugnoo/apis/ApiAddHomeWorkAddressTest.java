/*
 * Reverse-geocodes coordinates through GoogleJungleCaching and saves the found place as a Work
 * address with ApiAddHomeWorkAddress. It then signs in again with ApiLoginUsingAccessToken to
 * check the saved address list the server returns. Every callback writes to the shared events
 * list, which serves as both a log and a wait condition. Each step clears the list, then waits for
 * a given number of entries.
 */
package product.clicklabs.jugnoo.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.MapUtils;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiAddHomeWorkAddressTest {

	private Activity activity;
	/**
	 * Collects callback messages. It is cleared between steps so each wait counts only the current
	 * step's entries.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		BackendServer.start();
		Data.userData = new UserData();
		Data.userData.accessToken = "at-asha-7f3c";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SearchResult geocode(double latitude, double longitude) {
		// A one-element array lets the lambda store the result, since captured locals must be
		// effectively final.
		final GoogleJungleCaching.Place[] place = {null};
		GoogleJungleCaching.INSTANCE.getAddressForLatLng(new LatLng(latitude, longitude), (found, address) -> {
			place[0] = found;
			events.add("geocoded " + address);
		});
		// The callback adds an event whether or not a place is found, so this wait ends either
		// way.
		Await.until(() -> !events.isEmpty());
		// A null place returns null instead of being passed to parseAddress.
		return place[0] == null ? null : MapUtils.parseAddress(place[0]);
	}

	@Test
	public void geocodedPlaceSavedAsWorkReplacesTheOldWorkAndComesWithTheNextSignIn() {
		// These coordinates produce no place, so the helper returns null.
		assertNull(geocode(48.85, 2.35));
		// The first lookup left one event; clearing it makes the count below start from zero.
		events.clear();
		SearchResult place = geocode(30.7065, 76.8002);
		assertEquals("Industrial Area Phase I, Chandigarh", place.getAddress());
		// Built from the geocoded address and the same coordinates, under the name Work, with an
		// empty third field.
		SearchResult work = new SearchResult("Work", place.getAddress(), "", 30.7065, 76.8002);
		new ApiAddHomeWorkAddress(activity, new ApiAddHomeWorkAddress.Callback() {
			@Override public void onSuccess(SearchResult result, String cityName, boolean isUserDefaultLocation, String fromWhere) {
				events.add("saved " + result.getId() + " in " + cityName);
			}
			@Override public void onFailure() { events.add("failed"); }
			@Override public void onRetry(View view) { }
			@Override public void onNoRetry(View view) { }
		}).addAddress(work, false, 1, false, 0);
		// Two events: the geocoding entry from the lookup above, then the save callback's message,
		// which is read at index 1.
		Await.until(() -> events.size() == 2);
		assertEquals("saved 2 in Chandigarh", events.get(1));

		events.clear();
		// Signing in again reloads the user's addresses from the server into Data.userData, which
		// the loop below reads.
		new ApiLoginUsingAccessToken(activity).login("at-asha-7f3c", 30.7333, 76.7794, Config.getMenusClientId(), false,
				new ApiLoginUsingAccessToken.Callback() {
					@Override public void noNet() { }
					@Override public void onRetry(View view) { }
					@Override public void onNoRetry(View view) { }
					@Override public void onSuccess(String message) { events.add("ok"); }
					@Override public void onFailure(boolean success, String message, LoginResponse response) { events.add(message); }
				}, true);
		// Both the success and failure callbacks add an event, so this wait ends on either
		// outcome.
		Await.until(() -> !events.isEmpty());
		List<String> saved = new ArrayList<>();
		for (SearchResult address : Data.userData.getSavedAddresses()) {
			saved.add(address.getId() + " " + address.getName() + ": " + address.getAddress());
		}
		// The list holds exactly one Work entry, with the geocoded address and id 2, among three
		// addresses in id order.
		assertEquals("[1 Home: House 12, Sector 17, Chandigarh, 2 Work: Industrial Area Phase I, Chandigarh, "
				+ "3 Gym: Sector 22 Market, Chandigarh]", saved.toString());
	}
}
