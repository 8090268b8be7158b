/*
 * Shows the order passed in as JSON and posts a rating and comment for it, then leaves the screen
 * once the server accepts. newInstance puts the client id and the order's Gson JSON into the
 * arguments; onCreateView rebuilds the order, labels it and binds the submit button to
 * submitFeedback. submitFeedback needs at least one star, builds a multipart body, and keeps a
 * loading dialog up until the callback. A success flag sets isFeedbackSubmitted, clears the
 * pending feedback and calls performBackPressed(false); any other flag, or a network failure,
 * shows an alert and keeps the screen.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.OrderHistoryResponse;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.retrofit.model.LoginResponse;

import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

/**
 * Feedback on the last order of a client: the order, a rating and a comment, sent as a review of
 * the order's restaurant (add_review).
 */
public class FeedbackFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	/**
	 * Set once the feedback was sent; leaving before that from the root exits the screen.
	 */
	public boolean isFeedbackSubmitted;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		// A null order in newInstance is written as the JSON "null", which Gson reads back as null
		// here.
		LoginResponse.FeedbackData feedbackData = new Gson().fromJson(requireArguments().getString("feedback_data"),
				LoginResponse.FeedbackData.class);
		// With no order data, an empty FeedbackData stands in, so the submit button still has an
		// object to read; the order label is then left as the layout has it.
		final LoginResponse.FeedbackData order = feedbackData == null ? new LoginResponse.FeedbackData() : feedbackData;
		if (feedbackData != null) {
			((TextView) rootView.findViewById(R.id.tvFeedbackOrder)).setText(getString(R.string.feedback_order_format,
					order.getOrderId(), order.getRestaurantName()));
		}
		rootView.findViewById(R.id.bSubmitFeedback).setOnClickListener(v -> submitFeedback(order));
		return rootView;
	}

	private void submitFeedback(LoginResponse.FeedbackData order) {
		// The bar's float rating is rounded to whole stars: 0.5 becomes 1 and passes, 2.5 becomes
		// 3, and an untouched bar gives 0, which is refused below.
		int rating = Math.round(((RatingBar) rootView.findViewById(R.id.ratingBarFeedback)).getRating());
		if (rating < 1) {
			Utils.showToast(activity, getString(R.string.error_no_rating));
			return;
		}
		MultipartTypedOutput output = new MultipartTypedOutput();
		// The shared default parts go in first, then the parts of this call.
		new HomeUtil().putDefaultMultipartParams(output);
		output.addPart("access_token", new TypedString(Data.userData.accessToken));
		// The client id is sent as newInstance received it.
		output.addPart("client_id", new TypedString(requireArguments().getString("client_id")));
		output.addPart("order_id", new TypedString(String.valueOf(order.getOrderId())));
		output.addPart("restaurant_id", new TypedString(String.valueOf(order.getRestaurantId())));
		output.addPart("rating", new TypedString(String.valueOf(rating)));
		output.addPart("review_desc", new TypedString(((EditText) rootView.findViewById(R.id.etFeedbackComment)).getText().toString()));
		// Both callbacks dismiss this dialog before doing anything else.
		DialogPopup.showLoadingDialog(activity, getString(R.string.loading));
		RestClient.getFeedbackApiService().addReview(output, new Callback<OrderHistoryResponse>() {
			@Override
			public void success(OrderHistoryResponse response, Response rawResponse) {
				DialogPopup.dismissLoadingDialog();
				// Only the ACTION_COMPLETE flag counts as sent; other flags show the server's
				// message.
				if (response.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					isFeedbackSubmitted = true;
					activity.getRestaurantsData().setPendingFeedback(0);
					Utils.showToast(activity, getString(R.string.thanks_for_your_valuable_feedback));
					// isFeedbackSubmitted is already set here, so back handling that reads it sees
					// the feedback as sent.
					activity.performBackPressed(false);
				} else {
					DialogPopup.alertPopup(activity, "", response.getMessage());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				// A failed request shows the fixed network message; the error's details are not
				// shown.
				DialogPopup.alertPopup(activity, "", getString(R.string.network_error));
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
	 * Implemented by the host activity.
	 */
	public interface ParentActivityMethods {
		AutoData getAutoData();

		View getContainerView();
	}

	/**
	 * Feedback of the last order of the client clientId.
	 */
	public static FeedbackFragment newInstance(String clientId, LoginResponse.FeedbackData feedbackData) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle bundle = new Bundle();
		bundle.putString("client_id", clientId);
		// The order goes in as JSON so that onCreateView can rebuild it with Gson from the
		// arguments.
		bundle.putString("feedback_data", new Gson().toJson(feedbackData, LoginResponse.FeedbackData.class));
		fragment.setArguments(bundle);
		return fragment;
	}
}
