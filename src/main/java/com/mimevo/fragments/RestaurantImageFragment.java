package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import production.momo.customer.R;

/**
 * The collapsing header of the open restaurant: image, name, rating and delivery time.
 */
public class RestaurantImageFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	ImageView backgroundImageView;
	TextView tvRestTitle;
	TextView tvCollapRestaurantRating;
	LinearLayout llCollapRatingStars;
	TextView tvCollapRestaurantDeliveryTime;
	RelativeLayout layoutRestDetails;
	ImageView ivRestOriginalImage;
	LinearLayout llCollapseRating;
	TextView tvFeedHyperLink;
	View shadowView;
	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_restaurant_image, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);
		unbinder = ButterKnife.bind(this, rootView);
		if (activity.getVendor() != null) {
			tvRestTitle.setText(activity.getVendor().getName());
		}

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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
