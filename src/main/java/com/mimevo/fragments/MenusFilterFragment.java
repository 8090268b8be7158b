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

import androidx.core.view.GravityCompat;

import com.mimevo.datastructure.FilterCuisine;

import production.momo.customer.R;

/**
 * The restaurant filters (cuisines) in the end drawer.
 */
public class MenusFilterFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menus_filter, container, false);
		activity = (FreshActivity) getActivity();

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		updateFilters(false);

		return rootView;
	}


	public void closeFilter(boolean animate) {
		activity.getDrawerLayout().closeDrawer(GravityCompat.END, animate);
	}

	/**
	 * Shows the cuisines of the filter.
	 */
	public void updateFilters(boolean refresh) {
		if (adapter == null) {
			return;
		}
		adapter.clear();
		if (activity.getTempFilterCuisines() != null) {
			for (FilterCuisine cuisine : activity.getTempFilterCuisines()) {
				adapter.add(cuisine.getName());
			}
		}
	}
}
