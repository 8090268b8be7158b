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

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SubItem;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * Home of the grocery client: its products.
 */
public class GroceryFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grocery, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		refreshProducts(false, activity.getSelectedLatLng());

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
	public void refreshProducts(boolean showLoader, LatLng latLng) {
		if (adapter == null) {
			return;
		}
		adapter.clear();
		// The products come with the sign-in for the grocery client.
		if (Data.getGroceryData() != null) {
			activity.setProductsResponse(Data.getGroceryData().getProductsResponse());
		}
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
