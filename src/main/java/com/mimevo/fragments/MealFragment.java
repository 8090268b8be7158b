package com.mimevo.fragments;

import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.ProductsResponse;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * Home of the meals client: its meals.
 */
public class MealFragment extends ProductsListFragment {

	@Override
	int layoutId() {
		return R.layout.fragment_meal;
	}

	/** The meals come with the sign-in for the meals client. */
	@Override
	ProductsResponse signInProducts() {
		return Data.getMealsData() != null ? Data.getMealsData().getProductsResponse() : null;
	}

	public void getAllProducts(boolean showLoader, LatLng latLng) {
		listProducts();
	}

	public ArrayAdapter<String> getAdapter() {
		return adapter;
	}

	/**
	 * The meals banner goes above a list with meals only.
	 */
	public boolean shouldShowBanner() {
		return adapter != null && !adapter.isEmpty();
	}
}
