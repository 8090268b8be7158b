package com.mimevo.fragments;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mivevex.pay.models.MessageRequest;
import com.mivevex.pay.models.SendMoneyCallbackResponse;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCheckoutFailureDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
        FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    private FreshActivity activity;
    private ImageView arrowImage;
    private RelativeLayout bottomLayout;
    private ImageView iconImage;
    private TextView amountText;
    private RelativeLayout rootLayout;
    private NonScrollListView chargesListView;
    private ImageView cartImage;
    private LinearLayout containerLayout;
    private TextView headerText;
    private boolean selectionChanged;
    private NonScrollListView itemsListView;
    private Tax tax;
    private Tax deliveryTax;
    private CheckoutChargesAdapter chargesAdapter;
    private TextView cartItemsText;

    private int cartItemCount;
    private RecyclerView couponRecyclerView;
    private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
    private double couponDiscount = 0;
    /**
     * Placeholder with id -1 used when no coupon is chosen.
     */
    private PromoCoupon noCoupon = new CouponInfo(-1,"");
    private SubscriptionData.Subscription subscription = null;
    private ArrayList<Item> menuItems = new ArrayList<>();

    private boolean dataLoaded = false;
    private boolean isPlacingOrder;
    /**
     * Defaults: 30 second poll and 4 minute payment window. Both are replaced per payment in
     * startUpiPayment.
     */
    private long pollIntervalMs = 30000L;
    private long paymentTimeoutMs = 240000L;

    private String clientId;
    private IciciPaymentOrderStatus iciciOrderStatus;
    private ApiCancelOrder apiCancelOrder;
    private CheckoutRequestPaymentDialog paymentRequestDialog;

    /**
     * Reposts itself after every fetch, so polling runs until removeCallbacks is called on a
     * terminal status or when the dialog timer ends.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
                fetchIciciStatus();
            activity.getHandler().postDelayed(this, pollIntervalMs);
        }
    };

    @Override
    public boolean applyCoupon(int position) {
        boolean applied = false;
        PromoCoupon promoCoupon;
        // An out-of-range position falls back to noCoupon, which is stored on the activity at
        // once, before the validity check below.
        if (promoCoupons != null && position > -1 && position < promoCoupons.size()) {
            promoCoupon = promoCoupons.get(position);
        } else {
            promoCoupon = noCoupon;
            activity.setPromoCoupon(promoCoupon);
        }

        // An invalid coupon shows its own message, or the terms text when that is empty, and is
        // not applied.
        if(promoCoupon.getIsValid()==0){
            String popupMsg = activity.getString(R.string.please_check_tnc);
            String couponPopupMsg = !TextUtils.isEmpty(promoCoupon.getInvalidMessage()) ? promoCoupon.getInvalidMessage() : popupMsg;
            DialogPopup.alertPopup(activity, "", couponPopupMsg);

        } else {
            // Applied only if valid for the current payment option. Wallet and bill are refreshed
            // either way.
            if (MyApplication.getInstance().getWalletCore().couponValidForPaymentOption(activity,
                    activity.getPaymentOption().getOrdinal(), promoCoupon)) {
                activity.setPromoCoupon(promoCoupon);
                applied = true;
            }
            updateWalletAmount();
            refreshBillDetails();
            if (activity.getSelectedPromoCoupon() != null) {
                GAUtils.event(activity.getGaCategory(), "Checkout Offer Modified ", activity.getSelectedPromoCoupon().getPromoName());
            }
        }
        return applied;
    }

    @Override
    public void sendOrderMessage(String message) {
        fetchCheckout(subscription, false, message);
    }

    private void updateCartSummary(Pair<Double, Integer> cartValues){
        // The pair holds the delivery charge value first and the item count second.
        tax.setValue(getPayableAmount(true));
        cartItemCount = cartValues.second;
        cartItemsText.setText(activity.getString(R.string.cart_items_format, String.valueOf(cartValues.second)));
        deliveryTax.setValue(cartValues.first);
        if (chargesAdapter != null) {
            chargesAdapter.notifyDataSetChanged();
        }
    }

    public void sendMessage(final MessageRequest request) {
        try{
            if (MyApplication.getInstance().isOnline()) {
                DialogPopup.showLoadingDialog((Context) activity, "");
                HashMap<String, String> params = new HashMap<>();
                params.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));
                params.put("pay_order_id", String.valueOf(activity.getPlaceOrderResponse().getPaymentInfo().getOrderId()));
                params.put("access_token", Data.userData.accessToken);
                params.put("client_id",  Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()));

                if(request != null){
                    params.put("message", request.toString());
                }


                Callback<SendMoneyCallbackResponse> callback = new Callback<SendMoneyCallbackResponse>() {
                    @Override
                    public void success(SendMoneyCallbackResponse sendMessageResponse, Response response) {
                        DialogPopup.dismissLoadingDialog();
                        try {
                            // Complete places the order and failed offers to place it again. Any
                            // other flag or a parse error offers to resend this same request.
                            int flag = sendMessageResponse.getFlag();
                            if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                onOrderPlaced(activity.getPlaceOrderResponse());
                            } else if (flag == ApiResponseFlags.ACTION_FAILED.getOrdinal()) {
                                new OrderCheckoutFailureDialog(getActivity(), new OrderCheckoutFailureDialog.Callback() {
                                    @Override
                                    public void onCancelClicked() {
                                    }

                                    @Override
                                    public void onRetryClicked() {
                                        placeOrder2();
                                    }
                                })
                                        .show(sendMessageResponse.getMessage());
                            }
                            else {
                                showRetryDialog(DialogErrorType.SERVER_ERROR, request);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showRetryDialog(DialogErrorType.SERVER_ERROR, request);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogPopup.dismissLoadingDialog();
                        showRetryDialog(DialogErrorType.CONNECTION_LOST, request);
                    }
                };
                new HomeUtil().putDefaultParams(params);
                // Menus and customer delivery orders go to the menus service, all others to the
                // fresh service.
                if(isMenuOrCustomerDelivery()){
                    RestClient.getMenusApiService().sendPaymentCallback(params, callback);
                }else {
                    RestClient.getFreshApiService().sendPaymentCallback(params, callback);
                }
            } else {
                showRetryDialog(DialogErrorType.NO_NET, request);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showRetryDialog(DialogErrorType dialogErrorType, final MessageRequest request){
        // Retry resends the same request. Dismissing does nothing.
        DialogPopup.showErrorDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
                @Override
                public void positiveClick(View v) {
                    sendMessage(request);
                }

                @Override
                public void negativeClick(View v) {

                }
            });
    }

    public void setLoading(boolean value){
        dataLoaded = value;
    }

    /**
     * Recursive: each dependent charge id is computed first and added in, so dependency ids must
     * not form a cycle. An id missing from the list gives indexOf -1, get throws, and that child
     * is skipped.
     */
    private Double computeCharge(Charges charge, List<Charges> charges){
        // Base is couponDiscount, minus the promo adjusted total when the charge excludes
        // discount. Dependent charges are then added to it.
        double total = couponDiscount -
                (charge.getExcludeDiscount() ==1 ?getPromoAdjustedTotal():0D);
        // charges this charge is calculated on top of
        Double childrenCharges = 0.0;
        for(Integer chargeId : charge.getDependentChargeIds()){
            try{
                Charges childCharge = charges.get(charges.indexOf(new Charges(chargeId)));
                childrenCharges += computeCharge(childCharge, charges);
            }catch(Exception e){}
        }
        total += childrenCharges;
        // Percent subtotal charge scales base plus children, e.g. base 200, children 20, value "5"
        // gives 220 * 0.05 = 11. A flat one ignores the base, e.g. "30" plus children 20 gives 50.
        // The value must parse as a number.
        if(charge.getType() == Charges.ChargeType.SUBTOTAL_LEVEL.getOrdinal()){
            if(charge.getIsPercent()==1){
                total = total * (Double.parseDouble(charge.getValue())/100);
            } else {
                total = Double.parseDouble(charge.getValue()) + childrenCharges;
            }
        } else if(charge.getType()== Charges.ChargeType.ITEM_LEVEL.getOrdinal()){
            double taxTotal = 0;
            for(Item item : menuItems){
                Tax taxCharge = null;
                for(Tax tax : item.getTaxList()){
                    if(tax.getKey().equalsIgnoreCase(charge.getValue())){
                        taxCharge = tax;
                        break;
                    }
                }
                if(taxCharge != null){
                    if(charge.getIsPercent()==1){
                        taxTotal += item.getTotalPrice() * (taxCharge.getValue()/100);
                    } else {
                        taxTotal += item.getTotalQuantity() * taxCharge.getValue();
                    }
                }
            }
            // For percent item charges the dependent total is scaled by the charge's percent value
            // before being added to the item taxes.
            if(charge.getIsPercent()==1){
                childrenCharges = childrenCharges * (charge.getPercentValue()/100);
            }
            total = childrenCharges + taxTotal;
        } else {
            // Unknown charge types contribute nothing.
            total =0D;
        }
        return total;
    }

    private void showPaymentDialog(String orderId, long timeoutPeriod,
                                   ArrayList<String> availableOffers,Long createTime){
        // One dialog instance is reused across payments; setData refreshes it each time.
        if(paymentRequestDialog == null){
            paymentRequestDialog = CheckoutRequestPaymentDialog.newInstance(activity);
        }
        paymentRequestDialog.setData(orderId, createTime, timeoutPeriod, availableOffers,
                new CheckoutRequestPaymentDialog.CheckoutRequestPaymentListener() {
                    @Override
                    public void onRefreshClick() {
                        fetchIciciStatus();
                    }

                    @Override
                    public void onCancelClick(String message) {
                        // Cancel is sent only when an order response exists. The cancel helper is
                        // built once, and its success reports CANCELLED through the normal status
                        // path.
                        if(activity.getPlaceOrderResponse()!= null) {
                            if(apiCancelOrder == null){
                                apiCancelOrder = new ApiCancelOrder(getActivity(), new ApiCancelOrder.Callback() {
                                    @Override
                                    public void onSuccess(String message) {
                                        handlePaymentStatus(IciciPaymentOrderStatus.CANCELLED, message);
                                    }

                                    @Override
                                    public void onRetry(View v) {
                                    }

                                    @Override
                                    public void onNoRetry(View v) {
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                            apiCancelOrder.cancelOrder(activity.getPlaceOrderResponse().getOrderId(),
                                    Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()),
                                    -1,
                                    isMenuOrCustomerDelivery()? ProductType.MENUS.getOrdinal(): ProductType.FRESH.getOrdinal(),
                                    message, "");
                        }
                    }

                    // On timeout, polling stops and one final status fetch decides the outcome.
                    @Override
                    public void onTimerFinished() {
                        isPlacingOrder = false;
                        activity.getHandler().removeCallbacks(pollRunnable);
                        fetchIciciStatus();
                    }
                }, clientId);
        paymentRequestDialog.showDialog();
    }

    /**
     * Clears the last status so the first reply for this payment is always acted on. Timeout and
     * poll interval come from the server and replace the defaults.
     */
    private void startUpiPayment(PlaceOrderResponse.IciciUpi upi,String orderId){
        iciciOrderStatus = null;
        isPlacingOrder = true;
        paymentTimeoutMs = upi.getExpirationTimeMillis();
        pollIntervalMs = upi.getPollingTimeMillis();
        // createdAt falls back to now so the dialog countdown has a start time.
        upi.setCreatedAt(upi.getCreatedAt()==null?System.currentTimeMillis():upi.getCreatedAt());

        if(activity.getPlaceOrderResponse() != null){
            activity.getPlaceOrderResponse().setCheckoutData(activity.getCheckoutData());
            String storeId = isMenuOrCustomerDelivery() && activity.getVendor()!=null?activity.getVendor().getVendorId():"";
                activity.getPlaceOrderResponse().setVendorId(storeId);
        }
        // The transaction is saved with its checkout data and vendor id before the dialog opens.
        // Vendor id is empty outside menus or customer delivery, or when there is no vendor.
        Data.saveIciciTransaction(activity.getPlaceOrderResponse(), activity.getAppType());

        showPaymentDialog(orderId, paymentTimeoutMs, upi.getPaymentMessages(),
                upi.getCreatedAt()==null?System.currentTimeMillis():upi.getCreatedAt());
        // First poll runs one interval after start, not at once.
        activity.getHandler().postDelayed(pollRunnable, pollIntervalMs);
    }

    /**
     * Acts on a terminal status only when it differs from the last one seen, so repeated poll
     * replies with the same result do not place the order twice or toast twice. Statuses not
     * listed here are only recorded.
     */
    private void handlePaymentStatus(IciciPaymentOrderStatus status, String message){
        switch (status){
            case SUCCESSFUL:
            case PROCESSED:
            case COMPLETED:
                if(iciciOrderStatus ==null || status != iciciOrderStatus) {
                    isPlacingOrder = false;
                    activity.getHandler().removeCallbacks(pollRunnable);
                    if(paymentRequestDialog != null && paymentRequestDialog.isShowing()){
                        paymentRequestDialog.dismiss();
                    }
                    onOrderPlaced(activity.getPlaceOrderResponse());
                    Data.clearIciciTransaction(activity.getAppType());
                }
                break;
            case FAILURE:
            case EXPIRED:
            case CANCELLED:
                if(iciciOrderStatus ==null || status != iciciOrderStatus) {
                    isPlacingOrder = false;
                    activity.getHandler().removeCallbacks(pollRunnable);
                    if(paymentRequestDialog != null && paymentRequestDialog.isShowing()){
                        paymentRequestDialog.dismiss();
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    Data.clearIciciTransaction(activity.getAppType());
                }
                break;
        }
        // Recorded for every status, including ones ignored above, so the next call can tell a
        // repeat from a change.
        iciciOrderStatus = status;
    }

    public static void openOrderViaChat(Context context, ArrayList<Item> items, ArrayList<SubItem> subItems, FreshActivity activity,
                                        Double cartTotal, String currencySymbol, String currencyCode){
        activity.selectedPosition = activity.getAppType();
        StringBuilder message = new StringBuilder();
        if(activity.isMenusOpen()){
            int totalItems = 0;
            for(Item item : items) {
                // One entry per selected variant with quantity above zero. The item's selected
                // variant is left set to the last one listed.
                for (ItemSelected selected : item.getItemSelectedList()) {
                    if (selected.getQuantity() > 0) {
                        totalItems++;
                        message.append(selected.getQuantity()).append(" X ").
                                append(item.getItemName()+"\n("+item.getSubtitle()+")");
                        item.setItemSelected(selected);
                        if(!TextUtils.isEmpty(selected.getCustomizeText())){
                            message.append("\n");
                            message.append(selected.getCustomizeText());
                        }
                        if(!TextUtils.isEmpty(selected.getSpecialInstructions())){
                            message.append("\n");
                            message.append(context.getString(R.string.special_instructions)).append(": ");
                            message.append("\n");
                            message.append(selected.getSpecialInstructions());
                        }
                        message.append("\n").append("\n");
                    }
                }
            }
            // Each entry ends with two newlines. One is dropped here and trim removes the rest.
            if(totalItems >0){
                message.setLength(message.length() -1);
            }
        } else {

            // Every sub item is listed, whatever its selected quantity.
            for (SubItem subItem : subItems) {
            message.append(subItem.getSubItemQuantitySelected()).append(" X ").append(subItem.getSubItemName()).append("\n");
        }
        }
        message.append("\n").
                append(context.getString(R.string.approx_order_amount)).append(": ").
                append(Utils.formatCurrencyAmount(cartTotal, currencySymbol, currencyCode));
        // The amount line is always appended, so the message is never empty here.
        String orderMessage = message.length()>0?message.toString().trim():null;


        // Requires a vendor on the activity. Its name, address, id and order mode go with the
        // message to chat.
        activity.setOrderViaChatData(new FreshActivity.OrderViaChatData(activity.getVendor().getName(),
                activity.getVendor().getAddress(), activity.getVendor().getVendorId(), orderMessage,activity.getVendor().getOrderMode()));
        activity.openOffering(Config.getChatClientId());

    }

    private void noOp() {}

    private void onCheckoutResponse(UserCheckoutResponse userCheckoutResponse){}
}
