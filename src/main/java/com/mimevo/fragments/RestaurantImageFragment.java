package com.mimevo.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.picasso.Picasso;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import production.momo.customer.R;

/**
 * The collapsing header of the open restaurant: image, name, rating stars and delivery time. A tap
 * on the name, the rating or the reviews link opens the restaurant's reviews.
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

		View.OnClickListener openReviews = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openFeedFromRestaurant();
			}
		};
		tvRestTitle.setOnClickListener(openReviews);
		llCollapseRating.setOnClickListener(openReviews);
		tvFeedHyperLink.setOnClickListener(openReviews);
		activity.setReviewsLabel(tvFeedHyperLink);
		bindVendor(activity.getVendor());
		return rootView;
	}

	/**
	 * Shows the vendor's image, name, rating and delivery time; without a vendor the header stays
	 * empty.
	 */
	private void bindVendor(MenusResponse.Vendor vendor) {
		if (vendor == null) {
			return;
		}
		tvRestTitle.setText(vendor.getName());
		if (!TextUtils.isEmpty(vendor.getImage())) {
			Picasso.with(activity).load(vendor.getImage()).placeholder(R.drawable.ic_fresh_item_placeholder)
					.fit().centerCrop().into(backgroundImageView);
			Picasso.with(activity).load(vendor.getImage()).fit().centerInside().into(ivRestOriginalImage);
		}
		activity.bindRatingRowWithCount(llCollapRatingStars, tvCollapRestaurantRating, vendor.getRating(),
				R.drawable.ic_half_star_green_grey, R.drawable.ic_star_grey, null, 0,
				activity.resolveColor(vendor.getRatingColor(), R.color.white));
		tvCollapRestaurantDeliveryTime.setVisibility(
				activity.bindVendorTimeView(vendor, tvCollapRestaurantDeliveryTime, R.color.white, false));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar follows the fragment on top, so it is set again when this one shows; the
		// rating may have changed with a review meanwhile.
		if (!hidden) {
			activity.updateTopBar(this);
			bindVendor(activity.getVendor());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
