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
import com.mimevo.retrofit.model.SubItem;

import production.momo.customer.R;

/**
 * Products of one category of the fresh client, a page of FreshFragment.
 */
public class FreshCategoryItemsFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh_category_products, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		int position = getArguments() == null ? -1 : getArguments().getInt("category_position", -1);
		if (position >= 0 && activity.getProductsResponse() != null && activity.getProductsResponse().getCategories() != null
				&& position < activity.getProductsResponse().getCategories().size()) {
			Category category = activity.getProductsResponse().getCategories().get(position);
			if (category.getSubItems() != null) {
				for (SubItem subItem : category.getSubItems()) {
					adapter.add(subItem.getSubItemName());
				}
			}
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

	public static FreshCategoryItemsFragment newInstance(int position, int isVendorMenu) {
		FreshCategoryItemsFragment fragment = new FreshCategoryItemsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category_position", position);
		bundle.putInt("is_vendor_menu", isVendorMenu);
		fragment.setArguments(bundle);
		return fragment;
	}
}
