package com.mimevo.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * The row of the delivery home that shows the delivery categories: the "select category" label,
 * the chosen category's name with an arrow, and the list of categories. With no category chosen
 * the list is open; choosing one closes it and shows its name, and a tap on the name row opens or
 * closes the list again. Taps on a category go to the Callback.
 */
public class DeliveryDisplayCategoriesView extends RecyclerView.ViewHolder {

	RecyclerView rvCategories;
	ImageView ivArrow;
	TextView tvCategoryName;
	TextView tvSelectCategory;
	RelativeLayout layoutChooseCategory;

	private final Activity activity;
	private final Callback callback;
	private final List<MenusResponse.Category> categories = new ArrayList<>();
	private MenusResponse.Category selected;

	public DeliveryDisplayCategoriesView(Activity activity, View view, Callback callback) {
		super(view);
		this.activity = activity;
		this.callback = callback;
		// Fills the fields above from the view (DeliveryDisplayCategoriesView_ViewBinding).
		ButterKnife.bind(this, view);
		rvCategories.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		rvCategories.setAdapter(new CategoriesAdapter());
		layoutChooseCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListOpen(rvCategories.getVisibility() != View.VISIBLE);
			}
		});
	}

	/**
	 * Shows the categories with the chosen one (null for none).
	 */
	public void showCategories(List<MenusResponse.Category> categories, MenusResponse.Category selected) {
		this.categories.clear();
		this.categories.addAll(categories);
		this.selected = selected;
		rvCategories.getAdapter().notifyDataSetChanged();
		tvCategoryName.setVisibility(selected == null ? View.GONE : View.VISIBLE);
		tvCategoryName.setText(selected == null ? "" : selected.getCategoryName());
		setListOpen(selected == null);
	}

	private void setListOpen(boolean open) {
		rvCategories.setVisibility(open ? View.VISIBLE : View.GONE);
		ivArrow.setRotation(open ? 180 : 0);
	}

	private class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView name = new TextView(activity);
			int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
			name.setPadding(padding, padding / 2, padding, padding);
			name.setTypeface(Fonts.titleFont(activity));
			return new RecyclerView.ViewHolder(name) {
			};
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			MenusResponse.Category category = categories.get(position);
			TextView name = (TextView) holder.itemView;
			name.setText(category.getCategoryName());
			name.setTextColor(ContextCompat.getColor(activity, selected != null && selected.getId() == category.getId()
					? R.color.theme_color : R.color.text_color));
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onCategoryClick(categories.get(holder.getAdapterPosition()));
				}
			});
		}

		@Override
		public int getItemCount() {
			return categories.size();
		}
	}

	public interface Callback {
		void onCategoryClick(MenusResponse.Category category);
	}
}
