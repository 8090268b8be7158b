package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mimevo.bus.SwipeCheckout;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.widgets.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.mimevo.adapters.FreshCategoryFragmentsAdapter;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.SuperCategoriesData;

import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import production.momo.customer.R;

/**
 * One super category of the fresh client: a page of products per category.
 */
public class FreshFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private FreshCategoryFragmentsAdapter adapter;
	private List<Category> categories;
	private SuperCategoriesData.SuperCategory superCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);
		// The sort button orders the products of the pages (A-Z, popularity, by price).
		activity.populateSortOptions(this);
		activity.getTopBar().sortButton.setVisibility(View.VISIBLE);

		if (getArguments() != null && getArguments().containsKey("super_category")) {
			superCategory = new Gson().fromJson(getArguments().getString("super_category"), SuperCategoriesData.SuperCategory.class);
		}
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		adapter = new FreshCategoryFragmentsAdapter(activity, getChildFragmentManager());
		viewPager.setAdapter(adapter);
		if (activity.getProductsResponse() != null && activity.getProductsResponse().getCategories() != null) {
			categories = activity.getProductsResponse().getCategories();
			adapter.setCategories(categories);
		}
		// One tab per category.
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar follows the fragment on top, so it is set again when this one shows.
		if (!hidden) {
			activity.updateTopBar(this);
			activity.populateSortOptions(this);
		}
		activity.getTopBar().sortButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.getTopBar().sortButton.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.getBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.getBus().unregister(this);
	}

	/**
	 * A page pulled to refresh (flag 0): the products are fetched again for the location, get
	 * their quantities from the cart, the cart bar its totals, and the pages redraw; flag 1 then
	 * tells the pages it is done.
	 */
	@Subscribe
	public void onSwipeCheckout(SwipeCheckout swipeCheckout) {
		if (swipeCheckout.flag != 0) {
			return;
		}
		// grocery opens this pager too, with its own client's products
		final boolean grocery = activity.getAppType() == 3;
		new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken, Data.latitude, Data.longitude,
				grocery ? Config.getGroceryClientId() : Config.getFreshClientId(), false, new ApiLoginUsingAccessToken.Callback() {
					@Override
					public void noNet() {
						refreshDone();
					}

					@Override
					public void onRetry(View view) {
						onSwipeCheckout(swipeCheckout);
					}

					@Override
					public void onNoRetry(View view) {
						refreshDone();
					}

					@Override
					public void onSuccess(String message) {
						LoginResponse.Fresh data = grocery ? Data.getGroceryData() : Data.getFreshData();
						if (data != null && data.getProductsResponse() != null) {
							activity.setProductsResponse(data.getProductsResponse());
							categories = activity.getProductsResponse().getCategories();
						}
						activity.updateCartItems(null);
						activity.updateCartValues();
						onUpdateListEvent(new UpdateMainList(true));
						refreshDone();
					}

					@Override
					public void onFailure(boolean success, String message, LoginResponse loginResponse) {
						refreshDone();
					}
				}, true);
	}

	/**
	 * Sent when the products were sorted (or the cart changed elsewhere): each page shown redraws.
	 */
	@Subscribe
	public void onUpdateListEvent(UpdateMainList event) {
		for (Fragment fragment : getChildFragmentManager().getFragments()) {
			if (fragment instanceof FreshCategoryItemsFragment && fragment.getView() != null) {
				((FreshCategoryItemsFragment) fragment).updateAdapter();
			}
		}
	}

	private void refreshDone() {
		activity.getBus().post(new SwipeCheckout(1));
	}

	public static FreshFragment newInstance(SuperCategoriesData.SuperCategory superCategory) {
		FreshFragment fragment = new FreshFragment();
		Bundle bundle = new Bundle();
		bundle.putString("super_category", new Gson().toJson(superCategory, SuperCategoriesData.SuperCategory.class));
		fragment.setArguments(bundle);
		return fragment;
	}

	public SuperCategoriesData.SuperCategory getSuperCategory() {
		return superCategory;
	}

	/**
	 * The category of the page shown, null before the categories are there.
	 */
	public Category getSubCategory() {
		if (categories == null || categories.isEmpty() || viewPager == null) {
			return null;
		}
		return categories.get(viewPager.getCurrentItem());
	}
}
