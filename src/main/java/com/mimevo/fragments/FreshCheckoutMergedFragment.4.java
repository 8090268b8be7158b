package com.mimevo.fragments;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.bus.AddressAdded;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

import production.momo.customer.R;

/**
 * Checkout screen covering address, cart, charges and payment options. It also acts as the
 * callback for slots, cart items, promo coupons and menus cart items.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {
    public ArrayList<SubItem> subItems;
    private final String logTag = FreshCheckoutMergedFragment.class.getSimpleName();
    private View rootView;
    private FreshActivity activity;

    private int checkoutType;

    /**
     * Static filter for the ICICI status broadcast, shared by all instances.
     */
    private static final IntentFilter iciciStatusFilter = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");

    private TextView noSlotsText;
    private RelativeLayout rlWalletContainer;
    private double couponDiscount = 0;
    private double originalAmount = 0;
    private RelativeLayout layoutTopBar;
    private ImageView backIcon;
    private TextView tvTopHeading;
    private ImageView headerIcon;
    private TextView addressText, addressTagText;
    private ImageView editIcon, arrowIcon;

    private RelativeLayout addressLayout;
    private RelativeLayout relativeLayoutCart;
    private LinearLayout linearLayoutCartItems;
    private LinearLayout linearLayoutSlots;
    private LinearLayout footerLayout;
    private DeliverySlotsAdapter deliverySlotsAdapter;
    private RelativeLayout.LayoutParams layoutParams;
    private CardView cardAddOns;
    private Bus eventBus;
    private int checkoutTypeUnused;

    private NonScrollListView cartListView;
    private CheckoutChargesAdapter chargesAdapter;
    private Tax tax;

    private ImageView cashRadio;

    private ImageView defaultRadio;
    private RelativeLayout cashOption, mobikwikOption, freechargeOption,  mivevexPayOption;
    private RelativeLayout layoutCoupon;
    private RelativeLayout razorPayOption;
    private TextView tvRazorPayLabel, tvPromoLabel;

    private TextView discountText, deliveryText, subtotalText, grandTotalText;
    private TextView couponStatusText;
    private RelativeLayout couponLayout;


    private RecyclerView menuRecyclerView;
    private RecyclerView recyclerCoupons;
    private StripeCardAdapter stripeCardAdapter;
    private StripeCardAdapter payStackCardAdapter;
    private ImageView cardIcon, cartIcon;
    private ImageView ivStripeCard;
    private TextView tvStripeCardLabel;
    private RelativeLayout payStackOption;

    private TextView iciciUpiText, tvIciciHint;
    private EditText etNote;



    private ImageView ivOtherCheck, ivTick;
    private String clientId;
    private RelativeLayout iciciOption;
    private ImageView couponIcon, closeIcon;

    private OrderCompletDialog orderCompleteDialog;
    private boolean isPlacingOrder;
    private CheckoutRequestPaymentDialog paymentRequestDialog;

    private boolean isRazorPaySelected;


    private boolean isSubscriptionEnabled = false;
    private SubscriptionData.Subscription subscription = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ASSL.releaseViews(addressLayout);
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the wallet-update receiver that onStart registers.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }


    /**
     * On a wallet update, pushes the current default payment option to the activity. It then
     * reruns onResume to redraw the payment views and fetch checkout again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            activity.setPaymentOption(getCurrentPaymentOption());
            onResume();

        }
    };


    /**
     * When the fragment is hidden, the activity's alpha state is saved in isRazorPaySelected. When
     * it is shown again, that state is restored after onResume has refreshed the views.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            activity.updateTopBar(this);
            onResume();
            activity.setViewAlphaEnabled(isRazorPaySelected);
        } else {
            isRazorPaySelected = activity.isViewAlphaEnabled();
        }
    }


    private boolean dataLoaded = false;

    /**
     * Reposts itself every pollIntervalMs until it is removed in onPause. onResume starts it only
     * while isPlacingOrder is set.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            fetchIciciStatus();
            activity.getHandler().postDelayed(this, pollIntervalMs);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ICICI status poll so no fetch runs while paused. removeCallbacks drops every
        // pending post of this runnable.
        activity.getHandler().removeCallbacks(pollRunnable);
        if (paymentRequestDialog != null) {
            paymentRequestDialog.pause();
        }
        // An exception while unregistering is only logged, so the pause still completes.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(iciciStatusReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // onResume is also called from onHiddenChanged and from refreshReceiver, so it does its
        // work only while this fragment is the current one.
        if (activity.getCurrentFragment() instanceof FreshCheckoutMergedFragment) {
            try {
                // Runs after a 150 ms delay. Checkout is fetched again only while neither the
                // order-complete dialog nor the payment request dialog is showing, so a refetch
                // does not run underneath either of them.
                activity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPaymentOptions();
                        refreshPaymentViews();

                        if ((orderCompleteDialog == null || orderCompleteDialog.getDialog() == null || !orderCompleteDialog.getDialog().isShowing()) && (paymentRequestDialog == null ||  !paymentRequestDialog.isShowing())) {
                            fetchCheckoutWithoutReferral(subscription, false);
                        }
                    }
                }, 150);

                if (Data.userData != null && Data.userData.shouldHideAddOns()) {
                    cardAddOns.setVisibility(View.GONE);
                }

                // poller for ICICI status
                if (isPlacingOrder) {
                    // The first poll runs after 1000 ms, then repeats at pollIntervalMs.
                    activity.getHandler().postDelayed(pollRunnable, 1000);
                }

                if (paymentRequestDialog != null && paymentRequestDialog.isShowing()) {
                    paymentRequestDialog.resume();
                }

                // Registered on each qualifying resume and unregistered in onPause.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(iciciStatusReceiver, iciciStatusFilter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // Both the wallet-update receiver and the event bus are registered before super.onStart.
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, new IntentFilter("INTENT_ACTION_WALLET_UPDATE"));
        eventBus.register(this);
        super.onStart();
    }


    @Override
    public void onStop() {
        eventBus.unregister(this);
        // While a subscription is enabled, the checkout-active flag is kept on stop.
        if (!isSubscriptionEnabled) {
            activity.setCheckoutActive(false);
        }
        super.onStop();
    }

    /**
     * Receives events only between onStart and onStop, while registered on the bus. Failed address
     * additions are ignored.
     */
    @Subscribe
    public void onUpdateListEvent(AddressAdded event) {
        if (event.success) {
            updateAddressView();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The 50 ms delay lets llPayViewContainer be measured first. Its measured height becomes
        // the bottom padding of addressLayout, so the pay bar does not cover the content.
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAddressView();
                updateCustomerInfo("");
                refreshPaymentSummary();
                fetchWalletBalance();

                addressLayout.setPaddingRelative(0, 0, 0, activity.llPayViewContainer.getMeasuredHeight());
            }
        }, 50);
    }


    /**
     * For checkoutType 1, the delivery config value is used when it is not null. For checkoutType
     * 2, the takeaway config value is used unless it is -1. Anything else falls back to BOTH.
     */
    private int getApplicablePaymentMode() {
        if (checkoutType == 1 && activity.getUserCheckoutResponse() != null
                && activity.getUserCheckoutResponse().getDeliveryConfig().getApplicablePaymentMode() != null) {
            return activity.getUserCheckoutResponse().getDeliveryConfig().getApplicablePaymentMode();
        }
        if (checkoutType == 2 && activity.getUserCheckoutResponse() != null
                && activity.getUserCheckoutResponse().getTakeawayConfig().getApplicablePaymentMode() != -1) {
            return activity.getUserCheckoutResponse().getTakeawayConfig().getApplicablePaymentMode();
        }
        return ApplicablePaymentMode.BOTH.getOrdinal();
    }

    private float getSliderMarginStart() {
        return ((RelativeLayout.LayoutParams) activity.relativeLayoutSlider.getLayoutParams()).getMarginStart();
    }

    private PaymentOption getCurrentPaymentOption() {
        return MyApplication.getInstance().getPaymentHelper().getDefaultPaymentOption();
    }



    /**
     * Adds the tax computed on couponDiscount to originalAmount. Without tax details the total is
     * originalAmount alone.
     */
    private double getPromoAdjustedTotal() {
        if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getTaxDetails() != null) {
            return originalAmount + activity.getUserCheckoutResponse().getTaxDetails().calculate(couponDiscount);
        }
        else return originalAmount;
    }



    /**
     * Sums per-item savings, not the cart price: (old price − price) × quantity. For example, old
     * price "50", price 40 and quantity 3 add 30. Items with an empty old price are skipped. If a
     * parse fails or subItems is null, the loop stops and the amount added so far is returned, or
     * 0.
     */
    private double getCartSubtotal() {
        double total = 0;
        try {

            // items without an old price are skipped
            for (SubItem cartItem : subItems) {
                if(!TextUtils.isEmpty(cartItem.getOldPrice())) {
                    total += (Double.parseDouble(cartItem.getOldPrice()) - cartItem.getPrice()) * cartItem.getQuantity();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }


    /**
     * Returns 0 when there is no checkout response.
     */
    private double getCouponDiscount() {
        if (activity.getUserCheckoutResponse() != null) {
            return activity.getUserCheckoutResponse().getDiscount(couponDiscount, getPromoAdjustedTotal());
        }
        return 0;
    }


    private boolean isDeliveryOrder() {
        return checkoutType == 1;
    }

    private boolean isPickupOrder() {
        return checkoutType == 4;
    }

    /**
     * Returns 0 when paying cash on a menus or customer-delivery order. Otherwise the wallet
     * covers up to its balance. For example, 120 payable and a balance of 80 gives 80.
     */
    private double getWalletAmountUsed() {
        if (isMenuOrCustomerDelivery() && activity.getPaymentOption() == PaymentOption.CASH) {
            return 0;
        } else {
            return Math.min(getRemainingPayable2(), Data.userData.getWalletBalance());
        }
    }


    /**
     * Rebuilds the footer from the payment config list, in list order, using only entries with
     * enabled == 1. A null or empty list leaves the footer as it was. updateChargesForPayment runs
     * even if the rebuild throws.
     */
    private void refreshPaymentOptions() {
        try {
            ArrayList<PaymentModeConfigData> list = MyApplication.getInstance().getPaymentHelper().getPaymentModeConfigDatas();
            if (list != null && list.size() > 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerLayout.removeAllViews();
                for (PaymentModeConfigData paymentModeConfigData : list) {
                    if (paymentModeConfigData.getEnabled() == 1) {

                        if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
                            footerLayout.addView(layoutCoupon);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
                            footerLayout.addView(mobikwikOption);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
                            footerLayout.addView(freechargeOption);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
                            footerLayout.addView(cashOption);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
                            footerLayout.addView(razorPayOption);
                            tvRazorPayLabel.setText(paymentModeConfigData.getDisplayName());
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY.getOrdinal()) {
                            footerLayout.addView(rlWalletContainer);
                            tvPromoLabel.setText(paymentModeConfigData.getDisplayName());
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal()) {
                            footerLayout.addView(iciciOption);
                            // The watcher is removed while the stored VPA is set from code, so
                            // setText does not fire it. It is then added back for user edits.
                            etNote.removeTextChangedListener(upiTextWatcher);
                            etNote.setText(paymentModeConfigData.getVpa());
                            if (paymentModeConfigData.getVpa() != null && paymentModeConfigData.getVpa().length() > 0) {
                                etNote.setSelection(paymentModeConfigData.getVpa().length() - 1);
                            }
                            etNote.addTextChangedListener(upiTextWatcher);
                            clientId = paymentModeConfigData.getClientId();
                            iciciUpiText.setText(activity.getString(R.string.label_below_icici_payment_edt, clientId));
                            tvIciciHint.setText(!TextUtils.isEmpty(paymentModeConfigData.getHintText()) ? paymentModeConfigData.getHintText() : "");
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                            // Card options appear only when the vendor accepts BOTH or ONLINE.
                            // This also sets the default payment option to this card mode. When
                            // both card modes are enabled, the one later in the list wins.
                            if (activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.BOTH.getOrdinal()
                                    || activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal()) {
                                if (paymentModeConfigData.getCardsData() != null) {
                                    footerLayout.addView(recyclerCoupons);
                                    stripeCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), recyclerCoupons, Fonts.regular(activity), new StripeCardAdapter.OnSelectedCallback() {
                                        @Override
                                        public void onCardSelected(StripeCardData cardData, int position) {
                                            // Saves the chosen card under the key that
                                            // onPlaceOrderClicked checks.
                                            Prefs.with(activity).save("selected_stripe_card", cardData.getCardId());
                                            paymentOptionSelector.onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);
                                            Log.d("check", cardData.getCardId());
                                        }
                                    }, activity);
                                    recyclerCoupons.setAdapter(stripeCardAdapter);
                                    stripeCardAdapter.refresh();
                                }
                                footerLayout.addView(couponLayout);
                                MyApplication.getInstance().getPaymentHelper().setDefaultPaymentOption(PaymentOption.STRIPE_CARDS.getOrdinal());
                                tvStripeCardLabel.setText(getString(R.string.add_card_payments));
                                ivStripeCard.setImageResource(R.drawable.ic_card_default);
                                cartIcon.setVisibility(View.VISIBLE);
                            }
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                            if (activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.BOTH.getOrdinal()
                                    || activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal()) {
                                if (paymentModeConfigData.getCardsData() != null) {
                                    footerLayout.addView(menuRecyclerView);
                                    payStackCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), menuRecyclerView, Fonts.regular(activity), new StripeCardAdapter.OnSelectedCallback() {
                                        @Override
                                        public void onCardSelected(StripeCardData cardData, int position) {
                                            Prefs.with(activity).save("selected_stripe_card", cardData.getCardId());
                                            paymentOptionSelector.onPaymentOptionSelected(PaymentOption.PAY_STACK_CARD);
                                            Log.d("check", cardData.getCardId());
                                        }
                                    }, activity);
                                    menuRecyclerView.setAdapter(payStackCardAdapter);
                                    payStackCardAdapter.refresh();
                                }
                                footerLayout.addView(payStackOption);
                                MyApplication.getInstance().getPaymentHelper().setDefaultPaymentOption(PaymentOption.PAY_STACK_CARD.getOrdinal());
                                deliveryText.setText(getString(R.string.add_card_payments));
                                cashRadio.setImageResource(R.drawable.ic_card_default);
                                cartIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // if not menus add mivevexPay
                if (!isMenuOrCustomerDelivery() && Data.getPayData() != null) {
                    if (Data.userData.getPayEnabled() == 1) {
                        footerLayout.addView(mivevexPayOption);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateChargesForPayment();
    }




    /**
     * Never negative. For example, 100 payable with 100 taken from the wallet gives 0.
     */
    private double getRemainingPayable() {
        double payable = getRemainingPayable2() - getWalletAmountUsed();
        if (payable < 0) {
            payable = 0;
        }
        return payable;
    }

    /**
     * place order click
     */
    private void onPlaceOrderClicked() {
        try {
            boolean activatePaymentOption = true;
            if (activity.getPaymentOption() == PaymentOption.CASH
                    && activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal()) {
                activatePaymentOption = false;
                DialogPopup.alertPopup(activity, "", getString(R.string.store_accepts_online_payment_only));
            } else if (activity.getPaymentOption() == PaymentOption.PAYTM) {
                if (Data.userData.getPaytmBalance() < Math.round(getRemainingPayable())) {
                    activatePaymentOption = false;
                    if (Data.userData.getPaytmEnabled() == 0) {
                        layoutCoupon.performClick();
                    } else if (Data.userData.getPaytmBalance() < 0) {
                        DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.paytm_error_cash_select_cash));
                    } else {
                        checkWalletBalance(PaymentOption.PAYTM);
                    }
                }
            } else if (activity.getPaymentOption() == PaymentOption.MOBIKWIK) {
                if (Data.userData.getMobikwikBalance() < Math.round(getRemainingPayable())) {
                    activatePaymentOption = false;
                    if (Data.userData.getMobikwikEnabled() == 0) {
                        mobikwikOption.performClick();
                    } else if (Data.userData.getMobikwikBalance() < 0) {
                        DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.mobikwik_error_select_cash));
                    } else {
                        checkWalletBalance(PaymentOption.MOBIKWIK);
                    }
                }
            } else if (activity.getPaymentOption() == PaymentOption.FREECHARGE) {
                if (Data.userData.getFreeChargeBalance() < Math.round(getRemainingPayable())) {
                    activatePaymentOption = false;
                    if (Data.userData.getFreeChargeEnabled() == 0) {
                        freechargeOption.performClick();
                    } else if (Data.userData.getFreeChargeBalance() < 0) {
                        DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.freecharge_error_case_select_cash));
                    } else {
                        checkWalletBalance(PaymentOption.FREECHARGE);
                    }
                }
            } else if (activity.getPaymentOption() == PaymentOption.MIVEVEX_PAY) {
                if (Data.getPayData() == null ||
                        Data.getPayData().getPay().getStatus().intValue() != 1) {
                    activatePaymentOption = false;
                    mivevexPayOption.performClick();
                }
            } else if (activity.getPaymentOption() == PaymentOption.STRIPE_CARDS) {
                // "0" is the default stored under "selected_stripe_card" and means no card is
                // chosen. Both card kinds read and write this same key.
                if (Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")) {
                    activatePaymentOption = false;
                    couponLayout.performClick();
                }
            } else if (activity.getPaymentOption() == PaymentOption.PAY_STACK_CARD) {
                if (Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")) {
                    activatePaymentOption = false;
                    payStackOption.performClick();
                }
            }

            if (activatePaymentOption) {

                if (activity.getPaymentOption() == PaymentOption.ICICI_UPI) {
                    // The VPA field must hold more than whitespace before an ICICI UPI order goes
                    // ahead.
                    if (TextUtils.isEmpty(etNote.getText().toString().trim())) {
                        Utils.showToast((Context) activity, activity.getString(R.string.error_enter_virtual_payment_address));
                        resetSlider();
                        return;
                    }
                }

                // disable button
                activity.buttonPlaceOrder.setEnabled(false);

                // With the slider visible, the order is placed straight away. Otherwise the user
                // must first confirm in the two-button dialog.
                if (activity.rlSliderContainer.getVisibility() == View.VISIBLE) {
                    placeOrder();
                } else {
                    DialogPopup.alertPopupTwoButtons(activity, "",
                            activity.getResources().getString(R.string.place_order_confirmation),
                            activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    placeOrder();
                                }
                            },

                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.buttonPlaceOrder.setEnabled(true);
                                    resetSlider();
                                }
                            }, false, false);
                }
            } else {
                // Any check that blocks the order puts the slider back.
                resetSlider();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void placeOrder() {
        placeOrder2();
    }

    /**
     * Refetches checkout when refreshRequired is 1 and returns true. Otherwise it changes nothing
     * and returns false.
     */
    private boolean applySubscriptionIfAny() {

        if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getRefreshRequired().intValue() == 1) {
            fetchCheckoutWithoutReferral(subscription, false);
            return true;
        }
        return false;
    }

    /**
     * Removes the coupon when one is selected with an id above 0.
     */
    private void applyPromoIfEligible() {
       if(getSelectedCoupon() != null && getSelectedCoupon().getId() > 0) {
            removeCoupon();
        }
    }

}
