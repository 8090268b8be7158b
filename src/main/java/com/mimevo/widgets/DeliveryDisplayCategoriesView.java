package com.mimevo.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * The row of the delivery home that shows the delivery categories: the "select category" label,
 * the chosen category's name with an arrow, and the list of categories.
 */
public class DeliveryDisplayCategoriesView extends RecyclerView.ViewHolder {

	RecyclerView rvCategories;
	ImageView ivArrow;
	TextView tvCategoryName;
	TextView tvSelectCategory;
	RelativeLayout layoutChooseCategory;

	public DeliveryDisplayCategoriesView(View view) {
		super(view);
		// Fills the fields above from the view (DeliveryDisplayCategoriesView_ViewBinding).
		ButterKnife.bind(this, view);
	}
}
