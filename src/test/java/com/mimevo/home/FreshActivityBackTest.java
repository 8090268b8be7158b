/*
 * Robolectric tests of the delivery client's screen: what each back press closes in turn, how the
 * top bar follows the fragment on top, and the drawer menu opening another screen. setUp starts
 * the backend, sets the device location and opens the delivery client. settle advances the main
 * looper's clock and draws the window so the drawer's slide finishes, and openRestaurant loads
 * restaurant 101 and waits for its vendor menu. openFromMenu is public and static so other tests
 * can open a drawer entry by its title.
 */
package com.mimevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.VendorMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.NotificationCenterActivity;
import production.momo.customer.R;
import server.BackendServer;

/** The delivery screen's back steps, top bar and drawer menu, from the delivery client's start. */
@RunWith(RobolectricTestRunner.class)
public class FreshActivityBackTest {

	private FreshActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
		activity = (FreshActivity) AppStart.open("delivery");
	}

	/** Runs the looper with its clock and draws the screen, so that the drawer's slide ends. */
	private void settle() {
		// A 320 by 480 bitmap gives the decor view something to draw into, since drawing is what
		// advances the drawer's slide.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// Twenty steps of 50 ms move the looper's clock one second in all, with a draw after each
		// step.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Opens restaurant 101 as the app does (its menu from the backend, then the vendor menu). */
	private void openRestaurant() {
		// Until job 1 (each offering opened with its data) is merged: the sign-in's restaurants.
		if (activity.getMenusResponse() == null) {
			// The menus response is set only when the screen has none, so an existing response is
			// kept.
			activity.setMenusResponse(Data.getDeliveryCustomerData().getMenusResponse());
		}
		// Opens restaurant 101, with every other argument left at false, null or -1.
		activity.loadRestaurantMenu(101, false, null, null, -1, null);
		Await.until(() -> activity.getCurrentFragment() instanceof VendorMenuFragment);
	}

	@Test
	public void backClosesDrawerThenFabMenuThenPopsThenAsksBeforeQuitting() {
		activity.getTopBar().ivMenu.performClick();
		settle();
		assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
		activity.getFabView().fabMenu.open(false);
		// The first back press closes only the drawer, leaving the fab menu open; the second
		// closes the fab menu.
		activity.onBackPressed();
		settle();
		assertFalse(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
		assertTrue(activity.getFabView().fabMenu.isOpen());
		activity.onBackPressed();
		assertFalse(activity.getFabView().fabMenu.isOpen());

		openRestaurant();
		activity.onBackPressed();
		Await.until(() -> activity.getCurrentFragment() instanceof MenusFragment);
		// Popping the vendor menu back to the restaurant list must show no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		// On the home fragment the first back press only warns, and the second finishes the
		// activity.
		assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void topBarFollowsTheFragmentOnTop() {
		TopBar topBar = activity.getTopBar();
		assertEquals(View.VISIBLE, topBar.ivMenu.getVisibility());
		openRestaurant();
		// The title switches to restaurant 101's name while its menu is on top.
		assertEquals("Spice Route Kitchen", topBar.title.getText().toString());
		assertEquals(View.VISIBLE, topBar.ivBack.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_rest_details).getVisibility());

		activity.onBackPressed();
		Await.until(() -> activity.getCurrentFragment() instanceof MenusFragment);
		assertEquals(View.VISIBLE, topBar.ivMenu.getVisibility());
		assertEquals(View.GONE, topBar.ivBack.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_rest_details).getVisibility());
	}

	@Test
	public void drawerMenuOpensTheInbox() {
		activity.getTopBar().ivMenu.performClick();
		settle();
		assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
		assertTrue(openFromMenu(activity, "Inbox") instanceof NotificationCenterActivity);
		settle();
		assertFalse(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
	}

	/** Opens the drawer menu, taps its entry of the title and returns the screen that opens. */
	public static Activity openFromMenu(FreshActivity activity, String title) {
		activity.getTopBar().ivMenu.performClick();
		// AppStart.layout is applied so the menu's rows exist as children before they are
		// searched.
		RecyclerView menu = AppStart.layout(activity.getMenuBar().getMenuListView());
		for (int i = 0; i < menu.getChildCount(); i++) {
			View entry = menu.getChildAt(i);
			// Every row whose text matches the title is clicked, not just the first.
			if (title.equals(((TextView) entry.findViewById(R.id.textViewMenu)).getText().toString())) {
				entry.performClick();
			}
		}
		// settle yields the intent that was started and follow opens it, returning the new
		// activity.
		return AppStart.follow(AppStart.settle());
	}
}
