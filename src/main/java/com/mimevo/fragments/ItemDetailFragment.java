package com.mimevo.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.mimevo.utils.Utils;
import com.squareup.picasso.Picasso;

import production.momo.customer.R;

/**
 * Shows one item of the open vendor, given by the activity through ItemCallback.
 */
public class ItemDetailFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		// the item: name, veg flag, price in the menu's currency, description and image
		Item item = activity.getItem();
		VendorMenuResponse menu = activity.getVendorMenuResponse();
		((TextView) rootView.findViewById(R.id.tvItemName)).setText(item.getItemName());
		TextView tvFoodType = rootView.findViewById(R.id.tvFoodType);
		tvFoodType.setText(item.getIsVeg() == 1 ? R.string.veg : R.string.non_veg);
		tvFoodType.setCompoundDrawablesWithIntrinsicBounds(item.getIsVeg() == 1 ? R.drawable.veg : R.drawable.nonveg, 0, 0, 0);
		((TextView) rootView.findViewById(R.id.tvItemPrice)).setText(Utils.formatCurrencyAmount(item.getPrice(),
				menu == null ? null : menu.getCurrencyCode(), menu == null ? null : menu.getCurrency()));
		((TextView) rootView.findViewById(R.id.tvItemDescription)).setText(item.getSubtitle());
		if (!TextUtils.isEmpty(item.getItemImage())) {
			ImageView ivItemImage = rootView.findViewById(R.id.ivItemImage);
			ivItemImage.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(item.getItemImage()).placeholder(R.drawable.ic_fresh_item_placeholder)
					.error(R.drawable.ic_fresh_item_placeholder).into(ivItemImage);
		}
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
	 * Implemented by the host activity: the item this screen shows.
	 */
	public interface ItemCallback {
		Item getItem();
	}

	/**
	 * position: the item's position in the list it was opened from.
	 */
	public static ItemDetailFragment newInstance(int position) {
		ItemDetailFragment fragment = new ItemDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
}
