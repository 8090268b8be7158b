package com.mimevo.fragments;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.widgets.MySpinner;

import production.momo.customer.R;

/**
 * Checkout screen that combines cart, delivery slot, address, vehicle, payment options, offers and
 * the swipe-to-pay slider. It receives callbacks from the slot, cart, menu cart and promo coupon
 * adapters and dialog.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    private DeliverySlotsAdapter deliverySlotsAdapter;
    private RecyclerView itemsRecyclerView;
    private RelativeLayout layoutTopBar;
    private View rootView;
    private ImageView headerIcon;
    private FreshActivity activity;
    private VehicleTypeAdapterMenus vehicleTypeAdapter;
    private ImageView arrowIcon;
    private List<UserCheckoutResponse.VehiclesList> vehiclesList;
    private TextView addressTagText;
    private int vehicleType;
    private TextView addressText;
    private Bus eventBus;
    private TextView addAddressText;
    private RelativeLayout layoutCoupon;
    private RelativeLayout stripeCardOption;
    private MySpinner subscriptionSpinner;
    private RelativeLayout payStackOption;
    private RelativeLayout mobikwikOption;
    private RelativeLayout iciciOption;
    private RelativeLayout freechargeOption;
    private ImageView iciciUpiRadio;
    private RelativeLayout mivevexPayOption;
    private TextView iciciUpiText;
    private RelativeLayout cashOption;
    private TextView tvMinOrderWarning;
    private LinearLayout footerLayout;
    private LinearLayout llMinOrderContainer;
    private ImageView couponIcon;
    private TextView minOrderText;
    private ImageView addPaytmIcon;
    private TextView tvFreeChargeLabel;
    private ImageView payStackRadio;
    private ImageView cashRadio;
    private int cartItemCount;
    private ImageView ivTick;
    private ImageView closeIcon;
    private ImageView ivOtherCheck;
    private CheckoutSaveData checkoutSaveData;
    private ImageView addStripeCardIcon;
    private int checkoutType;
    private ImageView editIcon;
    private ImageView infoIcon;
    private ImageView mivevexPayRadio;
    private Button btnPlaceOrder;
    private ImageView arrowImage;
    private String subscriptionJson;
    private ImageView defaultRadio;
    private float sliderTouchStartX;
    private ImageView stripeCardIcon;
    private DisplayMetrics displayMetrics;
    private TextView subtotalText;
    private RelativeLayout.LayoutParams sliderLayoutParams;
    private TextView discountText;
    private TextView secondaryAmountText;
    public ArrayList<SubItem> subItems;
    private TextView freeChargeValueText;
    private ArrayList<Tax> taxes;
    private RelativeLayout addressLayout;
    private TextView deliveryText;
    private ArrayList<Tax> deductibleTaxes;
    private RelativeLayout cartTopLayout;
    private RelativeLayout razorPayOption;
    private Tax tax;
    private NonScrollListView chargesListView;
    private RelativeLayout rlWalletContainer;
    private Tax deliveryTax;
    private CheckoutChargesAdapter chargesAdapter;
    private ImageView ivCouponCheck;
    private TextView cartItemsText;
    private ImageView ivAddressCheck;
    private TextView grandTotalText;
    private TextView tvRazorPayLabel;
    private ImageView cartArrow;
    private TextView tvPromoLabel;
    private LinearLayout deliveryFromLayout;
    private ImageView backIcon;
    private LinearLayout couponsContainer;
    private RelativeLayout rlSubscriptionRow;
    private ImageView ivSubscriptionCheck;
    private RecyclerView promoCouponsRecycler;
    private TextView customerNameText;
    private LinearLayout customerInfoLayout;
    private PromoCouponsRecyclerAdapter promoCouponsAdapter;
    private TextView customerPhoneText;
    private TextView couponStatusText;
    private EditText editText;
    private TextView addressText2;
    private LinearLayout layoutScroll;
    private NonScrollListView cartListView;
    private TextView tvCartTotal;
    private EditText etNote;
    private FreshCartItemsAdapter freshCartAdapter;
    private TextView noCouponsText;
    private LinearLayout llCartContainer;
    private CardView cashbackCard;
    private TextView tvIciciHint;
    private RecyclerView couponRecyclerView;
    private CardView cardAddOns;
    private RecyclerView recyclerCoupons;
    private TextView cashbackText;
    private RecyclerView menuRecyclerView;
    private View viewMinOrderDivider;
    private LinearLayout layoutVehicles;
    private TextView noSlotsText;
    private TextView addressTypeText;
    private ArrayList<Slot> slots = new ArrayList<>();
    private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
    private double couponDiscount = 0;
    private boolean isSubscriptionEnabled = false;
    private boolean cartModified = false;
    /**
     * Placeholder for "no coupon", using id -1. It is rebuilt in onCreateView because getString
     * needs the fragment attached, which is not yet true while fields are initialised.
     */
    private PromoCoupon noCoupon = new CouponInfo(-1, "");
    private SubscriptionData.Subscription subscription = null;
    private ArrayList<Item> menuItems = new ArrayList<>();
    private double chargesTotal = 0d;
    private String orderViaChatTitle = "";
    private String orderViaChatSubtitle = "";
    private int addressId = -1;
    private boolean isSlotSelected = false;
    private int checkoutStep = 0;
    private ApiFetchWalletBalance apiWalletBalance = null;
    HashMap<String, Object> params = new HashMap<>();
    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_fresh_checkout_merged, container, false);

        // The localized label replaces the empty one, and this same instance is later passed to
        // setSelectedPromoCoupon as the default choice.
        noCoupon = new CouponInfo(-1, getString(R.string.dont_apply_coupon_on_this_ride));
        cartModified = false;
        activity = (FreshActivity) getActivity();
        activity.setCheckoutFragment(FreshCheckoutMergedFragment.this);
        activity.setRefreshCart(false);
        // The app type decides which checkout flow applies. With no stored value it falls back to
        // Data.defaultAppType.
        checkoutType = Prefs.with(activity).getInt("sp_apptype", Data.defaultAppType);
        GAUtils.trackScreenView(activity.getGaCategory() + "Checkout ");
        GAUtils.trackScreenView(activity.getGaCategory() + "Checkout V2 ");

        tvFreeChargeLabel = rootView.findViewById(R.id.labelOrMinOrder);
        tvFreeChargeLabel.setTypeface(tvFreeChargeLabel.getTypeface(), Typeface.BOLD);
        addressLayout = rootView.findViewById(R.id.linearLayoutRoot);
        tvMinOrderWarning = rootView.findViewById(R.id.tv_min_order_label);
        llMinOrderContainer = rootView.findViewById(R.id.layout_min_order);
        minOrderText = rootView.findViewById(R.id.tv_order_via_fatafaat);
        minOrderText.setTypeface(minOrderText.getTypeface(), Typeface.BOLD);
        minOrderText.setText(getString(R.string.action_order_via_fatafat, getString(R.string.fatafat_text)));
        minOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GAUtils.event("FATAFAT 3.0 ", "Min Order ", "Order Via Fatafat ");
                    openOrderViaChat(activity, menuItems, subItems, activity, couponDiscount, orderViaChatTitle, orderViaChatSubtitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Layout scaling is wrapped so that a failure only logs and does not stop the view from
        // being built.
        try {
            if (addressLayout != null) {
                new ASSL(activity, addressLayout, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataLoaded = false;
        eventBus = activity.getBus();
        isSubscriptionEnabled = false;
        checkoutSaveData = new CheckoutSaveData();
        // Menu and customer-delivery checkouts reset vehicle, address, slot and step state every
        // time the view is created, so nothing from an earlier checkout carries over.
        if (isMenuOrCustomerDelivery()) {
            try {
                // The null guard must come before clear(), which would otherwise throw.
                if (menuItems == null) {
                    menuItems = new ArrayList<>();
                }
                menuItems.clear();
                vehicleTypeAdapter = null;
                vehicleType = 2217;
                addressId = -1;
                vehiclesList = null;
                isSlotSelected = false;
                checkoutStep = 0;
                checkHomeUtil();
                // getCartItems receives the just-emptied list, and its result replaces the field.
                menuItems = FreshCheckoutMergedFragment.getCartItems(activity, menuItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            subItems = activity.getSubItemsList();
            try {
                if (checkoutType == 2 && activity.getProductsResponse() != null
                        && activity.getProductsResponse().getCategories() != null) {
                    ((Category) activity.getProductsResponse().getCategories().get(0)).getCategoryId().intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A pending history entry, such as a reorder, selects its delivery address only when that
        // address matches a saved place. Pending state and dataLoaded are set whether or not a
        // match is found.
        try {
            if (Data.getHistoryDatum() != null) {
                List<SearchResult> list = new HomeUtil().getSavedPlaces(activity);
                for (SearchResult searchResult : list) {
                    if (Data.getHistoryDatum().getDeliveryAddress().equals(searchResult.getAddress())) {
                        activity.setSelectedAddress(Data.getHistoryDatum().getDeliveryAddress());
                        activity.setSelectedAddressType(Data.getHistoryDatum().getAddressType());
                        break;
                    }
                }
                activity.setPendingState(true);
                dataLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The history entry is cleared after use, so it affects only this one checkout. If the
        // block above threw, it is still cleared.
        Data.setHistoryDatum((HistoryResponse.Datum) null);
        activity.setLocation(new LatLng(activity.getCurrentLatLng().latitude, activity.getCurrentLatLng().longitude));

        TextView textViewDeliverySlot = rootView.findViewById(R.id.textViewDeliverySlot);
        textViewDeliverySlot.setTypeface(Fonts.titleFont(activity));
        TextView textViewDeliveryAddress = rootView.findViewById(R.id.textViewDeliveryAddress);
        textViewDeliveryAddress.setTypeface(Fonts.titleFont(activity));
        TextView textViewPaymentVia = rootView.findViewById(R.id.textViewPaymentVia);
        textViewPaymentVia.setTypeface(Fonts.titleFont(activity));
        TextView textViewOffers = rootView.findViewById(R.id.textViewOffers);
        textViewOffers.setTypeface(Fonts.titleFont(activity));

        cartTopLayout = rootView.findViewById(R.id.relativeLayoutCartTop);
        cartItemsText = rootView.findViewById(R.id.textViewCartItems);
        cartItemsText.setTypeface(Fonts.titleFont(activity));
        grandTotalText = rootView.findViewById(R.id.textViewCartTotalUndiscount);
        grandTotalText.setTypeface(Fonts.titleFont(activity));
        cartArrow = rootView.findViewById(R.id.imageViewCartArrow);
        backIcon = rootView.findViewById(R.id.imageViewDeleteCart);
        ivSubscriptionCheck = rootView.findViewById(R.id.imageViewCartSep);
        customerInfoLayout = rootView.findViewById(R.id.linearLayoutCartExpansion);
        couponStatusText = rootView.findViewById(R.id.tvBecomeStar);
        couponStatusText.setTypeface(Fonts.titleFont(activity));
        couponStatusText.setText(getString(R.string.become_a_mivevex_star, getString(com.razorpay.R.string.app_name)));
        addressText2 = rootView.findViewById(R.id.tvStarOffer);
        addressText2.setTypeface(Fonts.titleFont(activity));
        cartListView = rootView.findViewById(R.id.listViewCart);
        recyclerCoupons = rootView.findViewById(R.id.rvStripeCards);
        recyclerCoupons.setLayoutManager(new LinearLayoutManager(activity));
        recyclerCoupons.setHasFixedSize(false);
        menuRecyclerView = rootView.findViewById(R.id.rvPayStackCards);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        menuRecyclerView.setHasFixedSize(false);
        chargesListView = rootView.findViewById(R.id.listViewCharges);
        // The charges list starts with two rows, subtotal then total, both seeded with the current
        // cart value. Code that reads it by position depends on this order.
        taxes = new ArrayList<>();
        deductibleTaxes = new ArrayList<>();
        tax = new Tax(activity.getString(R.string.sub_total), activity.getCartValue());
        deliveryTax = new Tax(activity.getString(R.string.total).toUpperCase(), activity.getCartValue());
        taxes.add(tax);
        taxes.add(deliveryTax);

        llCartContainer = rootView.findViewById(R.id.linearLayoutDeliverySlot);
        couponRecyclerView = rootView.findViewById(R.id.recyclerViewDeliverySlots);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        couponRecyclerView.setItemAnimator(new DefaultItemAnimator());
        couponRecyclerView.setHasFixedSize(false);
        // The adapter holds the same slots list as this fragment. Slot updates must change this
        // list in place, not replace it, or the adapter keeps showing stale data.
        deliverySlotsAdapter = new DeliverySlotsAdapter(activity, slots, FreshCheckoutMergedFragment.this);
        couponRecyclerView.setAdapter(deliverySlotsAdapter);
        noSlotsText = rootView.findViewById(R.id.textViewNoDeliverySlot);
        noSlotsText.setTypeface(Fonts.titleFont(activity));
        noSlotsText.setVisibility(View.GONE);
        // Slot selection is hidden for menu and customer-delivery flows. This matches the
        // place-order check, which requires a slot only outside those flows.
        if (isMenuOrCustomerDelivery()) {
            llCartContainer.setVisibility(View.GONE);
        }
        tvCartTotal = rootView.findViewById(R.id.textViewDeliveryInstructions);
        tvCartTotal.setTypeface(Fonts.titleFont(activity));
        editText = rootView.findViewById(R.id.editTextDeliveryInstructions);
        editText.setTypeface(Fonts.bodyFont(activity));

        if (isMenuOrCustomerDelivery()) {
            tvCartTotal.setText(R.string.delivery_instructions_for_menus);
            editText.setHint(R.string.add_special_notes_for_menus);
        } else {
            tvCartTotal.setText(R.string.delivery_instructions);
            editText.setHint(R.string.add_special_notes);
        }

        layoutTopBar = rootView.findViewById(R.id.relativeLayoutDeliveryAddress);
        headerIcon = rootView.findViewById(R.id.imageViewAddressType);
        arrowIcon = rootView.findViewById(R.id.imageViewDeliveryAddressForward);
        addressTagText = rootView.findViewById(R.id.textViewAddressName);
        addressTagText.setTypeface(Fonts.titleFont(activity));
        addressText = rootView.findViewById(R.id.textViewAddressValue);
        addressText.setTypeface(Fonts.bodyFont(activity));
        addAddressText = rootView.findViewById(R.id.tv_no_address_alert);

        deliveryFromLayout = rootView.findViewById(R.id.llDeliveryFrom);

        rlSubscriptionRow = rootView.findViewById(R.id.rlDeliveryFrom);
        customerNameText = rootView.findViewById(R.id.tvRestName);
        customerPhoneText = rootView.findViewById(R.id.tvRestAddress);

        viewMinOrderDivider = rootView.findViewById(R.id.shadow_top_min_order);

        footerLayout = rootView.findViewById(R.id.linearLayoutWalletContainer);
        footerLayout.setVisibility(View.GONE);

        layoutCoupon = rootView.findViewById(R.id.relativeLayoutPaytm);
        stripeCardOption = rootView.findViewById(R.id.relativeLayoutStripeCard);
        payStackOption = rootView.findViewById(R.id.relativeAddPayStackCard);

        iciciOption = rootView.findViewById(R.id.rlIciciUpi);
        mobikwikOption = rootView.findViewById(R.id.relativeLayoutMobikwik);
        freechargeOption = rootView.findViewById(R.id.relativeLayoutFreeCharge);
        mivevexPayOption = rootView.findViewById(R.id.relativeLayoutMivevexPay);
        cashOption = rootView.findViewById(R.id.relativeLayoutCash);
        etNote = rootView.findViewById(R.id.edtIciciVpa);
        iciciUpiText = rootView.findViewById(R.id.tv_label_below_edt_icici);

        couponIcon = rootView.findViewById(R.id.imageViewPaytmRadio);
        payStackRadio = rootView.findViewById(R.id.imageViewPayStackRadio);
        ivOtherCheck = rootView.findViewById(R.id.imageViewStripeRadio);
        addStripeCardIcon = rootView.findViewById(R.id.imageViewAddStripeCard);
        ImageView imageViewAddPayStackCard = rootView.findViewById(R.id.imageViewAddPayStackCard);
        addPaytmIcon = rootView.findViewById(R.id.imageViewAddPaytm);
        ivTick = rootView.findViewById(R.id.imageViewRadioMobikwik);
        iciciUpiRadio = rootView.findViewById(R.id.ivRadioIciciUpi);
        closeIcon = rootView.findViewById(R.id.imageViewAddMobikwik);
        editIcon = rootView.findViewById(R.id.imageViewRadioFreeCharge);
        infoIcon = rootView.findViewById(R.id.imageViewAddFreeCharge);
        mivevexPayRadio = rootView.findViewById(R.id.imageViewRadioMivevexPay);
        arrowImage = rootView.findViewById(R.id.imageViewAddMivevexPay);
        defaultRadio = rootView.findViewById(R.id.imageViewCashRadio);
        subtotalText = rootView.findViewById(R.id.textViewPaytmValue);
        discountText = rootView.findViewById(R.id.tvStripeCardNumber);
        deliveryText = rootView.findViewById(R.id.tvPayStackCardNumber);
        stripeCardIcon = rootView.findViewById(R.id.ivStripeCardIcon);
        cashRadio = rootView.findViewById(R.id.ivPayStackIcon);
        subtotalText.setTypeface(Fonts.titleFont(activity));
        discountText.setTypeface(Fonts.titleFont(activity));
        deliveryText.setTypeface(Fonts.titleFont(activity));
        secondaryAmountText = rootView.findViewById(R.id.textViewMobikwikValue);
        secondaryAmountText.setTypeface(Fonts.titleFont(activity));
        freeChargeValueText = rootView.findViewById(R.id.textViewFreeChargeValue);
        freeChargeValueText.setTypeface(Fonts.titleFont(activity));

        TextView textViewCash = rootView.findViewById(R.id.textViewCash);
        textViewCash.setTypeface(Fonts.titleFont(activity));
        TextView textViewMivevexPay = rootView.findViewById(R.id.textViewMivevexPay);
        textViewMivevexPay.setTypeface(Fonts.titleFont(activity));
        razorPayOption = rootView.findViewById(R.id.rlOtherModesToPay);
        ivCouponCheck = rootView.findViewById(R.id.ivOtherModesToPay);
        tvRazorPayLabel = rootView.findViewById(R.id.tvOtherModesToPay);

        rlWalletContainer = rootView.findViewById(R.id.rlUPI);
        ivAddressCheck = rootView.findViewById(R.id.ivUPI);
        tvPromoLabel = rootView.findViewById(R.id.tvUPI);

        noCouponsText = rootView.findViewById(R.id.tvNoAvailableOffers);
        noCouponsText.setTypeface(Fonts.titleFont(activity));
        CardView cvOffersAvailable = rootView.findViewById(R.id.cvOffersAvailable);
        couponsContainer = rootView.findViewById(R.id.linearLayoutOffers);
        promoCouponsRecycler = rootView.findViewById(R.id.listViewOffers);
        promoCouponsRecycler.setNestedScrollingEnabled(false);
        promoCouponsRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Like the slots adapter, this adapter shares the promoCoupons list, so coupons must be
        // updated in that list itself.
        promoCouponsAdapter = new PromoCouponsRecyclerAdapter(activity, R.layout.list_item_fresh_promo_coupon, promoCoupons, FreshCheckoutMergedFragment.this, promoCouponsRecycler);
        promoCouponsRecycler.setAdapter(promoCouponsAdapter);

        ScrollView scrollView = rootView.findViewById(com.razorpay.R.id.scrollView);
        layoutScroll = rootView.findViewById(R.id.linearLayoutMain);
        TextView textViewScroll = rootView.findViewById(R.id.textViewScroll);

        cashbackCard = rootView.findViewById(R.id.cvStarSavings);
        cashbackCard.setVisibility(View.GONE);
        TextView tvStarSavings = rootView.findViewById(R.id.tvStarSavings);
        tvStarSavings.setTypeface(Fonts.titleFont(activity));
        cashbackText = rootView.findViewById(R.id.tvStarSavingsValue);
        cashbackText.setTypeface(Fonts.titleFont(activity));

        cardAddOns = rootView.findViewById(R.id.cvBecomeStar);
        cardAddOns.setVisibility(View.GONE);

        subscriptionSpinner = rootView.findViewById(R.id.simpleSpinner);

        btnPlaceOrder = rootView.findViewById(R.id.btnAddStar);

        layoutVehicles = rootView.findViewById(R.id.linearLayoutDeliveryVehicles);
        addressTypeText = rootView.findViewById(R.id.textViewChooseVehicle);
        CardView cvVehicles = rootView.findViewById(R.id.cvVehicles);
        itemsRecyclerView = rootView.findViewById(R.id.rvVehicles);
        itemsRecyclerView.setVisibility(View.GONE);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(activity, LinearLayoutManager.HORIZONTAL, false));
        itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Failure to set the slider hint is ignored, so the rest of setup still runs.
        try {
            activity.sliderText.setText(getString(R.string.swipe_to_confirm));
        } catch (Exception ignored) {
        }

        // Display metrics and the slider's layout params are captured once. The touch listener
        // then changes these same params and re-applies them on each move.
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        sliderLayoutParams = (RelativeLayout.LayoutParams) activity.tvSlide.getLayoutParams();

        tvIciciHint = rootView.findViewById(R.id.tvUPICashback);
        tvIciciHint.setTypeface(tvIciciHint.getTypeface(), Typeface.ITALIC);

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription is parsed from the stored JSON at click time, and its name is
                // sent as the analytics label.
                subscription = new Gson().fromJson(subscriptionJson, SubscriptionData.Subscription.class);
                fetchCheckoutWithoutReferral(subscription, false);
                GAUtils.event(activity.getGaCategory(), "Checkout Subscription Added ", subscription.getName());
            }
        });
        // The empty listener makes the slider container clickable. Taps on it are consumed there
        // instead of reaching the views underneath.
        activity.rlSliderContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        rlSubscriptionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof FreshActivity) {
                    if (isMenuOrCustomerDelivery()) {
                        GAUtils.event(activity.getGaCategory(), "Checkout ", "Delivery From Clicked ");
                    }
                }
                // isMenusOpen is set only when neither the vendor menu nor the merchant info
                // fragment exists yet.
                if (activity.getVendorMenuFragment() == null && activity.getMerchantInfoFragment() == null) {
                    activity.isMenusOpen = true;
                }
                activity.openVendorMenu(false);
            }
        });
        // The minimum height is scaled from a base of 116. For example, a scale factor of 1.5
        // gives 174 px.
        rlSubscriptionRow.setMinimumHeight((int) (ASSL.scaleFactor() * 116f));

        // All payment rows share one listener, which tells them apart by the clicked view.
        cashOption.setOnClickListener(paymentOptionClickListener);
        layoutCoupon.setOnClickListener(paymentOptionClickListener);
        stripeCardOption.setOnClickListener(paymentOptionClickListener);
        payStackOption.setOnClickListener(paymentOptionClickListener);
        mobikwikOption.setOnClickListener(paymentOptionClickListener);
        freechargeOption.setOnClickListener(paymentOptionClickListener);
        mivevexPayOption.setOnClickListener(paymentOptionClickListener);
        rlWalletContainer.setOnClickListener(paymentOptionClickListener);
        razorPayOption.setOnClickListener(paymentOptionClickListener);
        iciciOption.setOnClickListener(paymentOptionClickListener);

        // Checkout always starts with the "don't apply coupon" entry selected.
        activity.setSelectedPromoCoupon(noCoupon);

        layoutTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getTransactionUtils().openDeliveryAddressFragment(activity, activity.getMainRelativeLayout(), false);
            }
        });

        // Checks run in a fixed order: minimum order amount (menu flows only), then the
        // connection-lost retry, then slot (non-menu flows), then address, then payment validity.
        // Every failing branch resets the slider so the user can swipe again.
        activity.buttonPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with a minimum order of 200 and a payable amount of 150, a toast shows
                // the formatted 200 and no order is placed.
                if (isMenuOrCustomerDelivery() && getPayableAmount(false) < activity.getVendor().getMinimumOrderAmount()) {
                    Utils.showToast((Context) activity, getResources().getString(R.string.minimum_order_amount_is_format,
                            Utils.getMoneyDecimalFormat().format(activity.getVendor().getMinimumOrderAmount())));
                    resetSlider();
                } else {
                    // When the button shows the connection-lost text, the click retries the
                    // checkout fetch instead of placing an order.
                    if (activity.buttonPlaceOrder.getText().toString().equalsIgnoreCase
                            (getActivity().getResources().getString(R.string.connection_lost_try_again))) {
                        fetchCheckoutWithoutReferral(subscription, false);
                    } else if (!isMenuOrCustomerDelivery() && activity.getSlot() == null) {
                        product.clicklabs.jugnoo.utils.Utils.showToast(activity, activity.getResources().getString(R.string.please_select_a_delivery_slot));
                        resetSlider();
                    } else if (isAddressMissing() || TextUtils.isEmpty(activity.getSearchQuery2())) {
                        product.clicklabs.jugnoo.utils.Utils.showToast(activity, activity.getResources().getString(R.string.please_select_a_delivery_address));
                        resetSlider();
                    } else {
                        if (MyApplication.getInstance().getPaymentHelper().isPaymentValid(activity, activity.getPaymentOption().getOrdinal(), activity.getPromoCoupon())) {
                            // Special instructions are saved trimmed just before the order is
                            // placed. The text watcher saves them untrimmed.
                            activity.setSpecialInstructions(editText.getText().toString().trim());
                            onPlaceOrderClicked();
                            noOp();
                        } else {
                            resetSlider();
                        }
                    }
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showClearCartDialog();
            }
        });
        // Collapsing the cart hides the list and separator and turns the arrow to 180°. Expanding
        // shows them and turns it back to 0°. The delete icon stays hidden in both states.
        cartTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartListView.getVisibility() == View.VISIBLE) {
                    ivSubscriptionCheck.setVisibility(View.GONE);
                    cartListView.setVisibility(View.GONE);
                    backIcon.setVisibility(View.GONE);
                    cartArrow.setRotation(180);
                } else {
                    ivSubscriptionCheck.setVisibility(View.VISIBLE);
                    cartListView.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.GONE);
                    cartArrow.setRotation(0);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is pushed to the activity, so the note is there even if the order is
                // placed without this screen reading it again.
                activity.setSpecialInstructions("" + editable);
            }
        });
        // This replaces the empty CheckoutSaveData created earlier with the activity's saved one.
        // Its stored instructions are restored to the activity but not written into the edit box.
        checkoutSaveData = activity.getCheckoutSaveData();
        activity.setSpecialInstructions(checkoutSaveData.getSpecialInstructions());
        customerInfoLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.GONE);
        activity.setCheckoutVisible(true);

        // Swipe-to-pay slider: follows the finger and places the order once dragged far enough
        activity.tvSlide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start X is recorded for the gesture. Position maths below uses raw X
                        // minus the slider's start margin.
                        sliderTouchStartX = event.getRawX();
                        GAUtils.event(activity.getGaCategory(), "Checkout ", "Pay Slider Started ");
                        break;
                    case MotionEvent.ACTION_UP:
                        // A swipe confirms only when released past 60% of (track width − half
                        // thumb width). The half width uses integer division. Example: track 1000
                        // and thumb 200 give a threshold of (1000 − 100) × 0.6 = 540. Releasing at
                        // 500 resets the slider, and releasing at 600 confirms.
                        if ((event.getRawX() - getSliderMarginStart()) < (activity.relativeLayoutSlider.getWidth() - activity.tvSlide.getWidth() / 2) * 0.6f) {
                            resetSlider();
                        } else {
                            // The thumb animates to the far end, track width minus thumb width
                            // (800 in the example above).
                            animateSlide(sliderLayoutParams.getMarginStart(), (float) (activity.relativeLayoutSlider.getWidth() - activity.tvSlide.getWidth()));
                            setSliderConfirmed();
                            // Confirmation reuses the place-order button's click, so all its
                            // checks apply. Any check that fails resets the slider.
                            activity.buttonPlaceOrder.performClick();
                            GAUtils.event(activity.getGaCategory(), "Checkout ", "Pay Slider Ended ");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The thumb moves only while the finger stays between half a thumb from
                        // either end. Outside that band, move events are ignored, which keeps the
                        // thumb inside the track.
                        if (event.getRawX() - getSliderMarginStart() > activity.tvSlide.getWidth() / 2 &&
                                event.getRawX() - getSliderMarginStart() < activity.relativeLayoutSlider.getWidth() - (activity.tvSlide.getWidth() / 2)) {
                            // Both leftMargin and marginStart are set so the position matches in
                            // left-to-right and right-to-left layouts.
                            sliderLayoutParams.leftMargin = (int) offsetForCenter(event.getRawX() - getSliderMarginStart());
                            sliderLayoutParams.setMarginStart((int) offsetForCenter(event.getRawX() - getSliderMarginStart()));
                            activity.relativeLayoutSlider.updateViewLayout(activity.tvSlide, sliderLayoutParams);
                            activity.sliderText.setVisibility(View.VISIBLE);
                            // Progress is position divided by (track − thumb). Example: 480 /
                            // (1000 − 200) = 0.6. The same value drives the overlay alpha, and the
                            // hint text hides once it passes 0.6.
                            float sliderFactor = ((event.getRawX() - getSliderMarginStart()) / (activity.relativeLayoutSlider.getWidth() - activity.tvSlide.getWidth()));
                            activity.viewAlpha.setAlpha(sliderFactor);
                            if (sliderFactor > 0.6f) {
                                activity.sliderText.setVisibility(View.GONE);
                            } else {
                                activity.sliderText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, is what makes the view
                // receive the later MOVE and UP events of the gesture.
                return true;
            }
        });
        try {
            // A flag of 1 shows the slider and hides the button. Any other value does the reverse.
            // If reading the flag throws, neither view's visibility is changed here.
            if (Data.userData.getCheckoutSliderEnabled() == 1) {
                activity.rlSliderContainer.setVisibility(View.VISIBLE);
                activity.buttonPlaceOrder.setVisibility(View.GONE);
            } else {
                activity.buttonPlaceOrder.setVisibility(View.VISIBLE);
                activity.rlSliderContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The slider starts at its reset position every time the view is created.
        resetSlider();
        setMinOrderVisibility(false);
        return rootView;
    }

}
