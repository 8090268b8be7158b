package com.mimevo.fragments;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.DeliverySlot;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Checkout screen shared by several checkout types (2, 3, 8, pickup and menu or customer
 * delivery). It builds the checkout request, applies the server response to the cart, charges,
 * slots and coupons, and recalculates totals when the cart changes.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    private final String logTag = FreshCheckoutMergedFragment.class.getSimpleName();

    private boolean dataLoaded = false;

    private FreshActivity activity;

    private LinearLayout layoutScroll;

    private boolean isLoaded;

    private double couponDiscount = 0;
    private double totalAmount = 0;

    private int checkoutType;

    private ArrayList<Item> menuItems = new ArrayList<>();
    public ArrayList<SubItem> subItems;
    private SubscriptionData.Subscription subscription = null;

    /**
     * Formats without decimals, so 12.6 shows as "13".
     */
    private DecimalFormat amountFormat = new DecimalFormat("#");

    private FreshCartItemsAdapter freshCartAdapter;
    private MenusCartItemsAdapter menusCartAdapter;

    private CardView cardAddOns;
    private RecyclerView menuRecyclerView, recyclerCoupons;
    private LinearLayout footerLayout;
    private TextView addressText2;
    private LinearLayout addressLayout2;


    private RecyclerView itemsRecyclerView;
    private RelativeLayout addressLayout, layoutCoupon, layoutTotal;
    private TextView addressTypeText, addressText, couponStatusText, minOrderText;

    private TextView subtotalText, deliveryText, secondaryAmountText, grandTotalText;
    private ArrayList<Tax> taxes;
    private NonScrollListView chargesListView, cartListView;
    private CheckoutChargesAdapter chargesAdapter;


    private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();



    private boolean cartModified = false;
    private RelativeLayout bottomLayout;
    private OrderCompletDialog orderCompleteDialog;


    private LinearLayout llCartContainer, layoutVehicles;

    private TextView noSlotsText;
    private List<UserCheckoutResponse.VehiclesList> vehiclesList;
    private int vehicleType;

    private EditText editText;

    private ImageView imageViewAddressType, imageViewAddressArrow, imageViewCouponArrow;
    private ImageView imageViewCash, imageViewPaytm, imageViewMobikwik, imageViewFreecharge,
            imageViewCard, imageViewUpi, imageViewWallet;

    /**
     * -1 means no slot is chosen, and user_selected_slot is then left out of the request.
     */
    private int selectedSlotId = -1;
    /**
     * -1 means no address is chosen, and vehicle_type is then never sent.
     */
    private int addressId = -1;
    private String customerName = "";
    private String customerPhone = "";

    /**
     * Same as fetchCheckout with no explicit referral code. The selected coupon's referral code
     * can still be sent.
     */
    public void fetchCheckoutWithoutReferral(SubscriptionData.Subscription subscription, boolean silent) {
          fetchCheckout(subscription, silent, null);
    }

      /**
       * Requests checkout data for the current cart and applies the result. With silent set, the
       * pickup change alert is skipped and the price mismatch dialog is shown instead. Every
       * exception here is printed and swallowed, so the request may simply not be sent.
       */
      public void fetchCheckout(final SubscriptionData.Subscription subscription, final boolean silent, String referralCode) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                boolean loaderShown = false;
                // If a dialog is already showing, no loader is added, and the callback then leaves
                // the existing dialog open.
                if(!DialogPopup.isDialogShowing()) {
                    loaderShown = true;
                    DialogPopup.showLoadingDialog(activity, activity.getResources().getString(production.momo.customer.R.string.loading));
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", Data.userData.accessToken);
                // Once data is loaded, the checkout location is used. Before that, the location
                // picked on the home screen is used.
                if (dataLoaded) {
                    map.put("latitude", String.valueOf(activity.getCheckoutLatLng().latitude));
                    map.put("longitude", String.valueOf(activity.getCheckoutLatLng().longitude));
                } else {
                    map.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
                    map.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
                }

                map.put("current_latitude", String.valueOf(Data.latitude));
                map.put("current_longitude", String.valueOf(Data.longitude));



                // An explicit referral code wins. Otherwise a referral code comes from the
                // selected coupon, if it is a referral coupon.
                if (referralCode == null && getSelectedCoupon() != null && getSelectedCoupon().isReferral()) {
                    referralCode = getSelectedCoupon().getReferralCode();
                }
                if (referralCode != null) {
                    map.put("refferal_code", referralCode);
                }


                // The vehicle type is sent only when the server offered vehicles, an address is
                // chosen, and the type is not 2217.
                if(vehiclesList !=null && !vehiclesList.isEmpty()&& addressId!= -1 && vehicleType != 2217)
                    map.put("vehicle_type", vehicleType+"");


                // Menu and customer delivery orders send the cart grouped by category. All other
                // types send flat sub items.
                if (isMenuOrCustomerDelivery()) {
                    map.put("cart", buildCategoriesJson());
                } else {
                    map.put("cart", buildSubItemsJson());
                }


                // Sent as the payable amount before any coupon choice (false), in the shared money
                // format.
                map.put("order_amount", Utils.getMoneyDecimalFormat().format(getPayableAmount(false)));




                // Type 2 sends a fixed store id and the first category's id, so the products
                // response must hold at least one category. If it is empty, the outer catch ends
                // the call and no request goes out.
                if (checkoutType == 2) {
                    map.put("store_id", "2");
                    map.put("group_id", "" + activity.getProductsResponse().getCategories().get(0).getCategoryId());
                } else if (isMenuOrCustomerDelivery()) {
                    map.put("restaurant_id", String.valueOf(activity.getVendor().getRestaurantId()));
                    map.put("restaurant_data", new Gson().toJson(activity.getVendor(), MenusResponse.Vendor.class));
                }
                map.put("integrated", "1");
                map.put("client_id", Config.getClientId(activity));

                if (selectedSlotId != -1)
                    map.put("user_selected_slot", String.valueOf(selectedSlotId));

                if (subscription != null) {
                    JSONObject jObjInfo = new JSONObject();
                    jObjInfo.put("subscription_id", this.subscription.getId());
                    map.put("subscription_info", jObjInfo.toString());
                }

                if (checkoutType == 1) {
                    map.put("vendor_id", String.valueOf(activity.getVendorId()));
                }
                // the access token is kept out of the log
                HashMap<String, String> logParams = new HashMap<>(map);
                logParams.remove("access_token");
                Log.i(logTag, "getAllProducts params=" + logParams.toString());
                // Captured for the callback, so a retry resends the referral code resolved above,
                // not the caller's null.
                final String retryReferralCode = referralCode;
                final boolean finalLoaderShown = loaderShown;

                Callback<UserCheckoutResponse> callback = new Callback<UserCheckoutResponse>() {
                    @Override
                    public void success(UserCheckoutResponse userCheckoutResponse, Response response) {
                        // The raw body is parsed again to read flag, redirect, empty_cart and
                        // out_of_range, which come alongside the typed model.
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        try {
                            JSONObject jObj = new JSONObject(responseStr);
                            String message = JSONParser.getServerMessage(jObj);

                            // Common errors are handled there, and none of the branches below run
                            // for them.
                            if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
                                int flag = jObj.getInt("flag");

                                if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                    customerName = userCheckoutResponse.getCustomerName();
                                    customerPhone = userCheckoutResponse.getCustomerPhone();

                                    setupCartAdapter(userCheckoutResponse);

                                    setupChargesAdapter(userCheckoutResponse.getCustomerName(), userCheckoutResponse.getCustomerPhone());


                                    // The response is applied unless a type 1 checkout reports a
                                    // city id and checkForCityChange takes over. In that case
                                    // onContinue refetches and onCancel leaves the screen, and the
                                    // response is dropped.
                                    if (checkoutType != 1 || userCheckoutResponse.getCityId() == null
                                            || !activity.checkForCityChange(userCheckoutResponse.getCityId().intValue(), new FreshActivity.CityChangeCallback() {
                                        @Override
                                        public void onContinue() {
                                            fetchCheckoutWithoutReferral(FreshCheckoutMergedFragment.this.subscription, false);
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Set before popping so the cart is refreshed when the
                                            // earlier screen shows again.
                                            activity.pendingCartRefresh = true;
                                            if (activity.getFreshFragment() != null) {
                                                // Pops back past FreshFragment when it exists.
                                                // Otherwise only this fragment is removed.
                                                activity.getSupportFragmentManager().popBackStack(FreshFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            } else {
                                                activity.getSupportFragmentManager().popBackStack(FreshCheckoutMergedFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            }
                                        }
                                    })) {
                                        activity.setUserCheckoutResponse(userCheckoutResponse);

                                        // Subscription info without a plan means the subscription
                                        // could not be added to the order.
                                        if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getSubscriptionInfo() != null) {
                                            if (activity.getUserCheckoutResponse().getSubscriptionInfo().getSubscriptionPlan() == null) {
                                                Utils.showToast(activity, activity.getString(production.momo.customer.R.string.star_could_not_be_added,
                                                        getString(com.razorpay.R.string.app_name)));
                                            }
                                        }
                                        setupStarSection();


                                        if(isMenuOrCustomerDelivery()) {
                                            updateAddOnSection(userCheckoutResponse);

                                            if (userCheckoutResponse.getRestaurantInfo() != null)
                                                activity.getVendorMenuResponse().updateFromCheckout(userCheckoutResponse.getRestaurantInfo());
                                        }
                                        else
                                            updateCartItems(userCheckoutResponse);

                                        activity.buttonPlaceOrder.setText(getActivity().getResources().getString(production.momo.customer.R.string.place_order));
                                        Log.d(logTag, "" + userCheckoutResponse.getDeliveryData().getDeliveryMessage());
                                        onCheckoutResponse(userCheckoutResponse);
                                        setVehicleList(userCheckoutResponse.getVehiclesList());
                                        loadSlots();


                                        // Any applied coupon is cleared after each response. It is
                                        // applied again below only when the cart was modified.
                                        removeCoupon();

                                        setMinOrderVisibility(userCheckoutResponse.getMinOrderFlag() == 1);

                                        if(isMenuOrCustomerDelivery() && userCheckoutResponse.getCustomerInfo()!=null
                                                && !TextUtils.isEmpty(userCheckoutResponse.getCustomerInfo().getMessage()))
                                            updateCustomerInfo(userCheckoutResponse.getCustomerInfo().getMessage());

                                        // The shared coupon list for this checkout type is
                                        // replaced, never merged: promotions first, then coupons.
                                        // loadPromoCoupons reads from it.
                                        if (checkoutType == 2) {
                                            if (Data.getFreshData().getPromoCoupons() == null)
                                                Data.getFreshData().setPromoCoupons(new ArrayList<PromoCoupon>());
                                            Data.getFreshData().getPromoCoupons().clear();
                                            if (userCheckoutResponse.getPromotions() != null)
                                                Data.getFreshData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
                                            if (userCheckoutResponse.getCoupons() != null)
                                                Data.getFreshData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());

                                            // A change in pickup availability updates the activity
                                            // and marks its state pending. The alert appears only
                                            // on a non-silent fetch.
                                            boolean pickup = userCheckoutResponse.getPickupInfo()!=null && userCheckoutResponse.getPickupInfo().isPickupAvailable();
                                            if (pickup != activity.isPickupEnabled()) {
                                                String title = "";
                                                if(!silent) {
                                                    DialogPopup.alertPopup(activity, title, userCheckoutResponse.getPickupChangeMessage(pickup));
                                                }
                                                activity.setPickupEnabled(pickup);
                                                activity.setPendingState(true);
                                            }
                                            // A silent refresh after a cart change reports price
                                            // differences through this dialog.
                                            if(silent){
                                                showPriceMismatchDialog();
                                            }

                                        } else if (checkoutType == 3) {
                                            if (Data.getMealsData().getPromoCoupons() == null)
                                                Data.getMealsData().setPromoCoupons(new ArrayList<PromoCoupon>());
                                            Data.getMealsData().getPromoCoupons().clear();
                                            if (userCheckoutResponse.getPromotions() != null)
                                                Data.getMealsData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
                                            if (userCheckoutResponse.getCoupons() != null)
                                                Data.getMealsData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());

                                        } else if (isPickupOrder()) {
                                            if (Data.getDeliveryCustomerData().getPromoCoupons() == null)
                                                Data.getDeliveryCustomerData().setPromoCoupons(new ArrayList<PromoCoupon>());
                                            Data.getDeliveryCustomerData().getPromoCoupons().clear();
                                            if (userCheckoutResponse.getPromotions() != null)
                                                Data.getDeliveryCustomerData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
                                            if (userCheckoutResponse.getCoupons() != null)
                                                Data.getDeliveryCustomerData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());
                                        } else if (checkoutType == 8) {
                                            if (Data.getFeedData().getPromoCoupons() == null)
                                                Data.getFeedData().setPromoCoupons(new ArrayList<PromoCoupon>());
                                            Data.getFeedData().getPromoCoupons().clear();
                                            if (userCheckoutResponse.getPromotions() != null)
                                                Data.getFeedData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
                                            if (userCheckoutResponse.getCoupons() != null)
                                                Data.getFeedData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());
                                        } else {
                                            if (Data.getMenusData().getPromoCoupons() == null)
                                                Data.getMenusData().setPromoCoupons(new ArrayList<PromoCoupon>());
                                            Data.getMenusData().getPromoCoupons().clear();
                                            if (userCheckoutResponse.getPromotions() != null)
                                                Data.getMenusData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
                                            if (userCheckoutResponse.getCoupons() != null)
                                                Data.getMenusData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());

                                        }
                                        // Order matters: coupons are loaded before the summary,
                                        // payment views and charges are recalculated from them.
                                        loadPromoCoupons();
                                        refreshPaymentSummary();
                                        refreshPaymentViews();
                                        updateChargesForPayment();

                                        // indexOf gives -1 when the activity's coupon is missing
                                        // from the refreshed list. Any failure while reapplying is
                                        // swallowed, so cartModified is still reset.
                                        try {
                                            if (cartModified) {
                                                applyCoupon(promoCoupons.indexOf(activity.getPromoCoupon()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        cartModified = false;
                                    }
                                    // Saved checkout info, when present, is copied to the activity
                                    // after either branch above.
                                    if (Data.getSavedCheckoutInfo(activity.getAppType()) != null) {
                                        activity.setSavedCheckoutInfo(Data.getSavedCheckoutInfo(activity.getAppType()));
                                        setupChargesAdapter(Data.getSavedCheckoutInfo(activity.getAppType()).getName(),
                                                String.valueOf(Data.getSavedCheckoutInfo(activity.getAppType()).getId()));
                                    }
                                } else {
                                    // On a failure flag the cart view is emptied first. empty_cart
                                    // takes precedence over redirect when the alert is dismissed.
                                    handleEmptyCart();
                                    final String errorMessage = message;
                                    final int redirect = jObj.optInt("redirect", 0);
                                    final int emptyCart = jObj.optInt("empty_cart", 0);
                                    final int outOfRange = jObj.optInt("out_of_range", 0);

                                    // An out-of-range menu order gets the clear-cart dialog
                                    // instead of a plain alert.
                                    if(isMenuOrCustomerDelivery() && outOfRange==1)
                                        showClearCartDialog(errorMessage);
                                    else {
                                        DialogPopup.alertPopupWithListener(activity, "", errorMessage, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (emptyCart == 1) {
                                                    resetCheckout(true);
                                                } else if (redirect == 1) {
                                                    if (activity.getCurrentLatLng2() != null) {
                                                        activity.setPendingDelivery(false);
                                                    }
                                                    activity.setPendingDelivery(false);
                                                }
                                            }
                                        });
                                    }
                                    // The place order button becomes a retry prompt until a fetch
                                    // succeeds.
                                    activity.buttonPlaceOrder.setText(activity.getString(production.momo.customer.R.string.connection_lost_try_again));
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            showErrorDialog(DialogErrorType.SERVER_ERROR, retryReferralCode);
                        }
                        // Only the loader shown by this call is dismissed. This runs for success,
                        // error flags and parse failures.
                        if (finalLoaderShown) {
                            DialogPopup.dismissLoadingDialog();
                        }
                        // Restores child focus after the response has been applied.
                        layoutScroll.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        // Without delivery info, the no-slots text, the vehicles and the slots
                        // list are all hidden.
                        if(userCheckoutResponse.getDeliveryInfo()!=null)
                            selectDeliverySlot(userCheckoutResponse.getDeliveryInfo());
                        else{
                            noSlotsText.setVisibility(View.GONE);
                            layoutVehicles.setVisibility(View.GONE);
                            itemsRecyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network failure: the loader is closed and a retry is offered with the
                        // same referral code.
                        Log.e(logTag, "paytmAuthenticateRecharge error" + error.toString());
                        if (finalLoaderShown) {
                            DialogPopup.dismissLoadingDialog();
                        }
                        showErrorDialog(DialogErrorType.CONNECTION_LOST, retryReferralCode);
                    }
                };
                // Common params are added after the logging copy was taken, so they are not in the
                // log line.
                new HomeUtil().addCommonParams(map);
                if (isMenuOrCustomerDelivery()) {
                    RestClient.getMenusApiService().userCheckoutData(map, callback);
                } else {
                    RestClient.getFreshApiService().userCheckoutData(map, callback);
                }
            } else {
                showErrorDialog(DialogErrorType.NO_NET, referralCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call builds the adapter. Later calls keep the first name and id.
     */
    private void setupChargesAdapter(String name, String id){
        if(chargesAdapter==null) {
            chargesAdapter = new CheckoutChargesAdapter(activity, taxes, name, id);
            chargesListView.setAdapter(chargesAdapter);
        }
    }

    /**
     * Selects the first slot whose id matches the server's delivery info. Slots come from the
     * response stored on the activity. Without a match, the activity's slot is left unchanged.
     */
    private void selectDeliverySlot(final UserCheckoutResponse.DeliveryInfo deliveryInfo){
        if(deliveryInfo!=null){
            for(DeliverySlot deliverySlot :activity.getUserCheckoutResponse().getDeliveryData().getSlots()){
                for(Slot slot:deliverySlot.getSlots()){
                    if(slot.getSlotId().equals(deliveryInfo.getSlotId())){
                        activity.setSlot(slot);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Retry refetches with the current subscription and the given referral code, and cancel does
     * nothing. The last argument is true only when no checkout info is saved for this app type.
     */
    private void showErrorDialog(DialogErrorType dialogErrorType, final String referralCode){
        DialogPopup.dialogNoInternet(activity, dialogErrorType,
                new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
                    @Override
                    public void positiveClick(View view) {
                        fetchCheckout(subscription, false, referralCode);
                    }

                    @Override
                    public void negativeClick(View view) {

                    }
                }, Data.getSavedCheckoutInfo(activity.getAppType()) == null);
    }

    /**
     * The subscription offer applies only when the user may see it, has no active subscription,
     * and the server asks to show it. With a plan, the plan goes into the cart list and the add-on
     * card is hidden. Without one, the add-on card is shown. In every other case the card stays
     * hidden.
     */
    private void updateAddOnSection(UserCheckoutResponse userCheckoutResponse){
        if(Data.userData.getShowSubscriptionData()==1 && !Data.userData.isSubscriptionActive() && userCheckoutResponse.getShowSubscription()==1) {
            if (userCheckoutResponse.getSubscriptionInfo() != null && userCheckoutResponse.getSubscriptionInfo().getSubscriptionPlan()!=null) {
                if(isMenuOrCustomerDelivery())
                    menusCartAdapter.updateItems(menuItems, userCheckoutResponse.getSubscriptionInfo(), userCheckoutResponse.getCustomerName(), userCheckoutResponse.getCustomerPhone());
                else
                    freshCartAdapter.updateItems(subItems, userCheckoutResponse.getSubscriptionInfo(), userCheckoutResponse.getCustomerName(),
                            userCheckoutResponse.getCustomerPhone());
                cardAddOns.setVisibility(View.GONE);
            } else {
                if(isMenuOrCustomerDelivery())
                    menusCartAdapter.updateItems(menuItems, userCheckoutResponse.getSubscriptionInfo(), userCheckoutResponse.getCustomerName(), userCheckoutResponse.getCustomerPhone());
                else
                    freshCartAdapter.updateItems(subItems, null, userCheckoutResponse.getCustomerName(), userCheckoutResponse.getCustomerPhone());
                cardAddOns.setVisibility(View.VISIBLE);
            }
        }
        else {
            cardAddOns.setVisibility(View.GONE);
        }
    }


    /**
     * The "modified" event is tracked only once, on the first change since the last applied
     * response.
     */
    @Override
    public void onQuantityIncreased(int position, SubItem cartItem) {
        if (!cartModified) {
            GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Cart Item Modified ");
        }
        activity.addItemToCart(cartItem);
        activity.setCartChanged(true);
        editText.clearFocus();

        cartModified = true;
        refreshPaymentSummary();
        // Type 2 may ask for a full refetch on every cart change. Otherwise a subscription is
        // tried first, and a promo only when no subscription applies.
        if (checkoutType == 2
                && activity.getProductsResponse().getSettings().getRefetchOnCartChange() == 1) {
            fetchCheckoutWithoutReferral(subscription, false);
        } else {
            if(!applySubscriptionIfAny()){
                applyPromoIfEligible();
            }
        }
        GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Cart Item Increased ");
    }


    /**
     * The summary is refreshed before the item is removed from menuItems. Only id 0 removes an
     * entry, and position must be valid in menuItems.
     */
    @Override
    public void onCartItemRemoved(int position, int id) {

        editText.clearFocus();
        cartModified = true;
        refreshPaymentSummary();
        if (id == 0) {
            menuItems.remove(position);
            updateCartUI();
        }
        // With an empty cart, no subscription or promo is applied again.
        if(menuItems.size()>0) {
            if(!applySubscriptionIfAny()){
                applyPromoIfEligible();
            }
        }
    }

}
