/*
 * One page of the sliding panel, showing the selected vehicle's fare details from Data.rideData;
 * it is filled when created and again on each update call.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * The sliding panel's fare page: the fare structure of the vehicle selected.
 */
public class SlidingBottomFareFragment extends Fragment {

	/**
	 * Null before onCreateView, and update then does nothing.
	 */
	private TextView textViewFare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sliding_bottom_page, container, false);
		textViewFare = rootView.findViewById(R.id.textViewSlidingBottomPage);
		update();
		return rootView;
	}

	public void update() {
		// If any of these is missing, the previous text stays.
		if (textViewFare != null && Data.rideData != null && Data.rideData.getFareStructure() != null) {
			textViewFare.setText(Data.rideData.getFareStructure().getFareDetails(getActivity()));
		}
	}
}
