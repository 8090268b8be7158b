/*
 * Signs in with ApiLoginUsingAccessToken against BackendServer for two client ids at the same
 * location. It checks what each client stores in Data: vendor names for the menus client and
 * category names for the fresh client. The login helper waits for any callback to write a result
 * and then requires "ok", so a failure message or "no net" fails the test with that text. The
 * second sign-in must leave the first client's data in place.
 */
package product.clicklabs.jugnoo.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.menus.MenusResponse;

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
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiLoginUsingAccessTokenTest {

	private Activity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void login(String clientId, double latitude, double longitude) {
		// A one-element array so the anonymous callback can record the outcome.
		final String[] result = {null};
		new ApiLoginUsingAccessToken(activity).login("at-asha-7f3c", latitude, longitude, clientId, false,
				new ApiLoginUsingAccessToken.Callback() {
					@Override public void noNet() { result[0] = "no net"; }
					// The retry callbacks write nothing, so a retry prompt would leave the wait
					// below running until it gives up.
					@Override public void onRetry(View view) { }
					@Override public void onNoRetry(View view) { }
					@Override public void onSuccess(String message) { result[0] = "ok"; }
					@Override public void onFailure(boolean success, String message, LoginResponse response) { result[0] = message; }
				}, true);
		// The wait ends on any recorded result; the assertion then tells success from failure.
		Await.until(() -> result[0] != null);
		assertEquals("ok", result[0]);
	}

	@Test
	public void signInPerClientKeepsEachClientsDataForTheLocation() {
		login(Config.getMenusClientId(), 30.7333, 76.7794);
		// Names are collected in the order the response lists the vendors.
		List<String> restaurants = new ArrayList<>();
		for (MenusResponse.Vendor vendor : Data.getMenusData().getMenusResponse().getVendors()) {
			restaurants.add(vendor.getName());
		}
		// nearest first; the Mumbai restaurant doesn't deliver here
		assertEquals("[Spice Route Kitchen, Dosa Corner, Cake Studio, Punjab Dhaba, Night Owl Rolls, Wok This Way, Biryani House, Green Bowl]",
				restaurants.toString());

		login(Config.getFreshClientId(), 30.7333, 76.7794);
		List<String> categories = new ArrayList<>();
		for (Category category : Data.getFreshData().getProductsResponse().getCategories()) {
			categories.add(category.getCategoryName());
		}
		assertEquals("[Fruits, Vegetables, Milk and curd]", categories.toString());
		// The fresh-client sign-in did not clear the menus data stored by the first sign-in.
		assertNotNull(Data.getMenusData());
	}
}
