package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.ProductsResponse;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * Home of the grocery client: its products. Tapping one opens the category pager, as fresh does,
 * where products go into the cart (grocery shares the fresh cart).
 */
public class GroceryFragment extends ProductsListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		((ListView) rootView.findViewById(R.id.listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.getTransactionUtils().openFreshFragment(activity, activity.getMainRelativeLayout(), null);
			}
		});
		return rootView;
	}

	@Override
	int layoutId() {
		return R.layout.fragment_grocery;
	}

	/** The products come with the sign-in for the grocery client. */
	@Override
	ProductsResponse signInProducts() {
		return Data.getGroceryData() != null ? Data.getGroceryData().getProductsResponse() : null;
	}

	public void refreshProducts(boolean showLoader, LatLng latLng) {
		listProducts();
	}
}
