package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;

import production.momo.customer.R;

/**
 * Searches the items of the open vendor menu by name, or from the home (no menu open) the
 * restaurants listed for the location: the list under a search box.
 */
abstract class MenuItemsSearchFragment extends Fragment {

	protected FreshActivity activity;
	private ArrayAdapter<String> adapter;
	/** The category and item of each name listed. */
	private final List<VendorDirectSearch> hits = new ArrayList<>();
	/** The restaurant of each name listed, when searched from the home. */
	private final List<MenusResponse.Vendor> vendors = new ArrayList<>();

	/** The screen's layout, with a ListView listView. */
	abstract int layoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(layoutId(), container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		// A hit tapped goes back to the open vendor menu, scrolled to the item; a restaurant opens its menu.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (activity.getVendorMenuFragment() != null) {
					activity.onBackPressed();
					activity.getVendorMenuFragment().scrollToItem(hits.get(position));
				} else if (position < vendors.size()) {
					activity.loadRestaurantMenu(vendors.get(position).getRestaurantId(), true, null, null, -1, vendors.get(position).getName());
				}
			}
		});
		if (getArguments() != null && getArguments().getString("search_text") != null) {
			searchItems(getArguments().getString("search_text"));
		}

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
	 * Shows the menu items whose names contain the text, or from the home the restaurants.
	 */
	public void searchItems(String text) {
		if (adapter == null) {
			return;
		}
		adapter.clear();
		hits.clear();
		vendors.clear();
		String query = text == null ? "" : text.trim().toLowerCase();
		if (query.length() == 0) {
			return;
		}
		if (activity.getVendorMenuFragment() == null) {
			MenusResponse menusResponse = activity.getMenusResponse();
			for (MenusResponse.Vendor vendor : menusResponse == null || menusResponse.getVendors() == null
					? new ArrayList<MenusResponse.Vendor>() : menusResponse.getVendors()) {
				if (vendor.getName() != null && vendor.getName().toLowerCase().contains(query)) {
					adapter.add(vendor.getName());
					vendors.add(vendor);
				}
			}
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
						hits.add(new VendorDirectSearch(category.getCategoryId(), item.getId()));
					}
				}
			}
		}
	}
}
