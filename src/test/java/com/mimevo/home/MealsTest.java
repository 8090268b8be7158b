/*
 * openCart
 */
package com.mimevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.retrofit.model.UserCheckoutResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import production.momo.customer.R;
import server.BackendServer;

/** Grocery and meals homes fill the cart; the meal add-on rule; the meals checkout (type 2). */
@RunWith(RobolectricTestRunner.class)
public class MealsTest {

	private FreshActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
	}

	/**
	 * Called by each test with its own client, so setUp opens no screen.
	 */
	private void start(String client) {
		activity = (FreshActivity) AppStart.open(client);
	}

	/** Taps a button of a row of the category page the screen holds. */
	private void tap(Fragment screen, int row, int button) {
		// The screen's first child fragment is taken as its category page, so the wait covers the
		// screen's view, that child and the child's view.
		Await.until(() -> screen.getView() != null && !screen.getChildFragmentManager().getFragments().isEmpty()
				&& screen.getChildFragmentManager().getFragments().get(0).getView() != null);
		RecyclerView rows = AppStart.layout(screen.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerViewCategoryItems));
		rows.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
	}

	private void addMealAndAddon() {
		start("meals");
		tap(activity.getMealFragment(), 0, R.id.ivPlus);
		// Opening the cart after a meal is added is expected to show the meal add-ons screen.
		activity.openCart();
		Await.until(() -> activity.getMealAddonItemsFragment() != null);
		tap(activity.getMealAddonItemsFragment(), 0, R.id.ivPlus);
		// The second value of updateCartValues is the item count: one meal plus one add-on gives
		// 2.
		assertEquals(2, (int) activity.updateCartValues().second);
	}

	@Test
	public void groceryProductAddedShowsInTheCartBar() {
		start("grocery");
		((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Await.until(() -> activity.getFreshFragment() != null);
		// basmati rice 120
		tap(activity.getFreshFragment(), 0, R.id.ivPlus);
		assertTrue(activity.tvCheckoutItemsCount.getText().toString().contains("1"));
		assertTrue(activity.tvCartAmount.getText().toString().contains("120"));
	}

	@Test
	public void lastMealTakenOffWithAnAddonEmptiesTheMealsCart() {
		addMealAndAddon();
		// Removing the only meal while an add-on is in the cart should close the add-ons screen
		// and leave a count of 0, because an add-on does not stay without a meal.
		tap(activity.getMealFragment(), 0, R.id.ivMinus);
		Await.until(() -> true);
		assertNull(activity.getMealAddonItemsFragment());
		assertEquals(0, (int) activity.updateCartValues().second);
	}

	@Test
	public void mealsCheckoutRefetchesOnSlotPick() {
		addMealAndAddon();
		activity.getMealAddonItemsFragment().getView().findViewById(R.id.buttonProceed).performClick();
		Await.until(() -> activity.getFreshCheckoutFragment() != null && activity.getUserCheckoutResponse() != null);
		// the meal and its add-on came to the meals checkout
		assertEquals(2, ((ListView) activity.getFreshCheckoutFragment().getView().findViewById(R.id.listViewCart)).getAdapter().getCount());
		UserCheckoutResponse first = activity.getUserCheckoutResponse();
		RecyclerView slots = AppStart.layout(activity.getFreshCheckoutFragment().getView().findViewById(R.id.recyclerViewDeliverySlots));
		// Slot 2 is expected to be selected before any pick.
		assertEquals(2, activity.getSlot().getSlotId().intValue());
		slots.findViewHolderForAdapterPosition(3).itemView.performClick();
		// The check compares references, so only a newly fetched checkout response ends the wait;
		// row 3 of the slots is then expected to be slot 4.
		Await.until(() -> activity.getUserCheckoutResponse() != first);
		assertEquals(4, activity.getSlot().getSlotId().intValue());
	}
}
