package com.mimevo.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mimevo.bus.AddressAdded;
import com.mimevo.home.FreshActivity;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import production.momo.customer.R;

/**
 * The saved delivery addresses and the address search: the saved ones are listed, and the text
 * typed in the top bar's address field lists the places found for it below them. Choosing one
 * makes it the delivery address, reloads the screen for it and saves it with the user's
 * addresses (the activity's handleAddressSelection, which closes this screen when saved).
 */
public class DeliveryAddressesFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ArrayAdapter<String> adapter;
	/** The rows of the list: the saved addresses, then the places found. */
	private final List<SearchResult> addresses = new ArrayList<>();
	private final List<SearchResult> places = new ArrayList<>();
	private final TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			searchPlaces(s.toString().trim());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_delivery_addresses, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseAddress(addresses.get(position), position);
			}
		});
		activity.getTopBar().addressSearchField.addTextChangedListener(searchWatcher);
		showAddresses();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.getTopBar().addressSearchField.removeTextChangedListener(searchWatcher);
		activity.getTopBar().addressSearchField.setText("");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar follows the fragment on top, so it is set again when this one shows.
		if (!hidden) {
			activity.updateTopBar(this);
		}
	}

	private void searchPlaces(final String text) {
		if (text.isEmpty()) {
			places.clear();
			showAddresses();
			return;
		}
		GoogleJungleCaching.INSTANCE.searchPlaces(text, new GoogleJungleCaching.PlacesCallback() {
			@Override
			public void onPlacesReceived(List<GoogleJungleCaching.Place> found) {
				// An answer for text no longer typed is dropped.
				if (!isAdded() || !text.equals(activity.getTopBar().addressSearchField.getText().toString().trim())) {
					return;
				}
				places.clear();
				for (GoogleJungleCaching.Place place : found) {
					SearchResult result = new SearchResult(place.getName(), place.getAddress(), "",
							place.getLatLng().latitude, place.getLatLng().longitude);
					result.setId(0);
					places.add(result);
				}
				showAddresses();
			}
		});
	}

	private void showAddresses() {
		addresses.clear();
		addresses.addAll(new HomeUtil().getSavedPlaces(activity));
		addresses.addAll(places);
		adapter.clear();
		for (SearchResult address : addresses) {
			adapter.add(address.getName() + ": " + address.getAddress());
		}
	}

	/**
	 * Makes the address the delivery address, reloads the screen for it and saves it.
	 */
	private void chooseAddress(SearchResult address, int position) {
		activity.setAddressType(address.getName());
		activity.setLatLng(address.getLatLng());
		activity.setAddressId(address.getId() == null ? 0 : address.getId());
		activity.setAddressText(address.getAddress());
		activity.onAddressUpdated(new AddressAdded(true, false));
		activity.handleAddressSelection(address, false, position, true, 0);
	}

	/**
	 * Back first clears a typed search; true when it did, so the screen stays.
	 */
	public boolean handleBackPress() {
		if (activity.getTopBar().addressSearchField.getText().length() > 0) {
			activity.getTopBar().addressSearchField.setText("");
			return true;
		}
		return false;
	}

	/**
	 * fromHome: opened from the home screen's address bar rather than from the checkout.
	 */
	public static DeliveryAddressesFragment newInstance(boolean fromHome) {
		DeliveryAddressesFragment fragment = new DeliveryAddressesFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_home", fromHome);
		fragment.setArguments(bundle);
		return fragment;
	}
}
