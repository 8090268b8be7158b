/*
 * Binds each Tax of a list to a two-text row and formats its value with
 * Utils.formatCurrencyAmount, using the currency given at construction. The typeface is picked per
 * position so that only the final row is bold. Rows are recycled, so every bind sets both texts
 * and both typefaces.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;

import java.util.ArrayList;

import production.momo.customer.R;

/**
 * The bill lines of the checkout: each charge's name and amount in the order's currency. The list
 * is the checkout's own, which it changes and then redraws (notifyDataSetChanged); its last line,
 * the total, is bold.
 */
public class CheckoutChargesAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<Tax> taxes;
	private final LayoutInflater inflater;
	private String currencyCode, currencySymbol;

	public CheckoutChargesAdapter(Activity activity, ArrayList<Tax> taxes, String currencyCode, String currencySymbol) {
		this.activity = activity;
		this.taxes = taxes;
		this.currencyCode = currencyCode;
		this.currencySymbol = currencySymbol;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return taxes == null ? 0 : taxes.size();
	}

	@Override
	public Tax getItem(int position) {
		return taxes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_checkout_charge, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvChargeName);
		TextView tvValue = (TextView) convertView.findViewById(R.id.tvChargeValue);
		Tax tax = taxes.get(position);
		tvName.setText(tax.getName());
		// Currency code and symbol are fixed when the adapter is built; nothing here changes them
		// afterwards.
		tvValue.setText(Utils.formatCurrencyAmount(tax.getValue(), currencyCode, currencySymbol));
		// The style is set on every bind, not only on the last row, because a recycled view that
		// was bold must be reset; with 4 charges, position 3 is bold and positions 0 to 2 are
		// normal.
		int style = position == getCount() - 1 ? Typeface.BOLD : Typeface.NORMAL;
		tvName.setTypeface(null, style);
		tvValue.setTypeface(null, style);
		return convertView;
	}
}
