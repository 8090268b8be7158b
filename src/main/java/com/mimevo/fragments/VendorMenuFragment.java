package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import androidx.viewpager.widget.ViewPager;

import com.mimevo.adapters.MenusCategoryFragmentsAdapter;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.widgets.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;

import production.momo.customer.R;

/**
 * Menu of the open vendor: one tab and page of items per menu category.
 */
public class VendorMenuFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private MenusCategoryFragmentsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_vendor_menu, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);
		// The sort button orders the items of the menu (A-Z, by price).
		activity.populateSortOptions(this);
		activity.getTopBar().sortButton.setVisibility(View.VISIBLE);
		activity.bindCollapsingViews();

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		// A direct search opens the menu on the hit's category, scrolled to its item once that page's list is there.
		final VendorDirectSearch search = activity.getVendorDirectSearch();
		adapter = new MenusCategoryFragmentsAdapter(activity, getChildFragmentManager(), new MenusCategoryFragmentsAdapter.OnDirectVendorSearchCallback() {
			@Override
			public void onFragmentReady(final Fragment fragment) {
				activity.setVendorDirectSearch(null);
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						((MenusCategoryItemsFragment) fragment).scrollToItem(search.getItemId());
					}
				});
			}
		});
		viewPager.setAdapter(adapter);
		if (activity.getVendorMenuResponse() != null && activity.getVendorMenuResponse().getCategories() != null) {
			int page = adapter.setCategories(activity.getVendorMenuResponse().getCategories(), search == null ? -1 : search.getCategoryId(), null);
			if (search != null && page >= 0) {
				adapter.setCategories(activity.getVendorMenuResponse().getCategories(), search.getCategoryId(), page);
				viewPager.setCurrentItem(page, false);
			}
		}
		// One tab per category shown.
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
			// the rating may have changed with a review meanwhile
			activity.bindCollapsingViews();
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
	 * Shows the page of the hit's category and scrolls to its item (a search hit tapped while
	 * this menu is open).
	 */
	public void scrollToItem(VendorDirectSearch search) {
		int page = adapter.findCategoryPosition(search.getCategoryId());
		if (page >= 0) {
			viewPager.setCurrentItem(page, false);
			((MenusCategoryItemsFragment) adapter.instantiateItem(viewPager, page)).scrollToItem(search.getItemId());
		}
	}

	/**
	 * Sent when the cart or the menu changed elsewhere (or was sorted): each category page shown redraws its items.
	 */
	@Subscribe
	public void onUpdateListEvent(UpdateMainList event) {
		if (!isAdded()) {
			return;
		}
		for (Fragment fragment : getChildFragmentManager().getFragments()) {
			if (fragment instanceof MenusCategoryItemsFragment && fragment.getView() != null) {
				((MenusCategoryItemsFragment) fragment).updateAdapter(true);
			}
		}
	}
}
