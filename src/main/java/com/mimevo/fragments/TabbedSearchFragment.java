package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;

import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

/**
 * Searches the items of the open vendor menu, from the menus home.
 */
public class TabbedSearchFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tabbed_search, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar follows the fragment on top, so it is set again when this one shows.
		if (!hidden) {
			activity.updateTopBar(this);
		}
	}

	/**
	 * Shows the menu items whose names contain the text.
	 */
	public void searchItems(String text) {
		if (adapter == null) {
			return;
		}
		adapter.clear();
		String query = text == null ? "" : text.trim().toLowerCase();
		if (query.length() == 0) {
			return;
		}
		VendorMenuResponse menuResponse = activity.getVendorMenuResponse();
		if (menuResponse != null && menuResponse.getCategories() != null) {
			for (com.mimevo.retrofit.model.menus.Category category : menuResponse.getCategories()) {
				List<Item> items = new ArrayList<>();
				if (category.getSubcategories() != null) {
					for (Subcategory subcategory : category.getSubcategories()) {
						items.addAll(subcategory.getItems());
					}
				} else if (category.getItems() != null) {
					items.addAll(category.getItems());
				}
				for (Item item : items) {
					if (item.getItemName() != null && item.getItemName().toLowerCase().contains(query)) {
						adapter.add(item.getItemName());
					}
				}
			}
		}
	}

	public void hideKeyboard() {
		Utils.hideKeyboard(activity);
	}
}
