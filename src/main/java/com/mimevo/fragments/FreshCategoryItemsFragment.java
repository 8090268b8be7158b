/*
 * Lists the SubItems of one category of the activity's products, picked by the category_position
 * argument, in a RecyclerView whose plus and minus change each item's selected quantity in place.
 * Each change is passed to the activity through addSubItem, and the whole list then redraws.
 * updateAdapter refills the list from the activity's current products and can be called from
 * outside once the view exists, since it uses the adapter built in onCreateView. The fragment
 * listens on the activity's bus only between onStart and onStop, so a refresh answer posted while
 * it is stopped does not reach it.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimevo.bus.SwipeCheckout;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import production.momo.customer.R;

/**
 * Products of one category of the fresh client, a page of FreshFragment: name, price and unit,
 * and the quantity in the cart with plus (up to the stock) and minus. A minus the meal add-on rule
 * refuses (FreshActivity.canAddSubItem) empties the meals cart, as in the checkout. Pull to
 * refresh asks FreshFragment for the products again (SwipeCheckout 0) and stops on its answer (1).
 */
public class FreshCategoryItemsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private View rootView;
	private FreshActivity activity;

	private SwipeRefreshLayout swipeRefresh;
	/**
	 * addAll copies references, so a quantity set here changes the SubItem held in the activity's
	 * products too.
	 */
	private final List<SubItem> subItems = new ArrayList<>();
	private ItemsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh_category_items, container, false);
		activity = (FreshActivity) getActivity();

		// The empty view is hidden here and is not shown again by this class.
		rootView.findViewById(R.id.noMealsView).setVisibility(View.GONE);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewCategoryItems);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		adapter = new ItemsAdapter();
		recyclerView.setAdapter(adapter);
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		// only the pager answers a pull (the meals and add-on screens hold a page too)
		swipeRefresh.setEnabled(getParentFragment() instanceof FreshFragment);
		// Each new view is filled at once from whatever products the activity holds.
		updateAdapter();

		return rootView;
	}

	/**
	 * Lists the products of this page's category as the activity holds them now.
	 */
	public void updateAdapter() {
		subItems.clear();
		// Missing arguments or a missing key give -1, which lists nothing.
		int position = getArguments() == null ? -1 : getArguments().getInt("category_position", -1);
		// A position past the end also lists nothing: asking for page 1 when only one category
		// came back leaves the list empty instead of throwing.
		if (position >= 0 && activity.getProductsResponse() != null && activity.getProductsResponse().getCategories() != null
				&& position < activity.getProductsResponse().getCategories().size()) {
			Category category = activity.getProductsResponse().getCategories().get(position);
			if (category.getSubItems() != null) {
				subItems.addAll(category.getSubItems());
			}
		}
		// Called even when the list stays empty, so rows from an earlier fill disappear.
		adapter.notifyDataSetChanged();
	}

	public RecyclerView.Adapter<?> getAdapter() {
		return adapter;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.getBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.getBus().unregister(this);
	}

	@Override
	public void onRefresh() {
		// FreshFragment answers flag 0 with a new fetch and posts flag 1 when it is done, which
		// stops the spinner in updateSwipe.
		activity.getBus().post(new SwipeCheckout(0));
	}

	@Subscribe
	public void updateSwipe(SwipeCheckout swipeCheckout) {
		// Every registered page gets flag 1, so one finished refresh stops the spinner on each of
		// them.
		if (swipeCheckout.flag == 1) {
			swipeRefresh.setRefreshing(false);
		}
	}

	public static FreshCategoryItemsFragment newInstance(int position, int isVendorMenu) {
		FreshCategoryItemsFragment fragment = new FreshCategoryItemsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category_position", position);
		bundle.putInt("is_vendor_menu", isVendorMenu);
		fragment.setArguments(bundle);
		return fragment;
	}

	private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.Holder> {

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(activity).inflate(R.layout.list_item_menus_category_item, parent, false));
		}

		@Override
		public void onBindViewHolder(final Holder holder, int position) {
			SubItem subItem = subItems.get(position);
			holder.name.setText(subItem.getSubItemName());
			String price = Utils.formatCurrencyAmount(subItem.getPrice(), activity.getString(R.string.default_currency), null);
			// An empty unit shows the price alone; otherwise " / " and the unit follow the price.
			holder.price.setText(TextUtils.isEmpty(subItem.getUnit()) ? price : price + " / " + subItem.getUnit());
			// isVeg 1 shows the veg icon; any other value shows non-veg.
			holder.foodType.setImageResource(subItem.getIsVeg() == 1 ? R.drawable.veg : R.drawable.nonveg);
			int quantity = subItem.getSubItemQuantitySelected();
			holder.quantity.setText(String.valueOf(quantity));
			holder.quantity.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
			// Minus is hidden at zero, so it is only offered when there is something to take away.
			holder.minus.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
			holder.plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, because the full redraws below can bind
					// a holder to another row.
					SubItem item = subItems.get(holder.getAdapterPosition());
					// The cap is the item's stock: with stock 5, quantity 4 goes to 5, and a tap
					// at 5 shows a toast naming 5 and changes nothing.
					if (item.getSubItemQuantitySelected() < item.getStock()) {
						item.setSubItemQuantitySelected(item.getSubItemQuantitySelected() + 1);
						activity.addSubItem(item);
						notifyDataSetChanged();
					} else {
						// Written with its full package because the Utils imported here is a
						// different class.
						product.clicklabs.jugnoo.utils.Utils.showToast(activity, activity.getString(R.string.no_more_than, item.getStock()));
					}
				}
			});
			holder.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getAdapterPosition();
					SubItem item = subItems.get(position);
					// The activity judges the minus from the row position and the item; when it
					// refuses, this item's quantity is left alone.
					if (activity.canAddSubItem(position, item)) {
						// Math.max keeps the quantity from going below zero.
						item.setSubItemQuantitySelected(Math.max(0, item.getSubItemQuantitySelected() - 1));
						activity.addSubItem(item);
					} else {
						activity.clearMealsCartItems();
					}
					// The list redraws in both branches, since clearing the meals cart can change
					// other rows' quantities.
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return subItems.size();
		}

		class Holder extends RecyclerView.ViewHolder {
			final ImageView foodType, minus, plus;
			final TextView name, price, quantity;

			Holder(View itemView) {
				super(itemView);
				foodType = (ImageView) itemView.findViewById(R.id.ivFoodType);
				minus = (ImageView) itemView.findViewById(R.id.ivMinus);
				plus = (ImageView) itemView.findViewById(R.id.ivPlus);
				name = (TextView) itemView.findViewById(R.id.tvItemName);
				price = (TextView) itemView.findViewById(R.id.tvItemPrice);
				quantity = (TextView) itemView.findViewById(R.id.tvQuantity);
			}
		}
	}
}
