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
import java.util.TreeSet;

import androidx.core.view.GravityCompat;

import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.retrofit.model.menus.MenusResponse;

import production.momo.customer.R;

/**
 * The restaurant filters (cuisines) in the end drawer: the cuisines of the restaurants listed,
 * those chosen ticked. A tap chooses or drops one; the list follows when the drawer closes.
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
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = adapter.getItem(position);
				FilterCuisine chosen = findChosen(name);
				if (chosen != null) {
					activity.getSelectedFilterCuisines().remove(chosen);
				} else {
					activity.getSelectedFilterCuisines().add(new FilterCuisine(name));
				}
				listView.setItemChecked(position, chosen == null);
			}
		});
		updateFilters(false);

		return rootView;
	}

	private FilterCuisine findChosen(String name) {
		for (FilterCuisine cuisine : activity.getSelectedFilterCuisines()) {
			if (name.equals(cuisine.getName())) {
				return cuisine;
			}
		}
		return null;
	}

	public void closeFilter(boolean animate) {
		activity.getDrawerLayout().closeDrawer(GravityCompat.END, animate);
	}

	/**
	 * Shows the cuisines of the restaurants held and those of the filter, the latter ticked.
	 */
	public void updateFilters(boolean refresh) {
		if (adapter == null) {
			return;
		}
		TreeSet<String> names = new TreeSet<>();
		MenusResponse menusResponse = activity.getMenusResponse();
		if (menusResponse != null && menusResponse.getVendors() != null) {
			for (MenusResponse.Vendor vendor : menusResponse.getVendors()) {
				if (vendor.getCuisines() != null) {
					names.addAll(vendor.getCuisines());
				}
			}
		}
		for (FilterCuisine cuisine : activity.getSelectedFilterCuisines()) {
			names.add(cuisine.getName());
		}
		adapter.clear();
		adapter.addAll(names);
		for (int i = 0; i < adapter.getCount(); i++) {
			listView.setItemChecked(i, findChosen(adapter.getItem(i)) != null);
		}
	}
}
