package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;

import production.momo.customer.R;

/**
 * Add-on items offered with the meals in the cart, before checkout.
 */
public class MealAddonItemsFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_meal_addon_items, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		// The add-ons are the products of the second category, with plus and minus as on a fresh
		// category page; proceed goes on from the cart bar's click, which now opens the checkout.
		if (getChildFragmentManager().findFragmentById(R.id.addonsContainer) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.addonsContainer, FreshCategoryItemsFragment.newInstance(1, 0)).commit();
		}
		rootView.findViewById(R.id.buttonProceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openCart();
			}
		});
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
	 * The cart was emptied elsewhere: with no meal left there is nothing to add on to, so this
	 * screen closes.
	 */
	public void onCartCleared() {
		if (activity != null && isAdded()) {
			activity.getSupportFragmentManager().popBackStack(MealAddonItemsFragment.class.getName(),
					androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
