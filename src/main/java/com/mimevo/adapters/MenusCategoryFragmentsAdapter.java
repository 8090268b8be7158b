/*
 * Supplies a view pager with one MenusCategoryItemsFragment per menu category and a custom tab
 * view for each. setCategories rebuilds the shown list from a fresh category list: it numbers
 * every category, counts its veg items and, when the stored veg toggle is on, drops categories
 * with none. It returns the selected category's index in the shown list. getItem builds each
 * fragment from the category's stored position, and when asked for the pending position it hands
 * that fragment to the callback once. Because getItemPosition returns POSITION_NONE, the pager
 * recreates every page after each data change.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mimevo.fragments.MenusCategoryItemsFragment;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;

import production.momo.customer.R;

public class MenusCategoryFragmentsAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

	private Context context;
	private LayoutInflater inflater;
	private List<Category> categories;
	private OnDirectVendorSearchCallback callback;
	// Position whose fragment is handed to the callback once it is created
	private Integer pendingPosition;

	public MenusCategoryFragmentsAdapter(Context context, FragmentManager fm, OnDirectVendorSearchCallback callback) {
		super(fm);
		this.context = context;
		this.callback = callback;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<Category> getCategories() {
		return categories;
	}

	@Override
	public Fragment getItem(int position) {
		// Passes the category's position in the full input list, not the pager index, since hidden
		// categories make the two differ; for example, with input category 1 hidden, pager page 1
		// shows input category 2.
		MenusCategoryItemsFragment fragment = MenusCategoryItemsFragment.newInstance(categories.get(position).getCategoryPos(), 1);
		if (pendingPosition != null && position == pendingPosition) {
			if (callback != null) {
				// The pending position is cleared only when a callback exists, so without one it
				// stays set.
				callback.onFragmentReady(fragment);
				pendingPosition = null;
			}
		}
		return fragment;
	}

	public int findCategoryPosition(int categoryId) {
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				if (categories.get(i).getCategoryId().equals(categoryId)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getCategoryName();
	}

	public int setCategories(List<Category> categories, int selectedCategoryId, Integer pendingPosition) {
		// A null argument leaves any earlier pending position in place rather than clearing it.
		if (null != pendingPosition) {
			this.pendingPosition = pendingPosition;
		}
		int foundPosition = -1;
		int isVegToggle = Prefs.with(context).getInt("is_veg_toggle", 0);
		if(this.categories == null) {
			this.categories = new ArrayList<>();
		}
		this.categories.clear();
		for(int i=0; i<categories.size(); i++){
			// Positions are written onto the caller's objects before filtering, so they index the
			// full list.
			categories.get(i).setCategoryPos(i);
		}

		int count = 0;
		for (int i=0; i<categories.size();i++) {
			int items = 0;
			if(categories.get(i).getSubcategories() != null) {
				for (Subcategory subcategory : categories.get(i).getSubcategories()) {
					// Items nested in subcategories are counted; the category's own item list is
					// used only when it has no subcategories.
					for (Item item : subcategory.getItems()) {
						if (item.getIsVeg() == 1) {
							items++;
						}
					}
				}
			} else if(categories.get(i).getItems() != null) {
				for (Item item : categories.get(i).getItems()) {
					if(item.getIsVeg() == 1) {
						items++;
					}
				}
			}
			categories.get(i).setVegItemsCount(items);
			// With the veg toggle on, categories without matching items are hidden
			if (isVegToggle == 0 || items > 0) {
				this.categories.add(categories.get(i));
				if (categories.get(i).getCategoryId().equals(selectedCategoryId)) {
					// count is the index in the filtered list, so foundPosition names the shown
					// page; it stays -1 if the selected category is absent or hidden by the
					// toggle.
					foundPosition = count;
				}
				count++;
			}
		}
		notifyDataSetChanged();
		return foundPosition;
	}

	public interface OnDirectVendorSearchCallback {
		void onFragmentReady(Fragment fragment);
	}

	@Override
	public View getTabView(int position) {
		View view = inflater.inflate(R.layout.tab_item_fresh_category, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setTypeface(Fonts.tabFont(context), Typeface.BOLD);
		textView.setText(categories.get(position).getCategoryName());
		view.setLayoutParams(new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.MATCH_PARENT));
		ASSL.scaleView(view);
		return view;
	}

}
