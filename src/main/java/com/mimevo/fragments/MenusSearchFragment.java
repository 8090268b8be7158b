package com.mimevo.fragments;

import android.os.Bundle;

import production.momo.customer.R;

/**
 * Searches from the menus home: the restaurants listed there.
 */
public class MenusSearchFragment extends MenuItemsSearchFragment {

	@Override
	int layoutId() {
		return R.layout.fragment_menus_search;
	}

	public void clearSearch() {
		searchItems("");
	}

	/**
	 * searchText: searched for as soon as the screen opens, when not null.
	 */
	public static MenusSearchFragment newInstance(String searchText) {
		MenusSearchFragment fragment = new MenusSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("search_text", searchText);
		fragment.setArguments(bundle);
		return fragment;
	}
}
