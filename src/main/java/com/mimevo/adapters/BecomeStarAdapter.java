/*
 * Drives a spinner from a list of subscriptions: the count treats a null list as empty, each row
 * is one recycled TextView showing the plan's description, and an item's id is its position.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import production.momo.customer.R;

/**
 * The star subscription plans of the checkout's spinner, each shown by its description.
 */
public class BecomeStarAdapter extends BaseAdapter {

	private final Context context;
	private final List<SubscriptionData.Subscription> subscriptions;
	private final LayoutInflater inflater;

	public BecomeStarAdapter(Context context, List<SubscriptionData.Subscription> subscriptions) {
		this.context = context;
		this.subscriptions = subscriptions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the spinner shows no rows instead of reading the list.
		return subscriptions == null ? 0 : subscriptions.size();
	}

	@Override
	public SubscriptionData.Subscription getItem(int position) {
		return subscriptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated root is cast straight to a TextView below, so textview_simple has to
			// stay a bare TextView; a recycled view is reused as it is.
			convertView = inflater.inflate(R.layout.textview_simple, parent, false);
		}
		((TextView) convertView).setText(subscriptions.get(position).getDescription());
		return convertView;
	}
}
