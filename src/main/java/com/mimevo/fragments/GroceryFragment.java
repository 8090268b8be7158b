package com.mimevo.fragments;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.ProductsResponse;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * Home of the grocery client: its products.
 */
public class GroceryFragment extends ProductsListFragment {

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
