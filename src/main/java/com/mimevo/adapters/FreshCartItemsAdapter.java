/*
 * Lists cart items for checkout in a ListView. Each row has a name, line total, quantity and
 * plus/minus buttons, and one extra subscription row can follow the items. getView reuses or
 * inflates a row and hands it to bindItemView, which fills it and stores the row position in the
 * button tags. The button listeners read those tags and route to incrementQuantity or
 * decrementQuantity. Those methods change the selected quantity directly in the shared items list
 * and report through the Callback, which also decides whether a decrease may go ahead. While the
 * checkout fragment's price dialog is showing, the buttons are disabled and clicks are ignored.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

public class FreshCartItemsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<SubItem> items;
    /**
     * When non-null, getCount adds one row at index items.size() for the subscription.
     */
    private UserCheckoutResponse.SubscriptionInfo subscriptionInfo;
    private Callback callback;
    /**
     * Set only when the given fragment is a FreshCheckoutMergedFragment; otherwise it stays null
     * and the price-dialog checks let every click through.
     */
    private FreshCheckoutMergedFragment checkoutFragment;
    private String currencyCode, currencySymbol;
    /**
     * Read from preferences once in the constructor; value 1 enables the unit text and value 4 the
     * veg/non-veg icon in bindItemView.
     */
    private int appType;

    public FreshCartItemsAdapter(Activity activity, ArrayList<SubItem> items,
                                 boolean tipValid,
                                 Callback callback, Fragment fragment,
                                 String currencyCode, String currencySymbol) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        appType = Prefs.with(activity).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
        if(fragment instanceof FreshCheckoutMergedFragment) {
            checkoutFragment = (FreshCheckoutMergedFragment) fragment;
        }
    }

    @Override
    public int getCount() {
        // Example: three items with subscriptionInfo set give four rows, the fourth being the
        // subscription.
        return items == null ? 0 : subscriptionInfo == null ? items.size() : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a SubItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainViewHolder holder;


        if (convertView == null) {
            // The row is inflated without a parent, so list layout params are set explicitly and
            // scaled by ASSL before the holder is stored as the tag for reuse.
            convertView = inflater.inflate(R.layout.list_item_fresh_cart_item, null);
            holder = new MainViewHolder(convertView, activity);
            holder.root.setLayoutParams(new AbsListView.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ASSL.scaleView(holder.root);
            convertView.setTag(holder);
        } else {
            holder = (MainViewHolder) convertView.getTag();
        }


        holder.position = position;

        bindItemView(holder, position);

        return convertView;
    }

    private void incrementQuantity(int position) {
        // A position past the last item is the subscription row, whose quantity is fixed at one,
        // so a toast rejects the increase.
        if(subscriptionInfo != null && position > items.size() -1 ) {
            Utils.showToast(activity, activity.getResources().getString(R.string.no_more_than_star, 1));
        } else if (items.get(position).getSubItemQuantitySelected() < items.get(position).getStock()) {
            items.get(position).setSubItemQuantitySelected(items.get(position).getSubItemQuantitySelected() + 1);
            callback.onQuantityIncreased(position, items.get(position));
            notifyDataSetChanged();
        } else {
            Utils.showToast(activity, activity.getResources().getString(R.string.no_more_than, items.get(position).getStock()));
        }
    }

    private void decrementQuantity(int position) {
        // The minus button on the subscription row hands control to the callback instead of
        // changing a quantity.
        if(subscriptionInfo != null && position > items.size()-1 ) {
            callback.onSubscriptionInfoClicked();
        } else if (callback.canDecreaseQuantity(position, items.get(position))) {
            items.get(position).setSubItemQuantitySelected((items.get(position).getSubItemQuantitySelected() > 0) ?
                    items.get(position).getSubItemQuantitySelected() - 1 : 0);
            callback.onQuantityDecreased(position, items.get(position));
            notifyDataSetChanged();
        } else {
            callback.onDecreaseBlocked(position, items.get(position));
        }
    }

    /**
     * Stores the given list as is, so later quantity changes are written into it; a null
     * subscriptionInfo removes the extra row.
     */
    public synchronized void updateItems(ArrayList<SubItem> items, UserCheckoutResponse.SubscriptionInfo subscriptionInfo,String currencyCode,String currencySymbol) {
        this.items = items;
        this.subscriptionInfo = subscriptionInfo;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        notifyDataSetChanged();
    }

    public void bindItemView(RecyclerView.ViewHolder holder, final int position) {
        try {
            MainViewHolder mainViewHolder = ((MainViewHolder) holder);
            SubItem item;
            // The row after the cart items shows the subscription
            if(position == items.size()){
                // A temporary SubItem lets the subscription reuse the item binding below; with
                // quantity 1 the shown total is just the subscription price.
                item = new SubItem();
                item.setSubItemName(subscriptionInfo.getName());
                item.setPrice((double)subscriptionInfo.getPrice());
                item.setSubItemQuantitySelected(1);
            }
            else{
                item = items.get(position);
            }
            mainViewHolder.itemName.setText(item.getSubItemName());
            try {
                // Shows the line total: a price of 40 with 3 selected shows 120 in the given
                // currency.
                mainViewHolder.itemPrice.setText(com.mimevo.utils.Utils.formatCurrencyAmount((item.getPrice() * item.getSubItemQuantitySelected()), currencyCode,currencySymbol));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: unit "kg" with 2 selected shows "kg x 2".
            if (appType == 1 && !TextUtils.isEmpty(item.getUnit())) {
                mainViewHolder.unitText.setVisibility(View.VISIBLE);
                mainViewHolder.unitText.setText(item.getUnit() + " x " + item.getSubItemQuantitySelected());
            } else {
                mainViewHolder.unitText.setVisibility(View.GONE);
            }

            mainViewHolder.quantityText.setText(String.valueOf(item.getSubItemQuantitySelected()));

            mainViewHolder.plusButton.setImageResource(R.drawable.ic_plus_dark_selector);
            // Buttons are disabled while the price dialog is open; the click handlers check it
            // again because the dialog can open before the next bind.
            mainViewHolder.plusButton.setEnabled(checkoutFragment == null || !checkoutFragment.isPriceDialogShowing());
            mainViewHolder.minusButton.setEnabled(checkoutFragment == null || !checkoutFragment.isPriceDialogShowing());

            // The last row, whether an item or the subscription, gets a transparent separator.
            if(position == getCount()-1){
                mainViewHolder.separator.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            }
            else{
                mainViewHolder.separator.setBackgroundColor(activity.getResources().getColor(R.color.stroke_light_grey_alpha));
            }

            try {
                if (position == items.size()) {
                    // The subscription row always shows the star drawable instead of an item
                    // image, visible again when a recycled row without an image had hidden it.
                    mainViewHolder.itemImage.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(R.drawable.star)
                            .placeholder(R.drawable.ic_fresh_item_placeholder).fit().centerCrop().error(R.drawable.ic_fresh_item_placeholder)
                            .into(mainViewHolder.itemImage);
                }
                else if (!TextUtils.isEmpty(item.getImage())) {
                    mainViewHolder.itemImage.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load((item.getImage())).placeholder(R.drawable.ic_fresh_item_placeholder).fit().centerCrop().error(R.drawable.ic_fresh_item_placeholder)
                            .into(mainViewHolder.itemImage);
                } else {
                    mainViewHolder.itemImage.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            mainViewHolder.foodTypeImage.setVisibility(appType == 4
                    ? View.VISIBLE : View.GONE);
            mainViewHolder.foodTypeImage.setImageResource(item.getIsVeg() == 1 ? R.drawable.veg : R.drawable.nonveg);


            RelativeLayout.LayoutParams foodTypeParamas = (RelativeLayout.LayoutParams)mainViewHolder.foodTypeImage.getLayoutParams();
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)mainViewHolder.content.getLayoutParams();
            // With the food type icon shown but no item image, the icon moves down 25 scaled units
            // and the content starts at 20; otherwise the icon sits 2 units in and the content
            // starts at 30. Start and end margins are set too, so right-to-left layouts get the
            // same spacing.
            if(mainViewHolder.foodTypeImage.getVisibility() == View.VISIBLE && mainViewHolder.itemImage.getVisibility() == View.GONE){
                foodTypeParamas.setMargins(0, (int)(25* ASSL.Yscale()), 0, 0);
                foodTypeParamas.setMarginStart(0);
                foodTypeParamas.setMarginEnd(0);

                contentParams.setMargins((int)(20* ASSL.Xscale()), 0, 0, 0);
                contentParams.setMarginStart((int)(20* ASSL.Xscale()));
                contentParams.setMarginEnd(0);
            }
            else{
                foodTypeParamas.setMargins((int)(2* ASSL.Xscale()), (int)(2* ASSL.Yscale()), 0, 0);
                foodTypeParamas.setMarginStart((int)(2* ASSL.Xscale()));
                foodTypeParamas.setMarginEnd(0);

                contentParams.setMargins((int)(30* ASSL.Xscale()), 0, 0, 0);
                contentParams.setMarginStart((int)(30* ASSL.Xscale()));
                contentParams.setMarginEnd(0);
            }
            mainViewHolder.foodTypeImage.setLayoutParams(foodTypeParamas);
            mainViewHolder.content.setLayoutParams(contentParams);
            // The click listeners below read the row position back from these tags.
            mainViewHolder.minusButton.setTag(position);
            mainViewHolder.plusButton.setTag(position);

            mainViewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (checkoutFragment != null && checkoutFragment.isPriceDialogShowing()) {
                            return;
                        }
                        int position = (Integer) v.getTag();
                        decrementQuantity(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            mainViewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (checkoutFragment != null && checkoutFragment.isPriceDialogShowing()) {
                            return;
                        }
                        int position = (Integer) v.getTag();
                        incrementQuantity(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the row's views; it is kept as the ListView
     * row's tag and passed to bindItemView.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout root;
        public LinearLayout content;
        private ImageView itemImage, foodTypeImage;
        private ImageView separator, minusButton, plusButton;
        public TextView itemName, itemPrice, quantityText, unitText;
        public int position;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.relative);
            content = (LinearLayout) itemView.findViewById(R.id.linearLayoutContent);
            itemImage = (ImageView) itemView.findViewById(R.id.imageViewItemImage);
            foodTypeImage = (ImageView) itemView.findViewById(R.id.imageViewFoodType);
            separator = (ImageView) itemView.findViewById(R.id.imageViewSep);
            minusButton = (ImageView) itemView.findViewById(R.id.imageViewMinus);
            plusButton = (ImageView) itemView.findViewById(R.id.imageViewPlus);
            itemName = (TextView) itemView.findViewById(R.id.textViewItemName);
            // Name, price and quantity use the primary typeface; the unit uses the secondary one.
            itemName.setTypeface(Fonts.primaryTypeface(context));
            itemPrice = (TextView) itemView.findViewById(R.id.textViewItemPrice);
            itemPrice.setTypeface(Fonts.primaryTypeface(context));
            quantityText = (TextView) itemView.findViewById(R.id.textViewQuantity);
            quantityText.setTypeface(Fonts.primaryTypeface(context));
            unitText = (TextView) itemView.findViewById(R.id.textViewItemUnit);
            unitText.setTypeface(Fonts.secondaryTypeface(context));
        }
    }

    /**
     * Implemented by the host to react to quantity changes and to allow or refuse decreases; the
     * item has already been changed when onQuantityIncreased or onQuantityDecreased is called.
     */
    public interface Callback{
        void onQuantityIncreased(int position, SubItem item);
        void onQuantityDecreased(int position, SubItem item);
        void onSubscriptionInfoClicked();
        boolean canDecreaseQuantity(int position, SubItem item);
        void onDecreaseBlocked(int position, SubItem item);
    }

}
