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
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import androidx.core.view.GravityCompat;

import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.retrofit.model.menus.MenusResponse;

import production.momo.customer.R;

/**
 * The restaurant filters in the end drawer: the sort orders and quick filters the menus data
 * offers and the cuisines of the restaurants listed, those chosen ticked. A tap chooses or drops
 * one (one sort order at most); the list follows when the drawer closes.
 */
public class MenusFilterFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView, sortView, quickView;
	private ArrayAdapter<String> adapter, sortAdapter, quickAdapter;
	/** The sort orders and quick filters listed, in their rows' order. */
	private final List<MenusResponse.KeyValuePair> sortings = new ArrayList<>(), quickFilters = new ArrayList<>();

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
		sortView = (ListView) rootView.findViewById(R.id.listViewSort);
		sortAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
		sortView.setAdapter(sortAdapter);
		sortView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sortView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean chosen = findChosen(chosenSorting(), sortings.get(position)) != null;
				activity.setSelectedKeyValue(chosen ? null : sortings.get(position));
				sortView.setItemChecked(position, !chosen);
			}
		});
		quickView = (ListView) rootView.findViewById(R.id.listViewQuick);
		quickAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		quickView.setAdapter(quickAdapter);
		quickView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		quickView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenusResponse.KeyValuePair chosen = findChosen(activity.getKeyValueList(), quickFilters.get(position));
				if (chosen != null) {
					activity.getKeyValueList().remove(chosen);
				} else {
					activity.getKeyValueList().add(quickFilters.get(position));
				}
				quickView.setItemChecked(position, chosen == null);
			}
		});
		updateFilters(false);

		return rootView;
	}

	/** The sort order chosen, as a list of none or one. */
	private List<MenusResponse.KeyValuePair> chosenSorting() {
		return activity.getSelectedKeyValuePair() == null ? Collections.<MenusResponse.KeyValuePair>emptyList()
				: Collections.singletonList(activity.getSelectedKeyValuePair());
	}

	/** The option of the list with the key of the one given, or null. */
	private static MenusResponse.KeyValuePair findChosen(List<MenusResponse.KeyValuePair> chosen, MenusResponse.KeyValuePair option) {
		for (MenusResponse.KeyValuePair pair : chosen) {
			if (pair.getKey().equals(option.getKey())) {
				return pair;
			}
		}
		return null;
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
	 * Shows the sort orders and quick filters of the menus data and the cuisines of the
	 * restaurants held and those of the filter, the chosen ones ticked.
	 */
	public void updateFilters(boolean refresh) {
		if (adapter == null) {
			return;
		}
		TreeSet<String> names = new TreeSet<>();
		MenusResponse menusResponse = activity.getMenusResponse();
		showOptions(sortView, sortAdapter, sortings, menusResponse == null ? null : menusResponse.getSortings(), chosenSorting());
		showOptions(quickView, quickAdapter, quickFilters, menusResponse == null ? null : menusResponse.getQuickFilters(),
				activity.getKeyValueList());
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

	/** Lists the options offered in the view, the chosen ones ticked. */
	private void showOptions(ListView view, ArrayAdapter<String> optionsAdapter, List<MenusResponse.KeyValuePair> shown,
							 List<MenusResponse.KeyValuePair> offered, List<MenusResponse.KeyValuePair> chosen) {
		shown.clear();
		optionsAdapter.clear();
		if (offered != null) {
			shown.addAll(offered);
		}
		for (MenusResponse.KeyValuePair option : shown) {
			optionsAdapter.add(option.getValue());
		}
		for (int i = 0; i < shown.size(); i++) {
			view.setItemChecked(i, findChosen(chosen, shown.get(i)) != null);
		}
	}
}
