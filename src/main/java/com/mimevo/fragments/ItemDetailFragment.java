package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Item;

import production.momo.customer.R;

/**
 * Shows one item of the open vendor, given by the activity through ItemCallback.
 */
public class ItemDetailFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);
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
	 * Implemented by the host activity: the item this screen shows.
	 */
	public interface ItemCallback {
		Item getItem();
	}

	/**
	 * position: the item's position in the list it was opened from.
	 */
	public static ItemDetailFragment newInstance(int position) {
		ItemDetailFragment fragment = new ItemDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
}
