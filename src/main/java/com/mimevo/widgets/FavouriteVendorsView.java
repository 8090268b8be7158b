/*
 * Shows vendors in a three-column grid inside a list row and reports taps on them through
 * Callback. The constructor binds the view fields, so rvFavouriteVendors is set before showVendors
 * runs. The first showVendors call builds the layout manager and adapter; later calls only hand
 * the adapter a fresh copy of the list.
 */
package com.mimevo.widgets;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mimevo.adapters.FavouriteVendorsAdpater;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;
import java.util.List;

public class FavouriteVendorsView extends RecyclerView.ViewHolder {

    /**
     * Package-private so the binding class in this package can assign it.
     */
    RecyclerView rvFavouriteVendors;

    private Activity activity;
    private Callback callback;
    private FavouriteVendorsAdpater adapter;
    public FavouriteVendorsView(Activity activity, View view, Callback callback) {
        super(view);
        this.activity = activity;
        this.callback = callback;
        ButterKnife.bind(this, view);
    }

    public void showVendors(List<MenusResponse.Vendor> vendors){
        // The null adapter marks the first call; both branches then pass the same kind of copied
        // list.
        if(adapter == null){
            rvFavouriteVendors.setLayoutManager(new GridLayoutManager(activity, 3));
            adapter = new FavouriteVendorsAdpater(activity, new FavouriteVendorsAdpater.Callback() {
                @Override
                public void onVendorClick(MenusResponse.Vendor vendor) {
                    // With no callback, taps on a vendor are ignored.
                    if(callback != null){
                        callback.onVendorSelected(vendor);
                    }
                }
            }, rvFavouriteVendors);
            rvFavouriteVendors.setAdapter(adapter);
            // The adapter gets its own list, so later changes to the caller's list do not reach
            // it. A null vendors list makes addAll throw.
            List<MenusResponse.Vendor> vendorList = new ArrayList<>();
            vendorList.addAll(vendors);
            adapter.setVendors(vendorList);
        }else {
            List<MenusResponse.Vendor> vendorList = new ArrayList<>();
            vendorList.addAll(vendors);
            adapter.setVendors(vendorList);
        }
    }

    public interface Callback{
        void onVendorSelected(MenusResponse.Vendor vendor);
    }
}
