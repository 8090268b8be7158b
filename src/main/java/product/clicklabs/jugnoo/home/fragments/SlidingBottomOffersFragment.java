/*
 * A sliding panel page with two texts: the offer applied to the ride, taken from the ride options
 * fragment, and the user's ride offers, taken from Data.userData. Both are filled at creation.
 * update and refreshOffers are kept apart so the host can show a new applied offer without
 * rebuilding the offer list.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.HomeActivity;
import production.momo.customer.R;

/**
 * The sliding panel's offers page: the offer applied to the ride, over the user's ride offers.
 */
public class SlidingBottomOffersFragment extends Fragment {

	private TextView textViewApplied;
	private TextView textViewOffers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sliding_bottom_page, container, false);
		textViewApplied = rootView.findViewById(R.id.textViewSlidingBottomPageTitle);
		textViewOffers = rootView.findViewById(R.id.textViewSlidingBottomPage);
		update();
		refreshOffers();
		return rootView;
	}

	/** The offer applied; ids of 0 and below are no offer. */
	public void update() {
		// Null before onCreateView, so calls made earlier do nothing.
		if (textViewApplied == null) {
			return;
		}
		// The host activity must be a HomeActivity, since the applied coupon is read from its
		// panel.
		PromoCoupon coupon = ((HomeActivity) getActivity()).getSlidingBottomPanel().getRequestRideOptionsFragment().getCoupon();
		textViewApplied.setVisibility(View.VISIBLE);
		// Example: a coupon object with id 0 still shows "no offer applied".
		textViewApplied.setText(coupon != null && coupon.getId() > 0
				? getString(R.string.offer_applied_format, coupon.getTitle()) : getString(R.string.no_offer_applied));
	}

	public void refreshOffers() {
		if (textViewOffers == null || Data.userData == null) {
			return;
		}
		ArrayList<PromoCoupon> coupons = Data.userData.getCoupons(ProductType.AUTO, getActivity(), false);
		StringBuilder text = new StringBuilder();
		for (PromoCoupon coupon : coupons) {
			// A newline goes only between titles, never before the first one.
			text.append(text.length() > 0 ? "\n" : "").append(coupon.getTitle());
		}
		// An empty list shows the "no offers" text instead of a blank.
		textViewOffers.setText(coupons.isEmpty() ? getString(R.string.no_offers) : text);
	}
}
