/*
 * Robolectric tests of the fresh client's category pager: products added to the cart bar, a cart
 * kept across reopening, pull to refresh and sorting. openPager taps the first super category on
 * the fresh home and waits until the pager shows a page with a view. current returns the visible
 * page, and items and tap operate on that page's laid-out rows.
 */
package com.mimevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimevo.fragments.FreshCategoryItemsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FreshCategoryTest {

	private FreshActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
		activity = (FreshActivity) AppStart.open("fresh");
	}

	/** Taps the first super category on the fresh home; returns the page shown (Fruits). */
	private FreshCategoryItemsFragment openPager() {
		ListView list = activity.findViewById(R.id.listView);
		// Taps row 0, the first super category, with null as the row view, which Robolectric
		// accepts.
		list.performItemClick(null, 0, 0);
		// Waits for the pager fragment, its visible page and that page's view, since any of them
		// can still be null right after the tap.
		Await.until(() -> activity.getFreshFragment() != null && current() != null && current().getView() != null);
		return current();
	}

	private FreshCategoryItemsFragment current() {
		for (Fragment page : activity.getFreshFragment().getChildFragmentManager().getFragments()) {
			// isMenuVisible marks the page the pager shows; when no page is marked, null is
			// returned and openPager's wait keeps polling.
			if (page.isMenuVisible()) {
				return (FreshCategoryItemsFragment) page;
			}
		}
		return null;
	}

	private static RecyclerView items(Fragment page) {
		return AppStart.layout(page.getView().findViewById(R.id.recyclerViewCategoryItems));
	}

	private static void tap(Fragment page, int row, int button) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so items
		// lays the list out first.
		items(page).findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
	}

	@Test
	public void categoryPagerAddsProductsToTheCartBar() {
		FreshCategoryItemsFragment page = openPager();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.getFreshFragment().getView().findViewById(R.id.tabs)).getChildAt(0);
		// The pager is expected to show three tabs, with Fruits first.
		assertEquals(3, tabs.getChildCount());
		assertEquals("Fruits", ((TextView) tabs.getChildAt(0).findViewById(R.id.textView)).getText().toString());
		// Bananas 40 twice, Apples 180 once, then one banana less
		tap(page, 0, R.id.ivPlus);
		tap(page, 0, R.id.ivPlus);
		tap(page, 1, R.id.ivPlus);
		// 40 + 40 + 180 - 40 leaves one banana and one apple, giving 2 items and 220 in the cart.
		tap(page, 0, R.id.ivMinus);
		TextView quantity = items(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvQuantity);
		assertEquals("1", quantity.getText().toString());
		assertTrue(activity.tvCheckoutItemsCount.getText().toString(), activity.tvCheckoutItemsCount.getText().toString().contains("2"));
		assertTrue(activity.tvCartAmount.getText().toString(), activity.tvCartAmount.getText().toString().contains("220"));
		// free delivery from 299
		assertTrue(((TextView) activity.findViewById(R.id.textViewMinOrder)).getText().toString().contains("79"));
	}

	@Test
	public void savedCartShowsAfterReopening() {
		FreshCategoryItemsFragment page = openPager();
		tap(page, 0, R.id.ivPlus);
		tap(page, 1, R.id.ivPlus);
		// Pausing before finish is what gives the screen the chance to keep the cart, which the
		// reopened screen then shows as 220 with the apple row at 1.
		new Instrumentation().callActivityOnPause(activity);
		activity.finish();
		activity = (FreshActivity) AppStart.open("fresh");
		assertTrue(activity.tvCartAmount.getText().toString(), activity.tvCartAmount.getText().toString().contains("220"));
		assertEquals("1", ((TextView) items(openPager()).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvQuantity)).getText().toString());
	}

	@Test
	public void pullToRefreshReloadsProductsWithTheCartAndStops() {
		FreshCategoryItemsFragment page = openPager();
		tap(page, 1, R.id.ivPlus);
		SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipe_container);
		// The spinner is set the way a swipe would set it, then onRefresh is called directly; the
		// wait ends only once the page turns the spinner off.
		swipe.setRefreshing(true);
		page.onRefresh();
		Await.until(() -> !swipe.isRefreshing());
		// the products came again from the backend, the apple still in the cart
		assertEquals("1", ((TextView) items(page).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvQuantity)).getText().toString());
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void sortByPriceHighToLowReordersThePage() {
		FreshCategoryItemsFragment page = openPager();
		activity.getTopBar().sortButton.performClick();
		// The sort dialog's content holds the order list as its first child; the fresh page offers
		// four orders, and position 3 is chosen.
		RecyclerView orders = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, AppStart.layout(orders).getAdapter().getItemCount());
		orders.findViewHolderForAdapterPosition(3).itemView.performClick();
		// Fruits: the apples (180) now before the bananas (40)
		assertEquals("Apples", ((TextView) items(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvItemName)).getText().toString());
	}
}
