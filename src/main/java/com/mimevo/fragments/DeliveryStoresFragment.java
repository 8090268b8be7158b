package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;

import production.momo.customer.R;

/**
 * Lists the delivery stores of the current client.
 */
public class DeliveryStoresFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_delivery_stores, container, false);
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
}
