/*
 * Robolectric tests of the checkout fragment for the restaurant ("menus") and store ("fresh")
 * clients against a local BackendServer. Helpers sign in through AppStart, add items by tapping
 * the plus button of given rows, open the cart, and wait until the fragment's view and the
 * checkout response both exist. The rows helpers then flatten a ListView into name=value text so a
 * whole bill or cart is compared in one assertion. Tests cover quantity changes, coupons, address
 * and city changes, delivery slots, a plan, packing charges, and how many requests a wallet update
 * causes after the app resumes.
 */
package com.mimevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.VendorMenuTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	private FreshActivity activity;
	private FreshCheckoutMergedFragment checkout;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
	}

	/** Opens the menus checkout with one of each item given as (tab, row) of the restaurant's menu. */
	void checkout(String restaurant, int... tabRows) {
		activity = openCheckout("menus", restaurant, tabRows);
		checkout = activity.getFreshCheckoutFragment();
	}

	/**
	 * Signs in to the client, opens the restaurant, adds one of each item given as (tab, row) of its
	 * menu, opens the checkout from the cart bar and waits for it to load.
	 */
	static FreshActivity openCheckout(String client, String restaurant, int... tabRows) {
		FreshActivity activity = (FreshActivity) AppStart.open(client);
		VendorMenuTest.tapRestaurant(activity, restaurant);
		ViewPager pager = activity.getVendorMenuFragment().getView().findViewById(R.id.viewPager);
		// tabRows is read in pairs, a tab and then a row in it, so its length must be even or
		// tabRows[i + 1] throws.
		for (int i = 0; i < tabRows.length; i += 2) {
			pager.setCurrentItem(tabRows[i]);
			Await.until(() -> true);
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tabRows[i]);
			// The list is laid out first because findViewHolderForAdapterPosition returns null for
			// rows that are not laid out.
			RecyclerView items = AppStart.layout(page.getView().findViewById(R.id.recyclerViewCategoryItems));
			items.findViewHolderForAdapterPosition(tabRows[i + 1]).itemView.findViewById(R.id.ivPlus).performClick();
		}
		activity.openCart();
		// The fragment, its view and the checkout response can each be missing for a while, so the
		// helper waits for all of them before returning.
		Await.until(() -> activity.getFreshCheckoutFragment() != null && activity.getFreshCheckoutFragment().getView() != null);
		Await.until(() -> activity.getUserCheckoutResponse() != null);
		return activity;
	}

	/** The rows of a list of the checkout, each row's two texts joined by "=". */
	String rows(int list, int name, int value) {
		return rows((ListView) checkout.getView().findViewById(list), name, value);
	}

	static String rows(ListView list, int name, int value) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated afresh with no convertView or parent, e.g. an item named Butter
			// naan with quantity 1 gives "Butter naan=1;".
			View row = adapter.getView(i, null, null);
			rows.append(((TextView) row.findViewById(name)).getText()).append('=').append(((TextView) row.findViewById(value)).getText()).append(';');
		}
		return rows.toString();
	}

	View view(int id) {
		return checkout.getView().findViewById(id);
	}

	@Test
	public void minusTakesItemsOffAndTheEmptiedCartLeaves() {
		// paneer tikka 220 and butter naan 45; the minimum order is 150
		checkout("Spice Route Kitchen", 0, 1, 1, 2);
		assertEquals(View.GONE, view(R.id.layout_min_order).getVisibility());
		// 220 + 45 = 265 clears the 150 minimum, so the notice starts hidden; removing the 220
		// item leaves 45 and shows it.
		minus(0);
		assertEquals("Butter naan=1;", rows(R.id.listViewCart, R.id.textViewItemName, R.id.textViewQuantity));
		assertEquals(View.VISIBLE, view(R.id.layout_min_order).getVisibility());
		assertEquals("Minimum order amount is 150.00", ((TextView) view(R.id.tv_min_order_label)).getText().toString());
		minus(0);
		// Removing the last item empties the cart, and the checkout fragment is expected to go
		// away.
		Await.until(() -> activity.getFreshCheckoutFragment() == null);
	}

	@Test
	public void couponAppliedAndRemoved() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		RecyclerView offers = AppStart.layout((RecyclerView) view(R.id.listViewOffers));
		// Three offers are listed; the second is the coupon tapped below.
		assertEquals(3, offers.getAdapter().getItemCount());
		View coupon = offers.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("20% off up to ₹60", ((TextView) coupon.findViewById(R.id.tvOfferTitle)).getText().toString());
		coupon.performClick();
		Await.until(() -> true);
		// GST leaves the discount out
		assertEquals("Sub total=₹480.00;Discount=₹60.00;Packing charges=₹20.00;GST=₹22.00;TOTAL=₹462.00;", rows(R.id.listViewCharges, R.id.tvChargeName, R.id.tvChargeValue));
		// Worked bill: 20% of 480 is 96, capped at 60; GST is 5% of 480 − 60 + 20 = 440, i.e. 22;
		// the total 480 − 60 + 20 + 22 = 462 is also the pay button's amount.
		assertEquals("Pay ₹462.00", activity.buttonPlaceOrder.getText().toString());
		// Tapping the applied coupon again removes it, and the bill returns to the one without a
		// discount.
		AppStart.layout(offers).findViewHolderForAdapterPosition(1).itemView.performClick();
		Await.until(() -> true);
		assertEquals("Sub total=₹480.00;Packing charges=₹20.00;GST=₹25.00;TOTAL=₹525.00;", rows(R.id.listViewCharges, R.id.tvChargeName, R.id.tvChargeValue));
	}

	@Test
	public void addressBarOpensTheListAndTheChosenAddressShowsItsTag() {
		checkout("Spice Route Kitchen", 0, 1);
		// Tapping the address bar must open the addresses fragment; the choice itself is made by
		// calling setAddressFromLatLng directly.
		view(R.id.relativeLayoutDeliveryAddress).performClick();
		Await.until(() -> activity.findDeliveryAddressesFragment() != null);
		// the list chooses the saved Work address
		activity.setAddressFromLatLng(new LatLng(30.7270, 76.8450), "IT Park");
		Await.until(() -> true);
		assertEquals("Work", ((TextView) view(R.id.textViewAddressName)).getText().toString());
		assertEquals("IT Park, Chandigarh", ((TextView) view(R.id.textViewAddressValue)).getText().toString());
	}

	private void storeCheckout() {
		activity = openStoreCheckout();
		checkout = activity.getFreshCheckoutFragment();
	}

	/** Signs in to the fresh client and opens the checkout with apples and bananas of its first category. */
	static FreshActivity openStoreCheckout() {
		return storeCart((FreshActivity) AppStart.open("fresh"));
	}

	/** Adds apples and bananas of the store's first category and opens the checkout. */
	private static FreshActivity storeCart(FreshActivity activity) {
		addApplesAndBananas(activity);
		activity.openCart();
		Await.until(() -> activity.getFreshCheckoutFragment() != null && activity.getFreshCheckoutFragment().getView() != null);
		Await.until(() -> activity.getUserCheckoutResponse() != null);
		return activity;
	}

	private static void addApplesAndBananas(FreshActivity activity) {
		((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// The fresh fragment, its child pages and the first page's view appear in turn, so the
		// wait checks each before the list is read.
		Await.until(() -> activity.getFreshFragment() != null && !activity.getFreshFragment().getChildFragmentManager().getFragments().isEmpty()
				&& activity.getFreshFragment().getChildFragmentManager().getFragments().get(0).getView() != null);
		RecyclerView items = AppStart.layout(activity.getFreshFragment().getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerViewCategoryItems));
		items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPlus).performClick();
		// The list is laid out again before the second tap so row 0's holder is current.
		AppStart.layout(items).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlus).performClick();
	}

	@Test
	public void deliverySlotPicked() {
		storeCheckout();
		RecyclerView slots = AppStart.layout((RecyclerView) view(R.id.recyclerViewDeliverySlots));
		assertEquals(4, slots.getAdapter().getItemCount());
		// the first active slot is taken; the inactive one can't be picked
		assertEquals(2, activity.getSlot().getSlotId().intValue());
		// Row 0 is the slot that can't be picked, so tapping it keeps slot 2.
		slots.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(2, activity.getSlot().getSlotId().intValue());
		// Row 2 is active, so tapping it moves the choice to slot 3.
		slots.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertEquals(3, activity.getSlot().getSlotId().intValue());
		// The day label is read from the picked row after a fresh layout.
		assertEquals("Tomorrow", ((TextView) AppStart.layout(slots).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvSlotDay)).getText().toString());
	}

	@Test
	public void starPlanAdded() {
		storeCheckout();
		assertEquals(View.VISIBLE, view(R.id.cvBecomeStar).getVisibility());
		// 220 of fruit: delivery is free from 299; GST counts in the total, 256, less 250 of wallet
		assertEquals("Sub total=₹220.00;GST=₹11.00;Delivery charges=₹25.00;Momo cash=₹250.00;Total savings=₹20.00;TOTAL=₹6.00;",
				rows(R.id.listViewCharges, R.id.tvChargeName, R.id.tvChargeValue));
		((Spinner) view(R.id.simpleSpinner)).setSelection(1);
		// Row 1 of the plan spinner is expected to be the three-month plan that the cart later
		// lists.
		Await.until(() -> true);
		view(R.id.btnAddStar).performClick();
		// The plan counts as added once the refreshed checkout response carries subscription info.
		Await.until(() -> activity.getUserCheckoutResponse().getSubscriptionInfo() != null);
		// the plan's price stands for the delivery charges, and the plan is a row of the cart
		assertTrue(rows(R.id.listViewCharges, R.id.tvChargeName, R.id.tvChargeValue).contains("Delivery charges=₹129.00;"));
		assertEquals("Apples=1;Bananas=1;Star for three months=1;", rows(R.id.listViewCart, R.id.textViewItemName, R.id.textViewQuantity));
	}

	@Test
	public void addressInAnotherCityAsksToClearTheCart() {
		// Mumbai, while the cart was filled in Chandigarh: Yes clears the cart and goes on, so the checkout of the empty cart leaves
		storeCheckout();
		assertEquals(activity.getString(R.string.delivery_address_changed_alert), chooseMumbai());
		Await.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Your cart is empty", Await.alertMessage());
		assertEquals(0, activity.getSubItemsList().size());
		Await.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With the cart emptied, the checkout fragment is expected to close.
		Await.until(() -> activity.getFreshCheckoutFragment() == null);
		// No leaves the checkout with the saved address back and the cart kept
		storeCheckout();
		assertEquals(activity.getString(R.string.delivery_address_changed_alert), chooseMumbai());
		Await.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Await.until(() -> activity.getFreshCheckoutFragment() == null);
		assertEquals(30.7333, activity.getCurrentLatLng().latitude, 0.001);
		assertTrue(activity.getSubItemsList().size() > 0);
	}

	@Test
	public void aCartOpenedAfterTheAddressMovedToAnotherCityAsksToClearIt() {
		activity = (FreshActivity) AppStart.open("fresh");
		addApplesAndBananas(activity);
		activity.setAddressFromLatLng(new LatLng(18.9220, 72.8347), "Gateway of India");
		activity.openCart();
		// The city check runs when the cart is opened after the address moved, not only when it
		// moves during checkout.
		assertEquals(activity.getString(R.string.delivery_address_changed_alert), Await.alertMessage());
	}

	@Test
	public void aWalletUpdateAfterTheAppCameBackFetchesTheCheckoutOnce() {
		storeCheckout();
		// The requests one wallet update causes are measured before the background-and-return
		// cycles, and the count must be unchanged after them.
		int requests = requestsOnWalletUpdate();
		for (int i = 0; i < 2; i++) {
			// the app goes to the background and comes back
			InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
				InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
				InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
				InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
				InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
				InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
			});
			// idleFor advances the paused main looper's clock by 300 ms and runs the tasks that
			// became due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			AppStart.settle();
		}
		assertEquals(requests, requestsOnWalletUpdate());
	}

	private int requestsOnWalletUpdate() {
		// Counts requests handled between the broadcast and the idle, so earlier traffic must have
		// finished first.
		int handled = BackendServer.current().handledCount();
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("INTENT_ACTION_WALLET_UPDATE"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AppStart.settle();
		return BackendServer.current().handledCount() - handled;
	}

	@Test
	public void aCartFilledInTheNewCityIsAskedAboutOnlyOnTheNextCityChange() {
		storeCheckout();
		// Yes to clearing the Chandigarh cart, then OK to "Your cart is empty"
		chooseMumbai();
		Await.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> activity.getFreshCheckoutFragment() == null);
		// the new cart, checked out in Mumbai
		storeCart(activity);
		// Either an alert or the response's city id reaching 1 ends the wait; no alert then means
		// the cart filled after the city change was not questioned.
		Await.until(() -> Await.shownAlert() != null || activity.getUserCheckoutResponse().getCityId() == 1);
		assertNull(Await.shownAlert());
		// Moving back to the first city's point asks again, since this cart was filled in the new
		// city.
		activity.setAddressFromLatLng(new LatLng(30.7333, 76.7794), "Sector 22 Market");
		assertEquals(activity.getString(R.string.delivery_address_changed_alert), Await.alertMessage());
	}

	private String chooseMumbai() {
		activity.setAddressFromLatLng(new LatLng(18.9220, 72.8347), "Gateway of India");
		return Await.alertMessage();
	}

	private void minus(int row) {
		ListAdapter adapter = ((ListView) view(R.id.listViewCart)).getAdapter();
		// Clicks the minus of a freshly inflated row, which only works because the adapter
		// attaches the click in getView.
		adapter.getView(row, null, null).findViewById(R.id.imageViewMinus).performClick();
		Await.until(() -> true);
	}

	@Test
	public void restaurantsOwnPackingChargeIsBilled() {
		// Dosa Corner packs for 10: masala dosa 110
		checkout("Dosa Corner", 0, 0);
		// 110 + 10 packing + 30 delivery + 6 GST = 156, the GST being 5% of 110 + 10 = 120.
		assertEquals("Sub total=₹110.00;Packing charges=₹10.00;Delivery charges=₹30.00;GST=₹6.00;TOTAL=₹156.00;", rows(R.id.listViewCharges, R.id.tvChargeName, R.id.tvChargeValue));
	}

	@Test
	public void deletingTheCartRedrawsTheOpenMenu() {
		checkout("Spice Route Kitchen", 0, 1);
		// Deleting asks for confirmation; after Yes the checkout closes and the menu row that was
		// added hides its quantity again.
		view(R.id.imageViewDeleteCart).performClick();
		Await.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> activity.getFreshCheckoutFragment() == null);
		ViewPager pager = activity.getVendorMenuFragment().getView().findViewById(R.id.viewPager);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		RecyclerView items = AppStart.layout(page.getView().findViewById(R.id.recyclerViewCategoryItems));
		assertEquals(View.GONE, items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvQuantity).getVisibility());
	}

	@Test
	public void billForTwoItems() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		assertEquals("Paneer tikka=1;Chicken seekh kebab=1;", rows(R.id.listViewCart, R.id.textViewItemName, R.id.textViewQuantity));
		// packing 20, GST 5% of the items and packing; delivery free from 400
		assertEquals("Sub total=₹480.00;Packing charges=₹20.00;GST=₹25.00;TOTAL=₹525.00;", rows(R.id.listViewCharges, R.id.tvChargeName, R.id.tvChargeValue));
		// 480 + 20 packing + 25 GST = 525, the same total the pay button shows.
		assertEquals("Pay ₹525.00", activity.buttonPlaceOrder.getText().toString());
		assertEquals(View.VISIBLE, view(R.id.cvStarSavings).getVisibility());
		// bike or car
		assertEquals(2, ((RecyclerView) view(R.id.rvVehicles)).getAdapter().getItemCount());
		// The cashback text keeps a space after the currency sign, unlike the bill rows.
		assertEquals("You earn ₹ 24 cashback on this order", ((TextView) view(R.id.tvStarSavingsValue)).getText().toString());
	}
}
