package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;

import production.momo.customer.R;

/**
 * Confirms a delivery address before it is saved to the address book.
 */
public class AddToAddressBookFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_to_address_book, container, false);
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
	 * Set while the user has changed the location on this screen without saving it; back then
	 * asks before leaving.
	 */
	public boolean locationEdited;
}
