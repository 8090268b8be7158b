package com.mimevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.utils.Prefs;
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

	/** Signs in to the menus client, adds the menu rows given of the restaurant, opens the checkout from the cart bar. */
	private void checkout(String restaurant, int... rows) {
		Prefs.with(RuntimeEnvironment.getApplication()).setString("last_opened_client_id", AppStart.clientId("menus"));
		activity = (FreshActivity) AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class));
		ListView list = activity.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			if (restaurant.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
		RecyclerView items = layout(activity.getVendorMenuFragment().getView().findViewById(R.id.recyclerViewCategoryItems));
		for (int row : rows) {
			items.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ivPlus).performClick();
			layout(items);
		}
		activity.openCart();
		Await.until(() -> activity.getFreshCheckoutFragment() != null && activity.getFreshCheckoutFragment().getView() != null);
		checkout = activity.getFreshCheckoutFragment();
		Await.until(() -> activity.getUserCheckoutResponse() != null);
	}

	static RecyclerView layout(RecyclerView list) {
		Await.until(() -> true);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		return list;
	}

	/** The rows of a list of the checkout, each row's two texts joined by "=". */
	String rows(int list, int name, int value) {
		ListAdapter adapter = ((ListView) checkout.getView().findViewById(list)).getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			rows.append(((TextView) row.findViewById(name)).getText()).append('=').append(((TextView) row.findViewById(value)).getText()).append(';');
		}
		return rows.toString();
	}

	View view(int id) {
		return checkout.getView().findViewById(id);
	}

	@Test
	public void billForTwoItems() {
		checkout("Spice Route Kitchen", 1, 3);
		assertEquals("Paneer tikka=1;Chicken seekh kebab=1;", rows(R.id.listViewCart, R.id.textViewItemName, R.id.textViewQuantity));
		// packing 20, GST 5% of the items and packing; delivery free from 400
		assertEquals("Sub total=₹480.00;Packing charges=₹20.00;GST=₹25.00;TOTAL=₹525.00;", rows(R.id.listViewCharges, R.id.tvChargeName, R.id.tvChargeValue));
		assertEquals("Pay ₹525.00", activity.buttonPlaceOrder.getText().toString());
	}
}
