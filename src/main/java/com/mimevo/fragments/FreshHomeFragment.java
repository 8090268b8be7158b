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

import com.mimevo.retrofit.model.SuperCategoriesData;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * Home of the fresh client: its super categories.
 */
public class FreshHomeFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh_home, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		// Tapping a super category opens its pager of categories.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.getTransactionUtils().openFreshFragment(activity, activity.getMainRelativeLayout(),
						activity.getSuperCategories().getSuperCategories().get(position));
			}
		});
		refresh(false);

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
	 * The list whose bottom padding the activity sets so the checkout bar does not cover it.
	 */
	public View getContentView() {
		return listView;
	}

	/**
	 * Shows the super categories the activity holds for the current location.
	 */
	public void refresh(boolean showLoader) {
		adapter.clear();
		// The super categories and products come with the sign-in for the fresh client.
		if (Data.getFreshData() != null) {
			activity.setSuperCategories(Data.getFreshData().getSuperCategories());
			activity.setProductsResponse(Data.getFreshData().getProductsResponse());
		}
		SuperCategoriesData data = activity.getSuperCategories();
		// The store delivering here holds the cart and the free-delivery amount.
		if (data != null && data.getDeliveryStore() != null) {
			activity.setVendor(data.getDeliveryStore().getVendorId(), data.getDeliveryStore());
		}
		// the saved cart gives the products their quantities, and the cart bar its totals
		activity.updateCartItems(null);
		activity.updateCartValues();
		if (data != null && data.getSuperCategories() != null) {
			for (SuperCategoriesData.SuperCategory superCategory : data.getSuperCategories()) {
				adapter.add(superCategory.getSuperCategoryName());
			}
		}
	}
}
