/*
 * Backs a ListView with the cart's Item list plus, when a subscription is set, one extra last row;
 * the two are told apart by whether the position is past the items. Plus and minus change the Item
 * itself through MenusCategoryItemsAdapter.addOne and removeOne, redraw, then report the new unit
 * count to the callback. A count of zero is reported as a removal instead. updateItems replaces
 * the list, subscription and currency together and redraws.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.utils.Utils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * The cart rows of a menus or delivery checkout, one per item: name, customisations, quantity and
 * price of all its units, with plus and minus (on the item's last selection) when editable. When
 * the checkout has a subscription, one more row after the items shows it; its minus removes it.
 */
public class MenusCartItemsAdapter extends BaseAdapter {

	private final Activity activity;
	private final LayoutInflater inflater;
	private ArrayList<Item> items;
	private final boolean editable;
	private final Callback callback;
	private String currencyCode, currencySymbol;
	/**
	 * Null until updateItems sets it, so a freshly built adapter shows no subscription row.
	 */
	private UserCheckoutResponse.SubscriptionInfo subscriptionInfo;

	public MenusCartItemsAdapter(Activity activity, ArrayList<Item> items, boolean editable, Callback callback,
								 String currencyCode, String currencySymbol) {
		this.activity = activity;
		this.items = items;
		this.editable = editable;
		this.callback = callback;
		this.currencyCode = currencyCode;
		this.currencySymbol = currencySymbol;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * The list is kept as given, so the caller and this adapter share it.
	 */
	public synchronized void updateItems(ArrayList<Item> items, UserCheckoutResponse.SubscriptionInfo subscriptionInfo,
										 String currencyCode, String currencySymbol) {
		this.items = items;
		this.subscriptionInfo = subscriptionInfo;
		this.currencyCode = currencyCode;
		this.currencySymbol = currencySymbol;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 3 items and a subscription there are 4 rows, the subscription at position 3; a null
		// item list gives 0 even when a subscription is set.
		return items == null ? 0 : subscriptionInfo == null ? items.size() : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions from items.size() up return the SubscriptionInfo, not an Item, so callers must
		// check the type of what they get.
		return position < items.size() ? items.get(position) : subscriptionInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_fresh_cart_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.textViewItemName);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.textViewItemPrice);
		TextView tvQuantity = (TextView) convertView.findViewById(R.id.textViewQuantity);
		TextView tvUnit = (TextView) convertView.findViewById(R.id.textViewItemUnit);
		ImageView ivItem = (ImageView) convertView.findViewById(R.id.imageViewItemImage);
		ImageView ivFoodType = (ImageView) convertView.findViewById(R.id.imageViewFoodType);
		ImageView ivMinus = (ImageView) convertView.findViewById(R.id.imageViewMinus);
		ImageView ivPlus = (ImageView) convertView.findViewById(R.id.imageViewPlus);
		tvName.setTypeface(Fonts.primaryTypeface(activity));
		ivItem.setVisibility(View.GONE);

		// The position is captured at bind time; the click handlers look up the item by it when
		// tapped, in whatever list the adapter holds then.
		final int row = position;
		if (position >= items.size()) {
			// The subscription row: quantity 1, its minus takes it off.
			tvName.setText(subscriptionInfo.getName());
			tvPrice.setText(Utils.formatCurrencyAmount(subscriptionInfo.getPrice(), currencyCode, currencySymbol));
			tvQuantity.setText("1");
			tvUnit.setVisibility(View.GONE);
			ivFoodType.setVisibility(View.GONE);
			ivPlus.setVisibility(View.GONE);
			// Plus stays hidden because the subscription's quantity is always shown as 1; only
			// minus is offered, and only when editable.
			ivMinus.setVisibility(editable ? View.VISIBLE : View.GONE);
			ivMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onSubscriptionInfoClicked();
				}
			});
			return convertView;
		}

		Item item = items.get(position);
		tvName.setText(item.getItemName());
		tvPrice.setText(Utils.formatCurrencyAmount(item.getTotalPrice(), currencyCode, currencySymbol));
		tvQuantity.setText(String.valueOf(item.getTotalQuantity()));
		String customizeText = customizeText(item);
		tvUnit.setVisibility(TextUtils.isEmpty(customizeText) ? View.GONE : View.VISIBLE);
		tvUnit.setText(customizeText);
		ivFoodType.setVisibility(View.VISIBLE);
		ivFoodType.setImageResource(item.getIsVeg() == 1 ? R.drawable.veg : R.drawable.nonveg);
		ivPlus.setVisibility(editable ? View.VISIBLE : View.GONE);
		ivMinus.setVisibility(editable ? View.VISIBLE : View.GONE);
		ivPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Item item = items.get(row);
				// addOne bumps the last selection, or creates a plain one at the item's price if
				// there is none; a selection of 2 units at 300 total becomes 3 units at 450.
				MenusCategoryItemsAdapter.addOne(item);
				notifyDataSetChanged();
				callback.onItemCountChanged(row, item.getTotalQuantity());
			}
		});
		ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Item item = items.get(row);
				// removeOne takes a unit off the last selection only, dropping that selection when
				// it had one unit, so other selections keep theirs and the total can stay above
				// zero.
				MenusCategoryItemsAdapter.removeOne(item);
				notifyDataSetChanged();
				int left = item.getTotalQuantity();
				// Zero units left goes to onCartItemRemoved with count 0 so the caller can drop
				// the item; any other count is reported as a plain quantity change.
				if (left == 0) {
					callback.onCartItemRemoved(row, 0);
				} else {
					callback.onItemCountChanged(row, left);
				}
			}
		});
		return convertView;
	}

	private String customizeText(Item item) {
		StringBuilder text = new StringBuilder();
		// Selections with null or empty text are skipped and no comma goes before the first, so
		// "Large", "" and "Extra cheese" give "Large, Extra cheese"; with none at all the unit
		// line is hidden.
		for (ItemSelected selected : item.getItemSelectedList()) {
			if (!TextUtils.isEmpty(selected.getCustomizeText())) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(selected.getCustomizeText());
			}
		}
		return text.toString();
	}

	public interface Callback {
		/**
		 * The row's quantity changed; count is the item's units now.
		 */
		void onItemCountChanged(int position, int count);

		/**
		 * The row's last unit went (count 0): the item leaves the cart.
		 */
		void onCartItemRemoved(int position, int count);

		void onSubscriptionInfoClicked();
	}
}
