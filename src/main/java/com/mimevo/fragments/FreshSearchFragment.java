/*
 * Fills a list of product names by a case-insensitive substring match over every category of the
 * activity's products. searchItems clears the list first on each call, so each query replaces the
 * last result; clearSearch empties it by passing an empty query. onCreateView creates the adapter
 * and reads the sub_category_id and store_id arguments into fields. Calls made before onCreateView
 * are ignored.
 */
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

import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SubItem;

import production.momo.customer.R;

/**
 * Searches the products of the fresh client.
 */
public class FreshSearchFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView;
	private ArrayAdapter<String> adapter;

	private int subCategoryId;
	private int storeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh_search, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		if (getArguments() != null) {
			// An absent key gives -1 here and 0 for the store id below.
			subCategoryId = getArguments().getInt("sub_category_id", -1);
			storeId = getArguments().getInt("store_id", 0);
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
	 * subCategoryId -1 searches all categories.
	 */
	public static FreshSearchFragment newInstance(int subCategoryId, int storeId) {
		FreshSearchFragment fragment = new FreshSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sub_category_id", subCategoryId);
		bundle.putInt("store_id", storeId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Shows the products whose names contain the text.
	 */
	public void searchItems(String text) {
		// Before onCreateView there is no adapter, and the query is dropped.
		if (adapter == null) {
			return;
		}
		adapter.clear();
		// The query is trimmed and lowercased, so "  Apple " becomes "apple" and matches "Green
		// Apples".
		String query = text == null ? "" : text.trim().toLowerCase();
		// A blank query leaves the list empty instead of listing every product.
		if (query.length() == 0) {
			return;
		}
		ProductsResponse productsResponse = activity.getProductsResponse();
		if (productsResponse != null && productsResponse.getCategories() != null) {
			for (Category category : productsResponse.getCategories()) {
				if (category.getSubItems() != null) {
					for (SubItem subItem : category.getSubItems()) {
						// Names that are null are skipped; a name found in two categories is added
						// twice.
						if (subItem.getSubItemName() != null && subItem.getSubItemName().toLowerCase().contains(query)) {
							adapter.add(subItem.getSubItemName());
						}
					}
				}
			}
		}
	}

	public void clearSearch() {
		searchItems("");
	}
}
