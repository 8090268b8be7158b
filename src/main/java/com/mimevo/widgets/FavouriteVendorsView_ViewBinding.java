/*
 * Binds the single RecyclerView field of a FavouriteVendorsView from a root view and clears it
 * again on unbind.
 */
package com.mimevo.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import production.momo.customer.R;

public class FavouriteVendorsView_ViewBinding implements Unbinder {
    private FavouriteVendorsView target;

    public FavouriteVendorsView_ViewBinding(FavouriteVendorsView target, View view) {
        this.target = target;

        // Throws if the root has no view with this id, or if that view is not a RecyclerView.
        target.rvFavouriteVendors = Utils.findRequiredViewAsType(view, R.id.recycler_favourite_vendors, "field 'rvFavouriteVendors'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FavouriteVendorsView target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFavouriteVendors = null;
    }
}
