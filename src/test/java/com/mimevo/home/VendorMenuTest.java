/*
 * Robolectric tests of the restaurant menu flow in the menus client. Each test starts the app
 * through AppStart.open after setUp has called BackendServer.start() and set a device location,
 * then opens a vendor by tapping its row or by a direct load call. It then drives rows, tabs and
 * dialogs and asserts on the activity's views. The helpers share the activity field, which start()
 * replaces, and rely on Await.until and AppStart.layout to drain the main looper and lay lists out
 * before view holders are looked up. Cart tests pause and finish the activity, then start again,
 * to check what a fresh launch shows.
 */
package com.mimevo.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.fragments.VendorMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VendorMenuTest {

	/**
	 * The screen under test; it is null until a test calls start() or assigns it directly, and
	 * each start() replaces it.
	 */
	private FreshActivity activity;

	/**
	 * Runs before every test, so each test has BackendServer.start() called and a last known GPS
	 * location set by AppStart.setDeviceLocation.
	 */
	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
	}

	private void start() {
		// AppStart.open saves the menus client as last opened and follows the splash through each
		// activity it starts; the cast throws ClassCastException if the screen left in front is
		// not a FreshActivity.
		activity = (FreshActivity) AppStart.open("menus");
	}

	/** Taps the restaurant in the menus home and waits for its menu. */
	public static void tapRestaurant(FreshActivity activity, String name) {
		ListView list = activity.findViewById(R.id.listView);
		// The loop has no break, so every row whose item equals name is clicked; when none
		// matches, nothing is clicked and the wait below ends in Await's 30-second AssertionError.
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
		// Both checks are needed, because the fragment can exist before its view is created and
		// callers read getView() right away.
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
	}

	/** Taps the restaurant in the menus home; returns the item list of the first category shown. */
	private RecyclerView openRestaurant(String name) {
		tapRestaurant(activity, name);
		// Waits again for the item list itself, since the fragment's view being present does not
		// prove the list is in it yet.
		Await.until(() -> activity.getVendorMenuFragment().getView().findViewById(R.id.recyclerViewCategoryItems) != null);
		RecyclerView items = activity.getVendorMenuFragment().getView().findViewById(R.id.recyclerViewCategoryItems);
		// Without this measure and layout pass the RecyclerView has no attached view holders, and
		// findViewHolderForAdapterPosition returns null for every row.
		return AppStart.layout(items);
	}

	private static String name(RecyclerView grid, int position) {
		// Only positions laid out in the 720 x 2000 pass have a holder; any other position gives
		// null and a NullPointerException.
		return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvFavouriteVendorName)).getText().toString();
	}

	private void plus(RecyclerView items, int row) {
		items.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ivPlus).performClick();
		// Lays the list out again after the click, so rows rebound with new quantities and any
		// cart bar update posted to the main looper are in place before the next assertion.
		AppStart.layout(items);
	}

	@Test
	public void twoItemsShowInTheCartBarAndStayAfterReopening() {
		start();
		RecyclerView items = openRestaurant("Spice Route Kitchen");
		// one tab per category with items in stock
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.getVendorMenuFragment().getView().findViewById(R.id.tabs)).getChildAt(0);
		// The tab strip's first child holds one view per tab, so three children means three
		// categories are left; index 1 is the second tab.
		assertEquals(3, tabs.getChildCount());
		assertEquals("Main course", ((TextView) tabs.getChildAt(1).findViewById(R.id.textView)).getText().toString());
		// Starters: Veg starters, Paneer tikka 220 (the kebab out of stock is left out), Kebabs, Chicken seekh kebab 260
		assertEquals("Kebabs", ((TextView) items.findViewHolderForAdapterPosition(2).itemView).getText().toString());
		// Plus on row 1 and on row 3 adds one of each item: count 2, amount 220 + 260 = 480.
		plus(items, 1);
		plus(items, 3);
		assertEquals("Paneer tikka", ((TextView) items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvItemName)).getText().toString());
		// Substring checks leave the cart bar's currency and number formatting open; the message
		// argument shows the actual text on failure.
		assertTrue(activity.tvCheckoutItemsCount.getText().toString(), activity.tvCheckoutItemsCount.getText().toString().contains("2"));
		assertTrue(activity.tvCartAmount.getText().toString(), activity.tvCartAmount.getText().toString().contains("480"));
		// The pause callback runs before finish, as on a real close; the second start must then
		// show the same 480 from a new activity.
		new Instrumentation().callActivityOnPause(activity);
		activity.finish();

		// start() replaces the activity field, so the assertions below read the new screen.
		start();
		openRestaurant("Spice Route Kitchen");
		assertTrue(activity.tvCartAmount.getText().toString(), activity.tvCartAmount.getText().toString().contains("480"));
	}

	@Test
	public void anotherRestaurantsItemAsksToClearTheCart() {
		start();
		// One Paneer tikka from the first vendor is in the cart before the second vendor is
		// opened.
		plus(openRestaurant("Spice Route Kitchen"), 1);
		activity.onBackPressed();
		// Waiting for a null fragment makes sure the home list is in front before the next tap.
		Await.until(() -> activity.getVendorMenuFragment() == null);
		// Adding Dosa Corner's first row while the cart holds another vendor's item raises an
		// alert naming the vendor already in the cart.
		plus(openRestaurant("Dosa Corner"), 0);
		assertTrue(Await.alertMessage(), Await.alertMessage().contains("Spice Route Kitchen"));
		Await.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Await.until idles the main looper before testing its condition, so an always-true
		// condition drains pending main-thread work exactly once, letting the cart bar update.
		Await.until(() -> true);
		// the cart holds the masala dosa alone
		assertTrue(activity.tvCartAmount.getText().toString(), activity.tvCartAmount.getText().toString().endsWith(" 110.00"));
	}

	@Test
	public void headerHintShowsMinimumOrderThenFreeDeliveryThenHides() {
		start();
		RecyclerView items = openRestaurant("Spice Route Kitchen");
		TextView hint = activity.findViewById(R.id.textViewMinOrder);
		// minimum order 150, free delivery from 400
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertTrue(hint.getText().toString(), hint.getText().toString().contains("150"));
		// After Paneer tikka the total is 220, past the minimum of 150, so the hint turns to free
		// delivery: 400 - 220 = 180 still to go.
		plus(items, 1);
		assertTrue(hint.getText().toString(), hint.getText().toString().contains("180"));
		// Adding the 260 kebab makes 480, at least 400, so the hint is hidden.
		plus(items, 3);
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void homeBannerShowsAndComesBackAfterARestaurant() {
		start();
		// With no vendor open, the same view shows the home banner; after a vendor and back it
		// must show the banner again, not a minimum order.
		TextView hint = activity.findViewById(R.id.textViewMinOrder);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("Free delivery on orders above the shown amount", hint.getText().toString());
		openRestaurant("Spice Route Kitchen");
		activity.onBackPressed();
		Await.until(() -> activity.getVendorMenuFragment() == null);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("Free delivery on orders above the shown amount", hint.getText().toString());
	}

	@Test
	public void restaurantHeaderShowsTheVendor() {
		start();
		openRestaurant("Dosa Corner");
		assertEquals("Dosa Corner", activity.titleView.getText().toString());
		// the rating, then its five stars
		assertEquals("3.4", activity.ratingText.getText().toString());
		assertEquals(6, activity.ratingStarsLayout.getChildCount());
		// The delivery time is checked by substring, so the words and units around the range are
		// free to change.
		assertTrue(activity.deliveryTimeText.getText().toString(), activity.deliveryTimeText.getText().toString().contains("20-30"));
	}

	/** The list of the page the vendor menu shows. */
	private RecyclerView shownItems() {
		// Only the child page whose isMenuVisible is true is returned, laid out so its rows can be
		// looked up.
		for (Fragment page : activity.getVendorMenuFragment().getChildFragmentManager().getFragments()) {
			if (page.isMenuVisible()) {
				return AppStart.layout(page.getView().findViewById(R.id.recyclerViewCategoryItems));
			}
		}
		// Null when no page is marked visible; callers then fail on the null list.
		return null;
	}

	private static int background(RecyclerView items, int row) {
		// A background that is not a ColorDrawable throws ClassCastException, and a null
		// background a NullPointerException.
		return ((ColorDrawable) items.findViewHolderForAdapterPosition(row).itemView.getBackground()).getColor();
	}

	@Test
	public void directSearchAndSearchHitOpenTheCategoryAndMarkTheItem() {
		start();
		// Loads vendor 101 by id with a direct search target instead of tapping its row, so the
		// menu must open on that target's category and mark its item.
		activity.loadRestaurantMenuWithSearch(101, true, null, null, -1, "Spice Route Kitchen", new VendorDirectSearch(1012, 101203));
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
		// idleFor moves the paused looper's clock forward 300 ms and runs tasks posted with delays
		// up to then, which the plain idle inside Await.until does not reach; the marking checks
		// below depend on that delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Main course: Dal makhani, Butter chicken, Butter naan (marked)
		RecyclerView items = shownItems();
		assertEquals("Butter naan", ((TextView) items.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvItemName)).getText().toString());
		// The marked row is grey_light_more while row 1 stays white, so only the target row is
		// highlighted.
		assertEquals(activity.getResources().getColor(R.color.grey_light_more), background(items, 2));
		assertEquals(Color.WHITE, background(items, 1));
		// a hit of the menu's search: Starters, its Kebabs row on top, the seekh kebab marked
		activity.getTransactionUtils().openVendorMenuSearchFragment(activity, activity.getMainRelativeLayout());
		// Both the search fragment and its view must exist before searchItems and the list lookup
		// run.
		Await.until(() -> activity.getTabbedSearchFragment() != null && activity.getTabbedSearchFragment().getView() != null);
		activity.getTabbedSearchFragment().searchItems("seekh");
		((ListView) activity.getTabbedSearchFragment().getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// The search fragment leaves once a hit is tapped, and only then is the vendor menu back
		// in front.
		Await.until(() -> activity.getTabbedSearchFragment() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Row 3 of Starters is the seekh kebab, below the Kebabs header at row 2, so that row must
		// be the marked one.
		assertEquals(activity.getResources().getColor(R.color.grey_light_more), background(shownItems(), 3));
	}

	@Test
	public void aRetriedMenuKeepsItsOwnSearchNotAnEarlierOnes() {
		start();
		// A menu opened with a direct search and then closed leaves an earlier search behind
		// before the second vendor loads.
		activity.loadRestaurantMenuWithSearch(101, true, null, null, -1, "Spice Route Kitchen", new VendorDirectSearch(1012, 101203));
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
		activity.onBackPressed();
		Await.until(() -> activity.getVendorMenuFragment() == null);
		// While refusing, the Dosa Corner load fails and an alert shows; its positive button
		// retries.
		BackendServer.current().setRefusing(true);
		activity.loadRestaurantMenu(102, true, null, null, -1, "Dosa Corner");
		Await.alert();
		// Refusal is turned off before the tap, so the retried request succeeds.
		BackendServer.current().setRefusing(false);
		Await.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
		// The retried load of vendor 102 passes no search, so the earlier vendor's
		// VendorDirectSearch must not carry over.
		assertNull(activity.getVendorDirectSearch());
	}

	@Test
	public void aRestaurantOutsideTheListOpensWithItsInfoButton() {
		// a push in the delivery client for a restaurant of the menus client
		activity = (FreshActivity) AppStart.open("delivery");
		// Loads vendor 102 with the flag false and a null name, as for a vendor not taken from the
		// home list; the vendor info button must still show.
		activity.loadRestaurantMenu(102, false, null, null, -1, null);
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
		assertEquals(View.VISIBLE, activity.getTopBar().ivVendorInfo.getVisibility());
	}

	@Test
	public void rowTapShowsTheItem() {
		start();
		// Tapping row 1 itself, not its plus button, opens ItemDetailFragment for Paneer tikka.
		openRestaurant("Spice Route Kitchen").findViewHolderForAdapterPosition(1).itemView.performClick();
		Await.until(() -> activity.getCurrentFragment() instanceof ItemDetailFragment);
		View item = activity.getCurrentFragment().getView();
		assertEquals("Paneer tikka", ((TextView) item.findViewById(R.id.tvItemName)).getText().toString());
		// endsWith leaves the currency prefix open while fixing the amount at 220.00.
		assertTrue(((TextView) item.findViewById(R.id.tvItemPrice)).getText().toString().endsWith("220.00"));
		assertEquals("Cottage cheese from the tandoor", ((TextView) item.findViewById(R.id.tvItemDescription)).getText().toString());
		assertEquals("Veg", ((TextView) item.findViewById(R.id.tvFoodType)).getText().toString());
	}

	@Test
	public void categoryTapListsItsRestaurantsAndBackListsAll() {
		start();
		ListView list = activity.findViewById(R.id.listView);
		// The unfiltered count is kept so the test can check that back restores the full list.
		int all = list.getCount();
		// The category strip is laid out so its holders exist for the tap.
		RecyclerView categories = AppStart.layout(activity.findViewById(R.id.recycler_categories));
		assertEquals(4, categories.getAdapter().getItemCount());
		categories.findViewHolderForAdapterPosition(2).itemView.performClick();
		// South Indian: Dosa Corner alone, the list of categories closed under the chosen name
		assertEquals(1, list.getCount());
		assertEquals("Dosa Corner", list.getItemAtPosition(0));
		assertEquals("South Indian", ((TextView) activity.findViewById(R.id.tv_category_name)).getText().toString());
		assertEquals(View.GONE, categories.getVisibility());
		// Back first clears the category filter instead of leaving the screen.
		activity.onBackPressed();
		assertEquals(all, list.getCount());
		assertEquals(View.VISIBLE, categories.getVisibility());
	}

	@Test
	public void vegToggleHidesCategoriesAndItemsWithoutVeg() {
		// The toggle is saved before start so the app reads it at launch.
		Prefs.with(RuntimeEnvironment.getApplication()).save("is_veg_toggle", 1);
		start();
		RecyclerView items = openRestaurant("Spice Route Kitchen");
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.getVendorMenuFragment().getView().findViewById(R.id.tabs)).getChildAt(0);
		// Non-veg specials go; Starters keeps Veg starters with Paneer tikka
		assertEquals(2, tabs.getChildCount());
		// Two rows remain: the Veg starters header and Paneer tikka.
		assertEquals(2, items.getAdapter().getItemCount());
	}

	@Test
	public void minusOnSeveralSelectionsOffersTheCartAndDeleteEmptiesIt() {
		start();
		RecyclerView items = openRestaurant("Spice Route Kitchen");
		plus(items, 1);
		ItemSelected second = new ItemSelected();
		second.setQuantity(1);
		second.setTotalPrice(250);
		// A second selection priced 250 goes straight into the first item of the first subcategory
		// of the first category, so that item now holds two selections.
		activity.getVendorMenuResponse().getCategories().get(0).getSubcategories().get(0).getItems().get(0).getItemSelectedList().add(second);
		// With more than one selection, minus shows an alert whose positive button reads View cart
		// instead of lowering a quantity.
		items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivMinus).performClick();
		assertEquals("View cart", Await.alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button dismisses the alert without opening the cart.
		Await.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		activity.showDeleteCartDialog();
		// The delete dialog's positive button empties the cart; after a pause, finish and fresh
		// start, row 1 shows no quantity.
		Await.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		new Instrumentation().callActivityOnPause(activity);
		activity.finish();

		start();
		items = openRestaurant("Spice Route Kitchen");
		assertEquals(View.GONE, items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvQuantity).getVisibility());
	}

	@Test
	public void eightFavouritesShowFiveAndMoreWhichExpands() {
		start();
		// Eight favourites show as six tiles: five vendors plus a MORE tile at position 5.
		RecyclerView grid = AppStart.layout(activity.findViewById(R.id.recycler_favourite_vendors));
		assertEquals(6, grid.getAdapter().getItemCount());
		assertEquals("Green Bowl", name(grid, 0));
		assertEquals("MORE", name(grid, 5));
		// the grid hears the tile go and the three hidden vendors come in its place
		int[] inserted = new int[2];
		grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				inserted[0] = positionStart;
				inserted[1] = itemCount;
			}
		});
		// Tapping MORE removes that tile and inserts the three hidden vendors from position 5,
		// giving 5 + 3 = 8 tiles, so positions 5 and 7 hold the first and last of them.
		grid.findViewHolderForAdapterPosition(5).itemView.performClick();
		AppStart.layout(grid);
		assertEquals("Night Owl Rolls", name(grid, 5));
		assertEquals("Punjab Dhaba", name(grid, 7));
		// {5, 3} means three items were inserted at position 5; a full notifyDataSetChanged would
		// leave the array at zeros.
		assertArrayEquals(new int[]{5, 3}, inserted);
	}
}
