package com.mimevo.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import production.momo.customer.R;

/**
 * The delivery address bar a home fragment shows (layout layout_delivery_address_bar, included in
 * the fragment's layout): a label and the address. A tap opens the addresses (FreshActivity sets
 * the listener on addressLayout).
 */
public class DeliveryAddressView {

	public RelativeLayout addressLayout;
	public TextView tvDeliveryAddressLabel;
	public TextView tvDeliveryAddress;

	private final FreshActivity activity;

	public DeliveryAddressView(FreshActivity activity, View rootView) {
		this.activity = activity;
		addressLayout = (RelativeLayout) rootView.findViewById(R.id.rlDeliveryAddress);
		tvDeliveryAddressLabel = (TextView) rootView.findViewById(R.id.tvDeliveryAddressLabel);
		tvDeliveryAddress = (TextView) rootView.findViewById(R.id.tvDeliveryAddress);
	}

	/**
	 * With no address chosen the label asks for one; otherwise it says where the order goes.
	 */
	public void setAddressEmpty(boolean empty) {
		tvDeliveryAddressLabel.setText(empty ? R.string.set_delivery_address : R.string.delivering_to);
		tvDeliveryAddress.setVisibility(empty && tvDeliveryAddress.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}
}
