/*
 * Robolectric tests of the menus client's search, sort orders, restaurant filters and offering
 * switch. setUp starts the backend, sets the device location and opens the menus client. Two tests
 * call setUp a second time after pausing and finishing the screen, to check that a filter or sort
 * order survives reopening. The restaurant list is read through DeliveryAddressTest.names, and
 * restaurants are opened through VendorMenuTest.tapRestaurant.
 */
package com.mimevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.TabbedSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchSortSwitchTest {

	private FreshActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
		activity = (FreshActivity) AppStart.open("menus");
	}

	private void openSpiceRouteKitchen() {
		VendorMenuTest.tapRestaurant(activity, "Spice Route Kitchen");
	}

	@Test
	public void searchInARestaurantFindsAnItem() {
		openSpiceRouteKitchen();
		activity.onSearchButtonClicked();
		Await.until(() -> activity.getTabbedSearchFragment() != null && activity.getTabbedSearchFragment().getView() != null);
		// Upper case with a trailing space must still match Butter naan, and it must be the only
		// result.
		activity.getTopBar().searchEditText.setText("NAAN ");
		ListView results = activity.getTabbedSearchFragment().getView().findViewById(R.id.listView);
		assertEquals(1, results.getCount());
		assertEquals("Butter naan", results.getItemAtPosition(0));
	}

	@Test
	public void searchFromTheHomeFindsARestaurantAndOpensIt() {
		activity.getTopBar().ivSearch.performClick();
		Await.until(() -> activity.getCurrentFragment() instanceof MenusSearchFragment && activity.getCurrentFragment().getView() != null);
		activity.getTopBar().searchEditText.setText("dosa");
		ListView results = activity.getCurrentFragment().getView().findViewById(R.id.listView);
		assertEquals(1, results.getCount());
		// The result row is clicked as well, and it should open that restaurant's menu.
		assertEquals("Dosa Corner", results.getItemAtPosition(0));
		results.performItemClick(null, 0, 0);
		Await.until(() -> activity.getVendorMenuFragment() != null);
		assertEquals("Dosa Corner", activity.getVendor().getName());
	}

	@Test
	public void sortByPriceHighToLowOrdersTheItems() {
		openSpiceRouteKitchen();
		activity.getTopBar().sortButton.performClick();
		RecyclerView orders = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// A restaurant menu offers three sort orders, and position 2 is chosen.
		assertEquals(3, AppStart.layout(orders).getAdapter().getItemCount());
		orders.findViewHolderForAdapterPosition(2).itemView.performClick();
		Await.until(() -> true);
		// Kebabs: the mutton galouti (320) now before the chicken seekh kebab (260)
		RecyclerView items = AppStart.layout(activity.getVendorMenuFragment().getView().findViewById(R.id.recyclerViewCategoryItems));
		// Row 3 is expected to hold the higher-priced Kebabs item after sorting.
		assertEquals("Mutton galouti", ((TextView) items.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvItemName)).getText().toString());
	}

	private String restaurants() {
		return DeliveryAddressTest.names(activity.getMenusFragment().getView().findViewById(R.id.listView));
	}

	@Test
	public void aCuisineFilterListsItsRestaurantsAndIsKept() {
		activity.getTopBar().rlFilter.performClick();
		// the drawer's slide is not drawn here: it is opened at once
		activity.getDrawerLayout().openDrawer(GravityCompat.END, false);
		Await.until(() -> activity.getMenusFilterFragment() != null && activity.getMenusFilterFragment().getView() != null);
		ListView cuisines = activity.getMenusFilterFragment().getView().findViewById(R.id.listView);
		for (int i = 0; i < cuisines.getCount(); i++) {
			// Every cuisine named Mughlai is clicked by its position.
			if ("Mughlai".equals(cuisines.getItemAtPosition(i))) {
				cuisines.performItemClick(null, i, i);
			}
		}
		// closeFilter(false) applies the choice; only the two Mughlai restaurants should remain,
		// in the order shown.
		activity.getMenusFilterFragment().closeFilter(false);
		Await.until(() -> true);
		assertEquals("[Spice Route Kitchen, Biryani House]", restaurants());
		new android.app.Instrumentation().callActivityOnPause(activity);
		activity.finish();

		// A second setUp reopens the menus client, and the same list there shows the filter was
		// kept.
		setUp();
		assertEquals("[Spice Route Kitchen, Biryani House]", restaurants());
	}

	@Test
	public void aQuickFilterAndASortOrderOfTheDrawerOrderTheRestaurantsAndAreKept() {
		activity.getDrawerLayout().openDrawer(GravityCompat.END, false);
		Await.until(() -> activity.getMenusFilterFragment() != null && activity.getMenusFilterFragment().getView() != null);
		View drawer = activity.getMenusFilterFragment().getView();
		// Free delivery, then Delivery time
		((ListView) drawer.findViewById(R.id.listViewQuick)).performItemClick(null, 0, 0);
		((ListView) drawer.findViewById(R.id.listViewSort)).performItemClick(null, 1, 1);
		activity.getMenusFilterFragment().closeFilter(false);
		Await.until(() -> true);
		// The ordering is expected to survive the pause, finish and reopen.
		assertEquals("[Wok This Way, Spice Route Kitchen, Green Bowl]", restaurants());
		new android.app.Instrumentation().callActivityOnPause(activity);
		activity.finish();

		setUp();
		assertEquals("[Wok This Way, Spice Route Kitchen, Green Bowl]", restaurants());
	}

	@Test
	public void theOfferingsButtonSwitchesFromMenusToFreshAfterSigningInForIt() {
		// a fresh sign-in of an earlier test in this run is forgotten: the switch signs in for fresh
		org.robolectric.util.ReflectionHelpers.setStaticField(Data.class, "freshData", null);
		// The fab opens the offerings menu; the FRESH_PAGE view is looked up by its tag from the
		// root view, since it does not sit inside the fab container.
		activity.getFabView().getFabContainer().findViewById(R.id.tvFab).performClick();
		activity.getFabView().getFabContainer().getRootView().findViewWithTag(AppLinkIndex.FRESH_PAGE).performClick();
		Await.until(() -> activity.getCurrentFragment() instanceof FreshHomeFragment);
		assertTrue(Data.getFreshData() != null);
		// Switching stores the fresh client's id as the last opened client, so the app opens fresh
		// next time.
		assertEquals(Config.getFreshClientId(), Prefs.with(activity).getString("last_opened_client_id", ""));
		ListView superCategories = activity.getCurrentFragment().getView().findViewById(R.id.listView);
		assertTrue(superCategories.getCount() > 0);
	}
}
