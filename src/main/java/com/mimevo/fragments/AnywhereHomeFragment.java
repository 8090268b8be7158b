package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.feed.models.PlaceOrderResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.mimevo.home.FreshActivity;

import production.momo.customer.R;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

/**
 * Home of the delivery (anywhere) client: what to deliver (an order sent from a restaurant's
 * checkout through chat, or what the user writes), from where and where to; the place order
 * button sends it and opens the order's status.
 */
public class AnywhereHomeFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_anywhere_home, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		FreshActivity.OrderViaChatData order = activity.getOrderViaChatData();
		TextView tvFrom = rootView.findViewById(R.id.tvAnywhereFrom);
		if (order != null) {
			tvFrom.setVisibility(View.VISIBLE);
			tvFrom.setText(getString(R.string.anywhere_from_format, order.getVendorName(), order.getAddressText()));
			((EditText) rootView.findViewById(R.id.etAnywhereDetails)).setText(order.getName());
		}
		refresh();
		return rootView;
	}

	private void placeOrder() {
		FreshActivity.OrderViaChatData order = activity.getOrderViaChatData();
		LatLng to = order != null && order.getLocation() != null ? order.getLocation() : activity.getSelectedLatLng();
		MultipartTypedOutput params = new MultipartTypedOutput();
		params.addPart("details", new TypedString(((EditText) rootView.findViewById(R.id.etAnywhereDetails)).getText().toString()));
		params.addPart("to_address", new TypedString(activity.getTopBar().getTvAddress().getText().toString()));
		params.addPart("latitude", new TypedString(String.valueOf(to.latitude)));
		params.addPart("longitude", new TypedString(String.valueOf(to.longitude)));
		if (order != null) {
			params.addPart("from_address", new TypedString(order.getVendorName() + ", " + order.getAddressText()));
			params.addPart("vendor_id", new TypedString(String.valueOf(order.getVendorId())));
		}
		new ApiCommon<PlaceOrderResponse>(activity).fetchMultipart(params, ApiName.ANYWHERE_PLACE_ORDER,
				new APICommonCallback<PlaceOrderResponse>() {
					@Override
					public void onSuccess(PlaceOrderResponse response, String message, int flag) {
						activity.setOrderViaChatData(null);
						activity.showOrderStatus(response.getOrderId(), 0, activity.getAppType());
					}

					@Override
					public boolean onFailure(PlaceOrderResponse response, String message, int flag) {
						return false;
					}
				});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar follows the fragment on top, so it is set again when this one shows.
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Shows the screen again for the current delivery data; the top bar reads its items, and its
	 * place order button (the activity's pay bar, which the top bar shows here) places this order.
	 */
	public void refresh() {
		if (activity != null && isAdded()) {
			activity.updateTopBar(this);
			activity.rlSliderContainer.setVisibility(View.GONE);
			activity.buttonPlaceOrder.setVisibility(View.VISIBLE);
			activity.buttonPlaceOrder.setOnClickListener(v -> placeOrder());
			((TextView) rootView.findViewById(R.id.tvAnywhereTo)).setText(getString(R.string.anywhere_to_format,
					activity.getTopBar().getTvAddress().getText()));
		}
	}
}
