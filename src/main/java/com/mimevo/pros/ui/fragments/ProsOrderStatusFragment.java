package com.mimevo.pros.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;

import production.momo.customer.R;

/**
 * Status of a pros booking: the job the booking made.
 */
public class ProsOrderStatusFragment extends Fragment {

	private static final String KEY_JOB_ID = "job_id";

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pros_order_status, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);
		((TextView) rootView.findViewById(R.id.tvJobStatus)).setText(getString(R.string.pros_booking_requested,
				requireArguments().getInt(KEY_JOB_ID)));

		return rootView;
	}

	public static ProsOrderStatusFragment newInstance(int jobId) {
		ProsOrderStatusFragment fragment = new ProsOrderStatusFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_JOB_ID, jobId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar follows the fragment on top, so it is set again when this one shows.
		if (!hidden) {
			activity.updateTopBar(this);
		}
	}
}
