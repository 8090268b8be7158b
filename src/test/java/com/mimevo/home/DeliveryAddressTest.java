/*
 * Robolectric tests of the delivery address shown in the menus client's top bar and picked on its
 * addresses screen, each run against a backend started anew with a fixed device location. The
 * helpers chain: openAddresses taps the address bar and waits until the addresses fragment has a
 * view, choose clicks a row and waits for that fragment to close, and addressBar then reads the
 * result. The static names helper renders a list's items in the bracketed form the assertions
 * compare, and SearchSortSwitchTest reuses it.
 */
package com.mimevo.home;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {

	/**
	 * Set anew in setUp before each test, so no test sees another's screen.
	 */
	private FreshActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
		activity = (FreshActivity) AppStart.open("menus");
	}

	private String addressBar() {
		return activity.getTopBar().getTvAddress().getText().toString();
	}

	/** Taps the address bar and returns the list of the addresses screen. */
	private ListView openAddresses() {
		activity.getTopBar().getLlDelivery().performClick();
		// The fragment and its view appear after the click, and waiting for both keeps the
		// findViewById below from being called on a null view.
		Await.until(() -> activity.findDeliveryAddressesFragment() != null && activity.findDeliveryAddressesFragment().getView() != null);
		return activity.findDeliveryAddressesFragment().getView().findViewById(R.id.listView);
	}

	private void choose(ListView list, int row) {
		// Robolectric needs no row view here, so null is passed and the row serves as both
		// position and id.
		list.performItemClick(null, row, row);
		// Choosing a row closes the addresses screen, and waiting for that makes the address bar
		// and address id read afterwards reflect the choice.
		Await.until(() -> activity.findDeliveryAddressesFragment() == null);
	}

	/**
	 * Builds the list with toString, so three rows give "[A, B, C]" with comma and space
	 * separators.
	 */
	static String names(ListView list) {
		java.util.List<Object> names = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(list.getItemAtPosition(i));
		}
		return names.toString();
	}

	@Test
	public void noChosenAddressShowsTheReverseGeocodedPlaceThenASavedOneIsChosen() {
		// the device is in Sector 22 and no address was chosen: the nearest known place
		assertEquals("Sector 22, Chandigarh", addressBar());
		ListView list = openAddresses();
		assertEquals("Work: IT Park, Chandigarh", list.getItemAtPosition(1));
		choose(list, 1);
		assertEquals("Work", addressBar());
		assertEquals(2, activity.getAddressId());
		// the restaurants are those delivering to IT Park, nearest first
		ListView restaurants = activity.getMenusFragment().getView().findViewById(R.id.listView);
		// The restaurant list is read only after its refresh for the new address ends.
		Await.until(() -> !activity.getMenusFragment().isRefreshing());
		assertEquals("[Wok This Way, Green Bowl, Punjab Dhaba]", names(restaurants));
		// kept for the cart, and a resume with the same address keeps its id
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
		assertEquals("IT Park, Chandigarh", activity.getDeliveryAddressModel().getAddress());
		assertEquals(2, activity.getDeliveryAddressModel().getId());
	}

	@Test
	public void aSearchedPlaceIsChosenAndSavedWithTheAddresses() {
		ListView list = openAddresses();
		activity.getTopBar().addressSearchField.setText("rose");
		// Typing "rose" is expected to grow the list to four rows, with the searched place last at
		// row 3.
		Await.until(() -> list.getCount() == 4);
		assertEquals("Rose Garden: Rose Garden, Sector 16, Chandigarh, 160015", list.getItemAtPosition(3));
		choose(list, 3);
		Await.until(() -> !activity.getMenusFragment().isRefreshing());
		assertEquals("Rose Garden", addressBar());
		// saved as the user's fourth address, listed with them
		assertEquals(4, activity.getAddressId());
		assertEquals("Rose Garden: Rose Garden, Sector 16, Chandigarh, 160015", openAddresses().getItemAtPosition(3));
	}
}
