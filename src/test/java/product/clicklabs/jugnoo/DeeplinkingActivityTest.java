/*
 * Opens DeeplinkingActivity under Robolectric with view intents built from link strings. It checks
 * which client id and restaurant id the activity writes to preferences, and which activity it
 * starts next. Each test opens a fresh activity through open() and reads stored values back
 * through saved(). Data.currentLocation is static, so tearDown clears it after every test.
 */
package product.clicklabs.jugnoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkingActivityTest {

	@After
	public void tearDown() {
		// The menus test sets a location, and clearing it here stops that location from reaching
		// any test that runs after it.
		Data.currentLocation = null;
	}

	private DeeplinkingActivity open(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// Only create() runs, so the checks cover what happens in onCreate. Keeping the activity
		// lets its shadow report the next started intent.
		return Robolectric.buildActivity(DeeplinkingActivity.class, intent).create().get();
	}

	private String saved(String key) {
		// The default is null, so a key the activity never wrote compares as null.
		return Prefs.with(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	@Test
	public void ridesLinkWithoutLocationSavesClientAndOpensSplash() {
		DeeplinkingActivity activity = open("momo://app/open/rides");
		assertEquals(Config.getRidesClientId(), saved("last_opened_client_id"));
		// A link with no restaurant part stores "-1" as the restaurant id.
		assertEquals("-1", saved("sp_restaurant_id_to_deep_link"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashNewActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void menusLinkWithRestaurantIdGoesThroughTheRouter() {
		// A non-null current location is set before opening, unlike in the rides test.
		Data.currentLocation = new Location("test");
		open("momo://app/x/y/menus/42");
		assertEquals(Config.getMenusClientId(), saved("last_opened_client_id"));
		assertEquals("42", saved("sp_restaurant_id_to_deep_link"));
	}

	@Test
	public void linkWithoutMatchKeepsLastOpenedClient() {
		// Seeds the last opened client so the test can show that an unmatched link leaves it
		// unchanged.
		Prefs.with(RuntimeEnvironment.getApplication()).setString("last_opened_client_id", Config.getFreshClientId());
		open("momo://app/open/somewhere");
		assertEquals(Config.getFreshClientId(), saved("last_opened_client_id"));
	}
}
