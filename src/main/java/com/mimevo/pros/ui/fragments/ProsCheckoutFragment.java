package com.mimevo.pros.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import com.mimevo.pros.models.RequestBookingResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Checkout of a pros booking.
 */
public class ProsCheckoutFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pros_checkout, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);
		// The activity's "Request booking" bar, shown while this checkout is on top, books it.
		activity.bRequestBooking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestBooking();
			}
		});

		return rootView;
	}

	/** Retry of an error dialog asks again. */
	private final Utils.AlertCallBackWithButtonsInterface retry = new Utils.AlertCallBackWithButtonsInterface() {
		@Override
		public void onPositiveClick(View view) {
			requestBooking();
		}

		@Override
		public void onNegativeClick(View view) {
		}
	};

	/**
	 * Asks the backend for a pro at the selected location; the booking's status opens for the job
	 * it made, a refusal is shown.
	 */
	private void requestBooking() {
		if (!MyApplication.getInstance().isOnline()) {
			DialogPopup.dialogNoInternet(activity, DialogErrorType.NO_NET, retry);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getApiService().requestBooking(params, new Callback<RequestBookingResponse>() {
			@Override
			public void success(RequestBookingResponse reply, Response response) {
				DialogPopup.dismissLoadingDialog();
				if (reply.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					activity.getTransactionUtils().openProsOrderStatusFragment(activity, activity.getMainRelativeLayout(), reply.getJobId());
				} else {
					DialogPopup.alertPopup(activity, "", reply.getMessage() == null ? reply.getError() : reply.getMessage());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				DialogPopup.showErrorDialog(activity, DialogErrorType.CONNECTION_LOST, retry);
			}
		});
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
	 * The delivery address changed while the checkout was open: the address shown follows it.
	 */
	public void onAddressChanged() {
		if (activity != null && isAdded()) {
			activity.updateTopBar(this);
		}
	}
}
