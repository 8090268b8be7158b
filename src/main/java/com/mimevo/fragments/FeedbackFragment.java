package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.datastructure.AutoData;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.retrofit.model.LoginResponse;

import production.momo.customer.R;

/**
 * Feedback on the last order of a client.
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
		bundle.putString("feedback_data", new Gson().toJson(feedbackData, LoginResponse.FeedbackData.class));
		fragment.setArguments(bundle);
		return fragment;
	}
}
