package com.mimevo.fragments;

import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * Searches the items of the open vendor menu, from the menus home.
 */
public class TabbedSearchFragment extends MenuItemsSearchFragment {

	@Override
	int layoutId() {
		return R.layout.fragment_tabbed_search;
	}

	public void hideKeyboard() {
		Utils.hideKeyboard(activity);
	}
}
