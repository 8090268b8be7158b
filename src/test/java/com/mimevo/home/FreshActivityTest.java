/*
 * Robolectric checks that each client opens on its own home fragment and shows its expected texts.
 * open starts the app for the given client, keeps only the fragments hosted in the main container,
 * and requires exactly one of the expected class. It then gathers the text of every visible
 * TextView in the window, so the tests can assert on what is on screen.
 */
package com.mimevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.MenusFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.AppStart;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FreshActivityTest {

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
	}

	/** Starts the app with the client saved as the last opened one; returns the screen's shown texts. */
	private List<String> open(String client, Class<? extends Fragment> home) {
		FreshActivity activity = (FreshActivity) AppStart.open(client);
		List<Fragment> fragments = new ArrayList<>();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Only fragments placed in the main container count, because fragments hosted
			// elsewhere would break the single-home check.
			if (fragment.getId() == activity.getMainRelativeLayout().getId()) {
				fragments.add(fragment);
			}
		}
		assertEquals(1, fragments.size());
		assertEquals(home, fragments.get(0).getClass());
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible view is skipped along with all its children, so hidden texts never reach
		// the list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void menusOpensTheRestaurantsNearby() {
		List<String> texts = open("menus", MenusFragment.class);
		// The collected texts serve as the failure message, which shows what the screen held
		// instead.
		assertTrue(texts.toString(), texts.contains("Menus"));
		assertTrue(texts.toString(), texts.contains("Spice Route Kitchen"));
		// the Mumbai restaurant doesn't deliver here
		assertTrue(texts.toString(), !texts.contains("Harbour Grill"));
	}

	@Test
	public void freshOpensItsSuperCategories() {
		List<String> texts = open("fresh", FreshHomeFragment.class);
		assertTrue(texts.toString(), texts.contains("Fatafat"));
		assertTrue(texts.toString(), texts.contains("Fruits and vegetables"));
	}
}
