package com.mimevo.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.ProductsResponse;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * Home of the meals client: its meals, the products of the first category, with plus and minus as
 * on a fresh category page (the add-ons of the second category come from the cart bar).
 */
public class MealFragment extends ProductsListFragment {

	@Override
	int layoutId() {
		return R.layout.fragment_meal;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mealsPage() == null) {
			getChildFragmentManager().beginTransaction().add(R.id.mealsContainer, FreshCategoryItemsFragment.newInstance(0, 0)).commit();
		}
	}

	/** The banner shows over the meals only, so it is set once they are listed. */
	@Override
	public void onResume() {
		super.onResume();
		activity.updateHeaderText(this);
	}

	private FreshCategoryItemsFragment mealsPage() {
		return (FreshCategoryItemsFragment) getChildFragmentManager().findFragmentById(R.id.mealsContainer);
	}

	/** The meals come with the sign-in for the meals client. */
	@Override
	ProductsResponse signInProducts() {
		return Data.getMealsData() != null ? Data.getMealsData().getProductsResponse() : null;
	}

	public void getAllProducts(boolean showLoader, LatLng latLng) {
		listProducts();
		if (mealsPage() != null && mealsPage().getView() != null) {
			mealsPage().updateAdapter();
		}
	}

	public RecyclerView.Adapter<?> getAdapter() {
		return mealsPage() == null ? null : mealsPage().getAdapter();
	}

	/**
	 * The meals banner goes above a list with meals only.
	 */
	public boolean shouldShowBanner() {
		return getAdapter() != null && getAdapter().getItemCount() > 0;
	}
}
