package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;

import production.momo.customer.R;

/**
 * A client's home that lists its products (grocery, meals): the products of the categories the
 * activity holds, taken from the client's sign-in data.
 */
abstract class ProductsListFragment extends Fragment {

	protected FreshActivity activity;
	protected ArrayAdapter<String> adapter;

	/** The home's layout, with a ListView listView. */
	abstract int layoutId();

	/** The products the sign-in gave for this client, or null. */
	abstract ProductsResponse signInProducts();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(layoutId(), container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		// A home without a list of names (meals) shows its products its own way.
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		if (listView != null) {
			adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
			listView.setAdapter(adapter);
		}
		listProducts();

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
	 * Lists the products of the client's categories that the activity holds.
	 */
	void listProducts() {
		if (signInProducts() != null) {
			activity.setProductsResponse(signInProducts());
		}
		if (adapter == null) {
			return;
		}
		adapter.clear();
		ProductsResponse productsResponse = activity.getProductsResponse();
		if (productsResponse != null && productsResponse.getCategories() != null) {
			for (Category category : productsResponse.getCategories()) {
				if (category.getSubItems() != null) {
					for (SubItem subItem : category.getSubItems()) {
						adapter.add(subItem.getSubItemName());
					}
				}
			}
		}
	}
}
