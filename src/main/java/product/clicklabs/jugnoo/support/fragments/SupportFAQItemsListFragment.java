/*
 * Shows the sub-items of one support panel item as a tappable list and opens whichever sub-item is
 * tapped. newInstance packs the ride and order details, plus the item as a Gson JSON string, into
 * the arguments Bundle. onCreateView unpacks them through loadArguments, builds the list, sets the
 * host's title and wires the adapter callback. That callback hands every stored detail and the
 * tapped sub-item to TransactionUtils.openItemInFragment. onHiddenChanged re-applies the title
 * whenever the fragment is shown again.
 */
package product.clicklabs.jugnoo.support.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mimevo.home.FreshActivity;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.support.TransactionUtils;
import product.clicklabs.jugnoo.support.adapters.SupportFAQItemsAdapter;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;

import production.momo.customer.R;

/**
 * The class has only the implicit no-argument constructor, so all inputs travel through the Bundle
 * set in newInstance, which the framework keeps when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class SupportFAQItemsListFragment extends Fragment implements Constants {

    private FragmentActivity activity;
    private View rootView, shadowView;

    private RelativeLayout rootLayout;
    private CardView cardRoot;
    private RecyclerView itemsRecycler;
    private SupportFAQItemsAdapter adapter;

    /**
     * These context fields are never used for display here; each tap forwards them unchanged to
     * openItemInFragment.
     */
    private int engagementId;
    private String rideDate;
    private ShowPanelResponse.Item item;
    private String phoneNo;
    private int orderId;
    private String orderDate;
    private String supportNumber;
    private int productType;


    /**
     * Requires arguments set by newInstance, or getArguments() returns null and this throws.
     * Absent int keys read as 0 and absent strings as null; the item is rebuilt from its JSON, so
     * it is a separate copy of the object passed to newInstance.
     */
    private void loadArguments() {
        engagementId = getArguments().getInt("engagement_id");
        rideDate = getArguments().getString("ride_date");
        item = new Gson().fromJson(getArguments().getString("item"), ShowPanelResponse.Item.class);
        phoneNo = getArguments().getString("phone_no");
        orderId = getArguments().getInt("order_id");
        orderDate = getArguments().getString("order_date");
        supportNumber = getArguments().getString("support_number");
        productType = getArguments().getInt("product_type");
    }


    /**
     * The host types are checked in turn and only the first match applies; an unrecognised host
     * keeps its title. Any exception, such as a null item, is printed rather than thrown, so view
     * creation carries on.
     */
    private void updateTitle(){
        try {
            if(activity instanceof RideTransactionsActivity){
                activity.setTitle(item.getText());
            } else if(activity instanceof SupportActivity){
                activity.setTitle(item.getText());
            } else if(activity instanceof FreshActivity){
                ((FreshActivity)activity).getTopBar().title.setText(item.getText());
                ((FreshActivity)activity).updateTopBar(this);
                // Only this branch shows the shadow, which onCreateView hides first.
                shadowView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_support_items_list, container, false);

        loadArguments();
        // Both loadArguments and this assignment must run before updateTitle and the adapter,
        // which read item and activity.
        activity = getActivity();

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
        try {
            if (rootLayout != null) {
                // Scaling is skipped when the layout has no root view; a failure is printed and
                // the view is still built.
                new ASSL(activity, rootLayout, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cardRoot = (CardView) rootView.findViewById(R.id.cvRoot);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewItems);
        // With setHasFixedSize(false) below, the list's height can follow its number of rows.
        itemsRecycler.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(activity));
        itemsRecycler.setItemAnimator(new DefaultItemAnimator());
        itemsRecycler.setHasFixedSize(false);
        shadowView = rootView.findViewById(R.id.vShadow);
        shadowView.setVisibility(View.GONE);

        updateTitle();

        // A missing item gives the adapter no rows; the card is hidden below.
        adapter = new SupportFAQItemsAdapter(item != null ? (ArrayList<ShowPanelResponse.Item>) item.getItems() : null, activity, R.layout.list_item_support_faq, new SupportFAQItemsAdapter.Callback() {
            @Override
            public void onClick(int pos, final ShowPanelResponse.Item subItem) {
                // vg stays null for any other host, and the tap then does nothing.
                ViewGroup vg = null;
                if(activity instanceof SupportActivity){
                    vg = ((SupportActivity) activity).getContainer();
                } else if(activity instanceof RideTransactionsActivity){
                    vg = ((RideTransactionsActivity) activity).getContainer();
                } else if(activity instanceof FreshActivity){
                    vg = ((FreshActivity)activity).getMainRelativeLayout();
                }
                if(vg != null) {
                    // The parent item's text is passed with the tapped sub-item, so the opened
                    // fragment knows which item it came from.
                    new TransactionUtils().openItemInFragment(activity, vg, engagementId, rideDate, item.getText(), subItem, phoneNo, orderId, orderDate, supportNumber, productType);
                }
            }
        });
        itemsRecycler.setAdapter(adapter);


        // The card is hidden when the item is missing or has no sub-items, so an empty list shows no
        // empty card.
        if(item != null && item.getItems() != null && item.getItems().size() > 0){
            // For example, an item with three sub-items shows the card, while an item whose
            // sub-item list is null or has size 0 hides it.
            cardRoot.setVisibility(View.VISIBLE);
        } else {
            cardRoot.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views that ASSL scaled in onCreateView, using the same rootLayout
        // reference.
        ASSL.releaseViews(rootLayout);
        System.gc();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is hidden and then shown does not run onCreateView again, so the title
        // is restored here.
        if(!hidden){
            updateTitle();
        }
    }

    public static SupportFAQItemsListFragment newInstance(int engagementId, String rideDate, ShowPanelResponse.Item item,
                                                          String phoneNo, int orderId, String orderDate, String supportNumber,
                                                          int productType) {
        SupportFAQItemsListFragment fragment = new SupportFAQItemsListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("engagement_id", engagementId);
        bundle.putString("ride_date", rideDate);
        // The item is stored as a JSON string, and loadArguments reads it back with the same Gson
        // class mapping.
        bundle.putString("item", new Gson().toJson(item, ShowPanelResponse.Item.class));
        bundle.putString("phone_no", phoneNo);
        bundle.putInt("order_id", orderId);
        bundle.putString("order_date", orderDate);
        bundle.putString("support_number", supportNumber);
        bundle.putInt("product_type", productType);

        fragment.setArguments(bundle);

        return fragment;
    }
}
