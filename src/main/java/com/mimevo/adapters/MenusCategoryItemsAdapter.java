package com.mimevo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.mimevo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

/**
 * The items of one menu category (under their subcategories' names when it has them): name, price, veg
 * mark and the quantity in the cart, with plus and minus. With the "is_veg_toggle" pref on only
 * veg items are listed. Plus asks the callback first (another restaurant's cart); minus on an
 * item with several customised selections is refused (they are changed from the checkout).
 */
public class MenusCategoryItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_ITEM = 0, TYPE_SUBCATEGORY = 1;

	private final FreshActivity activity;
	private final int categoryPosition;
	private final Category category;
	private final Callback callback;
	private final VendorMenuResponse.VendorMenuOptions vendorMenuOptions;
	private final VendorMenuResponse.VendorMenuFlags vendorMenuFlags;
	private final ItemAdded itemAdded;
	/** The rows: each subcategory's name (a Subcategory) followed by its items. */
	private final List<Object> items = new ArrayList<>();
	private int primaryScrollPosition, secondaryScrollPosition;
	private int highlightedPosition = -1;
	/** The item a held-back plus added, until the list is updated. */
	private Item lastAdded;

	public MenusCategoryItemsAdapter(FreshActivity activity, int categoryPosition, Category category, Callback callback,
									 VendorMenuResponse.VendorMenuOptions vendorMenuOptions,
									 VendorMenuResponse.VendorMenuFlags vendorMenuFlags, ItemAdded itemAdded) {
		this.activity = activity;
		this.categoryPosition = categoryPosition;
		this.category = category;
		this.callback = callback;
		this.vendorMenuOptions = vendorMenuOptions;
		this.vendorMenuFlags = vendorMenuFlags;
		this.itemAdded = itemAdded;
		fillItems();
	}

	private void fillItems() {
		items.clear();
		boolean vegOnly = Prefs.with(activity).getInt("is_veg_toggle", 0) == 1;
		if (category.getSubcategories() != null && !category.getSubcategories().isEmpty()) {
			for (Subcategory subcategory : category.getSubcategories()) {
				int start = items.size();
				addItems(subcategory.getItems(), vegOnly);
				if (items.size() > start) {
					items.add(start, subcategory);
				}
			}
		} else if (category.getItems() != null) {
			addItems(category.getItems(), vegOnly);
		}
	}

	private void addItems(List<Item> all, boolean vegOnly) {
		for (Item item : all) {
			if (!vegOnly || item.getIsVeg() == 1) {
				items.add(item);
			}
		}
	}

	/**
	 * Lists the category's items again, after the cart or the menu changed elsewhere.
	 */
	public void updateItems(boolean isItemAdded) {
		fillItems();
		notifyDataSetChanged();
		// An item this list added while the list was out of date (e.g. held back by the other
		// restaurant's cart) is scrolled to and flashed.
		if (isItemAdded && lastAdded != null) {
			setScrollPositions(lastAdded.getId());
			lastAdded = null;
			itemAdded.onItemAdded(primaryScrollPosition);
		}
	}

	/**
	 * Scrolls to the item with this id (a search hit), its subcategory's name on top, and marks it.
	 */
	public void scrollToItem(int itemId) {
		setScrollPositions(itemId);
		if (primaryScrollPosition > 0) {
			itemAdded.onScrollAndHighlight(secondaryScrollPosition, primaryScrollPosition);
		}
	}

	/**
	 * Primary: the item's row; secondary: the row of its subcategory's name (0 without one).
	 */
	private void setScrollPositions(int itemId) {
		primaryScrollPosition = 0;
		secondaryScrollPosition = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof Subcategory) {
				secondaryScrollPosition = i;
			} else if (((Item) items.get(i)).getId() == itemId) {
				primaryScrollPosition = i;
				return;
			}
		}
		secondaryScrollPosition = 0;
	}

	/**
	 * Marks the row at this position (the item searched for); the mark goes with the next one.
	 */
	public void highlightItem(int position) {
		int previous = highlightedPosition;
		highlightedPosition = position;
		if (previous >= 0 && previous < items.size()) {
			notifyItemChanged(previous);
		}
		if (position >= 0 && position < items.size()) {
			notifyItemChanged(position);
		}
	}

	/**
	 * Row to scroll to and flash, 0 when there is none.
	 */
	public int getPrimaryScrollPosition() {
		return primaryScrollPosition;
	}

	/**
	 * Row to scroll to when there is no primary one, 0 when there is none.
	 */
	public int getSecondaryScrollPosition() {
		return secondaryScrollPosition;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof Subcategory ? TYPE_SUBCATEGORY : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_SUBCATEGORY) {
			TextView name = new TextView(activity);
			int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
			name.setPadding(padding, padding, padding, padding / 2);
			name.setTypeface(Fonts.titleFont(activity));
			name.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
			return new RecyclerView.ViewHolder(name) {
			};
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_menus_category_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder.getItemViewType() == TYPE_SUBCATEGORY) {
			((TextView) viewHolder.itemView).setText(((Subcategory) items.get(position)).getSubcategoryName());
			return;
		}
		final ViewHolder holder = (ViewHolder) viewHolder;
		Item item = (Item) items.get(position);
		holder.tvItemName.setText(item.getItemName());
		holder.tvItemPrice.setText(formatPrice(item.getPrice()));
		holder.ivFoodType.setImageResource(item.getIsVeg() == 1 ? R.drawable.veg : R.drawable.nonveg);
		int quantity = item.getTotalQuantity();
		holder.tvQuantity.setText(String.valueOf(quantity));
		holder.tvQuantity.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
		holder.ivMinus.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
		holder.itemView.setBackgroundColor(ContextCompat.getColor(activity,
				position == highlightedPosition ? R.color.grey_light_more : R.color.white));

		holder.ivPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) {
					return;
				}
				Item item = (Item) items.get(pos);
				boolean allowed = callback.checkForAdd(categoryPosition, item, new CallbackCheckForAdd() {
					@Override
					public void onAddAllowed(int position, Item item) {
						addItem(item);
						lastAdded = item;
					}
				});
				if (allowed) {
					addItem(item);
				}
			}
		});
		holder.ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) {
					return;
				}
				Item item = (Item) items.get(pos);
				if (item.getItemSelectedList().size() > 1) {
					callback.onMinusFailed(categoryPosition, item);
					return;
				}
				removeOne(item);
				notifyDataSetChanged();
				callback.onMinusClicked(categoryPosition, item);
			}
		});
		// a tap on the row opens the item's screen
		holder.itemView.setOnClickListener(v -> activity.openItemDetail(holder.getAdapterPosition(), item));
	}

	private void addItem(Item item) {
		boolean added = item.getTotalQuantity() == 0;
		addOne(item);
		notifyDataSetChanged();
		callback.onPlusClicked(categoryPosition, item, added);
	}

	private String formatPrice(double price) {
		VendorMenuResponse menu = activity.getVendorMenuResponse();
		return Utils.formatCurrencyAmount(price, menu == null ? null : menu.getCurrencyCode(),
				menu == null ? null : menu.getCurrency());
	}

	/**
	 * One more unit of the item's last selection at its unit price; an item not in the cart gets
	 * its first, plain selection at the item's price.
	 */
	static void addOne(Item item) {
		List<ItemSelected> selectedList = item.getItemSelectedList();
		ItemSelected selected;
		if (selectedList.isEmpty()) {
			selected = new ItemSelected();
			selected.setItemId(item.getId());
			selectedList.add(selected);
		} else {
			selected = selectedList.get(selectedList.size() - 1);
		}
		double unitPrice = selected.getQuantity() > 0 ? selected.getTotalPrice() / selected.getQuantity() : item.getPrice();
		selected.setQuantity(selected.getQuantity() + 1);
		selected.setTotalPrice(unitPrice * selected.getQuantity());
	}

	/**
	 * One unit less of the item's last selection; a selection left with none goes.
	 */
	static void removeOne(Item item) {
		List<ItemSelected> selectedList = item.getItemSelectedList();
		if (selectedList.isEmpty()) {
			return;
		}
		ItemSelected selected = selectedList.get(selectedList.size() - 1);
		if (selected.getQuantity() <= 1) {
			selectedList.remove(selected);
		} else {
			double unitPrice = selected.getTotalPrice() / selected.getQuantity();
			selected.setQuantity(selected.getQuantity() - 1);
			selected.setTotalPrice(unitPrice * selected.getQuantity());
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivFoodType, ivMinus, ivPlus;
		TextView tvItemName, tvItemPrice, tvQuantity;

		ViewHolder(View itemView) {
			super(itemView);
			ivFoodType = (ImageView) itemView.findViewById(R.id.ivFoodType);
			ivMinus = (ImageView) itemView.findViewById(R.id.ivMinus);
			ivPlus = (ImageView) itemView.findViewById(R.id.ivPlus);
			tvItemName = (TextView) itemView.findViewById(R.id.tvItemName);
			tvItemName.setTypeface(Fonts.titleFont(itemView.getContext()));
			tvItemPrice = (TextView) itemView.findViewById(R.id.tvItemPrice);
			tvItemPrice.setTypeface(Fonts.bodyFont(itemView.getContext()));
			tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
		}
	}

	public interface Callback {
		void onMinusFailed(int categoryPosition, Item item);

		boolean checkForAdd(int categoryPosition, Item item, CallbackCheckForAdd callbackCheckForAdd);

		MenusResponse.Vendor getVendorOpened();

		void onCategoryClick(Category category);

		void onPlusClicked(int categoryPosition, Item item, boolean added);

		void onMinusClicked(int categoryPosition, Item item);
	}

	/**
	 * Runs the add held back while the user was asked (e.g. to clear another restaurant's cart).
	 */
	public interface CallbackCheckForAdd {
		void onAddAllowed(int position, Item item);
	}

	public interface ItemAdded {
		void onItemAdded(int itemAdded);

		void onScrollAndHighlight(int position, int highlightPosition);
	}
}
