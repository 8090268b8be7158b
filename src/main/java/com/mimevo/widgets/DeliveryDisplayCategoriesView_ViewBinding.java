/*
 * Finds five views under a given root by resource id, casts each to its expected type and stores
 * it in the matching field of a DeliveryDisplayCategoriesView, so the widget can use them
 * directly. The constructor does all the lookups, and unbind later sets the same fields back to
 * null so the widget stops holding those views.
 */
package com.mimevo.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import production.momo.customer.R;

public class DeliveryDisplayCategoriesView_ViewBinding implements Unbinder {
    private DeliveryDisplayCategoriesView target;

    public DeliveryDisplayCategoriesView_ViewBinding(DeliveryDisplayCategoriesView target, View view) {
        this.target = target;

        // Each lookup is required: if the id is absent or the view has another class, the call
        // throws, naming the quoted field in the message.
        target.rvCategories = Utils.findRequiredViewAsType(view, R.id.recycler_categories, "field 'rvCategories'", RecyclerView.class);
        target.ivArrow = Utils.findRequiredViewAsType(view, R.id.iv_category_arrow, "field 'ivArrow'", ImageView.class);
        target.tvCategoryName = Utils.findRequiredViewAsType(view, R.id.tv_category_name, "field 'tvCategoryName'", TextView.class);
        target.tvSelectCategory = Utils.findRequiredViewAsType(view, R.id.label_select_category, "field 'tvSelectCategory'", TextView.class);
        target.layoutChooseCategory = Utils.findRequiredViewAsType(view, R.id.layout_choose_category, "field 'layoutChooseCategory'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        DeliveryDisplayCategoriesView target = this.target;
        // Unbinding twice is an error; the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCategories = null;
        target.ivArrow = null;
        target.tvCategoryName = null;
        target.tvSelectCategory = null;
        target.layoutChooseCategory = null;
    }
}
