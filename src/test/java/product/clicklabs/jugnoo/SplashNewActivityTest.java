/*
 * Starts the splash activity against BackendServer with a device location set. It checks the
 * sign-in results: the user's name, the stored access token and the login latitude. It also
 * follows the path where an unknown saved token ends the session, shows an alert, clears the user
 * and token, and signs in again after the alert is confirmed.
 */
package product.clicklabs.jugnoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mimevo.home.FreshActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import product.clicklabs.jugnoo.utils.Prefs;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashNewActivityTest {

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
	}

	private void start() {
		// follow runs the splash through to whichever activity it hands off to.
		AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class));
	}

	@Test
	public void signsInAndKeepsTheUsersToken() {
		start();
		assertEquals("Asha Verma", Data.userData.userName);
		assertEquals("at-asha-7f3c", Prefs.with(RuntimeEnvironment.getApplication()).getString("access_token", ""));
		// Compared with a 1e-6 tolerance because the latitude is a double.
		assertEquals(30.7333, Data.loginLatitude, 1e-6);
	}

	@Test
	public void unknownSavedTokenEndsTheSessionAndSignsInAgain() {
		// A saved token the server does not recognise forces the expired-session path.
		Prefs.with(RuntimeEnvironment.getApplication()).setString("access_token", "at-expired");
		AppStart.open("menus");
		assertEquals("Your session has expired. Please sign in again.", Await.alertMessage());
		assertNull(Data.userData);
		// The token is reset to an empty string rather than removed, since the null default is not
		// what comes back.
		assertEquals("", Prefs.with(RuntimeEnvironment.getApplication()).getString("access_token", null));
		Await.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the alert starts a new activity: settle returns its intent, and follow runs
		// it to the front.
		Activity front = AppStart.follow(AppStart.settle());
		assertEquals(FreshActivity.class, front.getClass());
		assertEquals("at-asha-7f3c", Prefs.with(RuntimeEnvironment.getApplication()).getString("access_token", ""));
	}
}
