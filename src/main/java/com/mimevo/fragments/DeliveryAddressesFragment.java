package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;

import production.momo.customer.R;

/**
 * The saved delivery addresses and the address search.
 */
public class DeliveryAddressesFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_delivery_addresses, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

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
