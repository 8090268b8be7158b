/*
 * Lets the user pick one ride offer or none from a single-choice list and applies the pick through
 * the ride options fragment of the home activity's sliding panel. An empty list shows an
 * invitation prompt instead, whose button reports onInviteFriendsClicked. After applyCoupon, the
 * fragment's coupon is compared with the pick: a different id means the vehicle did not take it
 * and a toast names the region; otherwise onCouponApplied runs.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * The user's ride offers, to apply one (or none) to the ride; with no offers, an invitation to
 * invite friends.
 */
public class PromoCouponsDialog {

	public interface Callback {
		void onCouponApplied();

		void onInviteFriendsClicked();
	}

	private final HomeActivity activity;
	private final Callback callback;

	public PromoCouponsDialog(HomeActivity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Lists coupons and, last, "don't apply"; the one applied is checked. A coupon the ride
	 * options won't take for the vehicle is refused with a toast.
	 */
	public void show(final ArrayList<PromoCoupon> coupons) {
		if (coupons.isEmpty()) {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.ride_offers)
					.setMessage(R.string.no_offers_invite_friends)
					.setPositiveButton(R.string.invite_friends, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onInviteFriendsClicked();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			return;
		}
		// Fetched once and kept for the click handler, which applies the pick through it.
		final RequestRideOptionsFragment rideOptions = activity.getSlidingBottomPanel().getRequestRideOptionsFragment();
		// One row more than the coupons, for the "don't apply" row at the end.
		String[] titles = new String[coupons.size() + 1];
		// The last row is checked by default, so when no coupon has the applied id, "don't apply"
		// shows as chosen. Example: with three coupons and the second applied, checked becomes 1;
		// with none matching, it stays 3.
		int checked = coupons.size();
		for (int i = 0; i < coupons.size(); i++) {
			titles[i] = coupons.get(i).getTitle();
			if (coupons.get(i).getId() == rideOptions.getCoupon().getId()) {
				checked = i;
			}
		}
		titles[coupons.size()] = activity.getString(R.string.dont_apply_coupon_on_this_ride);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.ride_offers)
				.setSingleChoiceItems(titles, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Example: with three coupons, which 3 is the "don't apply" row and
						// becomes position -1.
						int position = which < coupons.size() ? which : -1;
						// A false return reports nothing, neither a toast nor onCouponApplied.
						if (rideOptions.applyCoupon(position, false)) {
							// The fragment returned true yet holds a different coupon, so the
							// vehicle refused this one; choosing none skips the check.
							if (position > -1 && rideOptions.getCoupon().getId() != coupons.get(position).getId()) {
								Utils.showToast(activity, activity.getString(R.string.offer_not_valid_for_vehicle_format,
										rideOptions.getSelectedRegion().getRegionName()));
							} else {
								callback.onCouponApplied();
							}
						}
					}
				})
				.show();
	}
}
