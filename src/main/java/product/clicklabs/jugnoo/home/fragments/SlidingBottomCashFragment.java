/*
 * One page of the ride screen's sliding panel, showing the ride's payment mode name and icon from
 * Data.rideData through the payment manager. Tapping it opens the payment mode dialog held by the
 * ride options fragment. The page does not watch for mode changes, so update has to be called by
 * whatever changes the mode.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.home.HomeActivity;
import production.momo.customer.R;

/**
 * The sliding panel's payment page: the payment mode of the ride; a tap opens the modes.
 */
public class SlidingBottomCashFragment extends Fragment {

	/**
	 * Null until onCreateView, so update does nothing before the view exists.
	 */
	private TextView textViewPaymentMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sliding_bottom_page, container, false);
		textViewPaymentMode = rootView.findViewById(R.id.textViewSlidingBottomPage);
		textViewPaymentMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).getSlidingBottomPanel().getRequestRideOptionsFragment()
						.getPaymentOptionDialog().show(-1, null);
			}
		});
		update();
		return rootView;
	}

	public void update() {
		// Without a view or ride data nothing changes, and the old text stays.
		if (textViewPaymentMode != null && Data.rideData != null) {
			int paymentOption = Data.rideData.getPaymentOption();
			textViewPaymentMode.setText(getString(R.string.pay_by_format,
					MyApplication.getInstance().getPaymentManager().getPaymentOptionName(paymentOption, getActivity())));
			// The relative variant places the icon at the start side, so it moves to the right in
			// right-to-left layouts.
			textViewPaymentMode.setCompoundDrawablesRelativeWithIntrinsicBounds(
					MyApplication.getInstance().getPaymentManager().getPaymentOptionIcon(paymentOption), 0, 0, 0);
		}
	}
}
