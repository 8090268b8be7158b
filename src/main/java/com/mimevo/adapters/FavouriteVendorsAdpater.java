/*
 * Shows vendors as tiles and hides the tail of a long list behind a "more" tile that expands in
 * place when tapped. setVendors trims the list and keeps the cut vendors in hiddenVendors.
 * onBindViewHolder draws either the more tile or a vendor with its name, review count and image.
 * Each holder forwards taps from its root layout to onItemClick, which uses the RecyclerView given
 * to the constructor to find the tapped position. It then either expands the list or passes the
 * vendor to the Callback. Both setVendors and onItemClick modify the vendors list.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

public class FavouriteVendorsAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListener {

    /**
     * Rows currently shown; after a collapse the last entry is the placeholder vendor with
     * restaurant id -1.
     */
    private List<MenusResponse.Vendor> vendors;
    /**
     * Vendors cut from the end of the list by setVendors, kept in their original order; set only
     * when more than six vendors arrive.
     */
    private List<MenusResponse.Vendor> hiddenVendors;
    private Context context;
    private Callback callback;
    /**
     * Used only to turn a tapped row view back into an adapter position.
     */
    private RecyclerView recyclerView;

    public FavouriteVendorsAdpater(Context context, Callback callback, RecyclerView recyclerView) {
        this.context = context;
        this.callback = callback;
        this.recyclerView = recyclerView;
    }

    // With more than six vendors only the first five are shown, followed by a "more" tile (id -1)
    public synchronized void setVendors(List<MenusResponse.Vendor> vendors) {
        // The list passed in is modified itself. Example: eight vendors leave indices 0–4 shown,
        // move 5–7 to hiddenVendors and add the more tile, giving six rows; exactly six vendors
        // are shown as they are.
        if(vendors != null && vendors.size() > 6){
            hiddenVendors = new ArrayList<>();
            // Walking from the end down to index 5 collects the hidden vendors in reverse order,
            // which the reverse below undoes.
            for(int i=vendors.size() - 1; i >=5; i--){
                hiddenVendors.add(vendors.get(i));
                vendors.remove(vendors.get(i));
            }
            Collections.reverse(hiddenVendors);
            vendors.add(new MenusResponse.Vendor(-1));
        }
        this.vendors = vendors;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, View parent) {
        // The position is looked up from the row's item view, not from the child view that was
        // clicked.
        int position = recyclerView.getChildAdapterPosition(parent);
        if (position != RecyclerView.NO_POSITION && view.getId() == R.id.llRoot) {
            if (callback != null) {
                if(vendors.get(position) != null){
                    // Tapping the more tile swaps it for the hidden vendors. With six rows the
                    // tile is at 5: it is removed, the size drops to 5 and three hidden vendors
                    // are appended, so the notifications report one removal at 5 and three
                    // insertions from 5.
                    if(vendors.get(position).getRestaurantId() == -1){
                        int pos = (vendors.size() - 1);
                        vendors.remove(pos);
                        pos = vendors.size();
                        vendors.addAll(hiddenVendors);
                        notifyItemRemoved(pos);
                        notifyItemRangeInserted(pos, hiddenVendors.size());
                    }
                    else {
                        callback.onVendorClick(vendors.get(position));
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return vendors == null ? 0 : vendors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            MenusResponse.Vendor vendor = vendors.get(position);
            ViewHolderFavouriteVendor favouriteVendorViewHolder = (ViewHolderFavouriteVendor) holder;

            // The more tile has no review data, so binding returns early once those views are
            // hidden.
            if (vendor.getRestaurantId() == -1) {
                favouriteVendorViewHolder.vendorName.setText(R.string.more_caps);
                favouriteVendorViewHolder.vendorImage.setScaleType(ImageView.ScaleType.CENTER);
                favouriteVendorViewHolder.vendorImage.setImageResource(R.drawable.ic_more);
                favouriteVendorViewHolder.reviewCount.setVisibility(View.GONE);
                favouriteVendorViewHolder.reviewShadow.setVisibility(View.GONE);
                return;
            }

            // Holders are recycled, so the visibility and scale type changed for the more tile
            // must be restored on a vendor row.
            favouriteVendorViewHolder.reviewCount.setVisibility(View.VISIBLE);
            favouriteVendorViewHolder.reviewShadow.setVisibility(View.VISIBLE);
            favouriteVendorViewHolder.vendorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);




            favouriteVendorViewHolder.vendorName.setText(vendor.getName());
            favouriteVendorViewHolder.reviewCount.setText(Utils.getDecimalFormat().format(vendor.getReviewCount())+ " ");
            try {
                // An empty image URL jumps to the catch below, which sets the placeholder directly
                // instead of calling Picasso.
                if(TextUtils.isEmpty(vendor.getImage())){
                    throw new Exception();
                }
                Picasso.with(context).load(vendor.getImage())
                        .placeholder(R.drawable.ic_fresh_item_placeholder)
                        .error(R.drawable.ic_fresh_item_placeholder)
                        .into(favouriteVendorViewHolder.vendorImage);
            } catch (Exception e) {
                favouriteVendorViewHolder.vendorImage.setImageResource(R.drawable.ic_fresh_item_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.list_item_favourite_vendor, parent, false);
        // The adapter itself is the listener each holder reports clicks to.
        return new ViewHolderFavouriteVendor(convertView, this);
    }

    public class ViewHolderFavouriteVendor extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public TextView vendorName, reviewCount;
        public ImageView vendorImage;
        public View reviewShadow;

        public ViewHolderFavouriteVendor(final View itemView, final ItemListener listener) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
            vendorImage = (ImageView) itemView.findViewById(R.id.ivFavouriteVendorImage);
            vendorName = (TextView) itemView.findViewById(R.id.tvFavouriteVendorName);
            reviewCount = (TextView) itemView.findViewById(R.id.tvReviewCount);
            reviewShadow = itemView.findViewById(R.id.view_review_shadow);

            // Passes the root layout as the clicked view so that onItemClick's llRoot id check
            // matches, and itemView so that the position can be resolved.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(rootLayout, itemView);
                }
            });
        }
    }

    /**
     * Receives taps on real vendor rows only; the more tile is handled inside the adapter.
     */
    public interface Callback {
        void onVendorClick(MenusResponse.Vendor vendor);
    }
}
