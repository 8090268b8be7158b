package com.mimevo.fragments;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.DeliverySlot;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SlotViewType;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;

import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Checkout for both cart kinds. isMenuOrCustomerDelivery chooses between menuItems and subItems,
 * and between the menus and fresh API services.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
        FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    private final String logTag = FreshCheckoutMergedFragment.class.getSimpleName();

    /**
     * Compared with 2 in computeTotalPrice and passed to calculateDeliveryCharges.
     */
    private int checkoutType;

    private RecyclerView itemsRecyclerView;
    private FreshActivity activity;
    private NonScrollListView cartListView, chargesListView;

    //Slots
    private RecyclerView couponRecyclerView;
    /**
     * Slots from every delivery group, flattened for deliverySlotsAdapter.
     */
    private ArrayList<Slot> slots = new ArrayList<>();
    private DeliverySlotsAdapter deliverySlotsAdapter;

    //Promotions
    private RecyclerView recyclerCoupons;
    private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
    private double originalAmount = 0;

    private LinearLayout llCartContainer;
    private LinearLayout llCheckoutContainer;


    //Payment Views
    private RelativeLayout addressLayout2;
    private TextView subtotalText, secondaryAmountText, tertiaryAmountText, addressText2;
    private ImageView primaryAmountIcon, couponIcon, defaultRadio, closeIcon, infoIcon,
            ivOtherCheck, payStackRadio, cashRadio,
            iciciUpiRadio, ivTick, editIcon, ivArrow, ivCouponCheck, ivAddressCheck, arrowImage;

    private boolean isLoaded;
    private RelativeLayout payStackOption;
    private TextView iciciUpiText;
    private RecyclerView menuRecyclerView;
    private RelativeLayout.LayoutParams sliderLayoutParams;
    private StripeCardAdapter stripeCardAdapter;
    private StripeCardAdapter payStackCardAdapter;
    private TextView noSlotsText;
    private FreshCartItemsAdapter freshCartAdapter;
    private MenusCartItemsAdapter menusCartAdapter;
    private PromoCouponsRecyclerAdapter promoCouponsAdapter;

    private ImageView cartIcon, headerIcon, backIcon;
    /**
     * Id -1 marks "no coupon". updateWalletAmount treats only ids above -1 as a real coupon.
     */
    private PromoCoupon noCoupon = new CouponInfo(-1, "");
    private List<com.google.android.gms.analytics.ecommerce.Product> analyticsProducts
            = new ArrayList<com.google.android.gms.analytics.ecommerce.Product>();

    private EditText etNote;
    private CheckoutRequestPaymentDialog paymentRequestDialog;
    private String pendingTxnId;
    private Callback<IciciPaymentRequestStatus> iciciStatusCallback;


    private ArrayList<Item> menuItems = new ArrayList<>();

    private CheckoutChargesAdapter chargesAdapter;
    private boolean isSlotSelected = false;
    /**
     * ArrayList of Cart Items
     */
    public ArrayList<SubItem> subItems;

    private ApiFetchWalletBalance apiWalletBalance = null;

    private Tax tax;


    /**
     * Filled by buildSubItemsJson, one map per item sent.
     */
    ArrayList<HashMap<String, Object>> analyticsEvents = new ArrayList();

    /**
     * Re-applies a coupon choice saved in Prefs under keys suffixed with the client id. Returns
     * true when an entry with the saved id and the matching kind is in promoCoupons, even if that
     * entry is not valid and so was not applied. Returns false on any exception. The saved choice
     * is always cleared afterwards, so it is used at most once.
     */
    private boolean hasAppliedCoupon() {
        boolean couponApplied = true;
        String key = Config.getClientId(activity);
        try {

            int useCoupon = Prefs.with(activity).getInt("sp_use_coupon_" + key, -1);
            boolean isCoupon = Prefs.with(activity).getBoolean("sp_use_coupon_is_coupon_" + key, false);
            couponApplied = false;
            if (useCoupon > 0) {
                for (int i = 0; i < promoCoupons.size(); i++) {
                    PromoCoupon promoCoupon = promoCoupons.get(i);
                    // The id alone does not decide the match. The saved flag also says whether a
                    // CouponInfo or a PromotionInfo must carry that id.
                    if ((isCoupon && promoCoupon instanceof CouponInfo)
                            || (!isCoupon && promoCoupon instanceof PromotionInfo)) {
                        if (promoCoupon.getId() == useCoupon) {
                            couponApplied = true;
                            if (promoCoupon.getIsValid() == 1) {
                                if (applyCoupon(i)) {
                                    Utils.showToast(activity, activity.getString(R.string.offer_applied), Toast.LENGTH_LONG);
                                }
                            }
                            break;
                        }
                    }


                }
            }
        } catch (Exception e) {
            couponApplied = false;
            e.printStackTrace();
        }

        // Runs on success, on no match and after an exception, so a stale saved id is never tried
        // again.
        Prefs.with(activity).putInt("sp_use_coupon_" + key, -1);
        Prefs.with(activity).putBoolean("sp_use_coupon_is_coupon_" + key, false);
        return couponApplied;
    }


    /**
     * When the server asks for a coupon reset, this returns the fresh promoCoupons entry with the
     * same id as the current coupon, or null if none has it. The activity coupon becomes the first
     * entry with isSelected 1, or stays noCoupon. Without a reset the current coupon is returned
     * and is cleared only when the list is empty. With no checkout response the result is null.
     */
    private PromoCoupon resolveCoupon() {
        PromoCoupon couponSelected = null;
        if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getResetCoupon() == 1) {
            couponSelected = activity.getPromoCoupon();
            activity.setPromoCoupon(noCoupon);

            boolean found = false;
            for (PromoCoupon promoCoupon : promoCoupons) {
                if (couponSelected.getId() == promoCoupon.getId()) {
                    couponSelected = promoCoupon;
                    found = true;
                    break;
                }
            }

            if (!found) {
                couponSelected = null;
            }
            for (PromoCoupon promoCoupon : promoCoupons) {
                if (promoCoupon.getIsSelected() == 1) {
                    activity.setPromoCoupon(promoCoupon);
                    break;
                }
            }

        } else if (activity.getUserCheckoutResponse() != null) {
            couponSelected = activity.getPromoCoupon();
            if (promoCoupons.size() == 0) {
                activity.setPromoCoupon(noCoupon);
            }
        }

        return couponSelected;
    }

    /**
     * Only ever sets the flag to true. A saved address matching the current location counts as
     * selected. Nothing here sets it back.
     */
    private void checkHomeUtil() {
        if (HomeUtil.findSavedAddress(activity, activity.getCurrentLatLng(), false) != null) {
            isSlotSelected = true;
        }
    }

    /**
     * Rebuilds the flat slot list from the checkout response. If the response or its delivery
     * slots are null, nothing changes, including the list and noSlotsText.
     */
    private void loadSlots() {

        if (activity.getUserCheckoutResponse() != null
                && activity.getUserCheckoutResponse().getSlotsData() != null
                && activity.getUserCheckoutResponse().getSlotsData().getDeliverySlots() != null) {
            slots.clear();

            // A saved slot is kept only if it is active and still appears in one of the server's
            // slot groups. The lookup depends on Slot equality.
            if (activity.getSlot() != null
                    && activity.getSlot().getIsActive() != 1) {
                activity.setSlot(null);
            }
            if (activity.getSlot() != null) {
                boolean found = false;
                for (DeliverySlot deliverySlot : activity.getUserCheckoutResponse().getSlotsData().getDeliverySlots()) {
                    if (deliverySlot.getSlots().contains(activity.getSlot())) {
                        found = true;
                    }
                }
                if(!found) {
                    activity.setSlot(null);
                }
            }

            for (DeliverySlot deliverySlot : activity.getUserCheckoutResponse().getSlotsData().getDeliverySlots()) {
                for (Slot slot : deliverySlot.getSlots()) {
                    slot.setSlotViewType(SlotViewType.SLOT_TIME);
                    // Each slot is tagged with its group's day, because the flattened list loses
                    // the grouping.
                    slot.setDay(deliverySlot.getDay());
                    // Once an active slot is chosen the condition fails, so the first active slot
                    // in server order becomes the default.
                    if (activity.getSlot() == null || activity.getSlot().getIsActive() != 1) {
                        if (slot.getIsActive() == 1) {
                            activity.setSlot(slot);
                        }
                    }
                    slots.add(slot);
                }
            }

            if (slots.size() == 0) {
                noSlotsText.setVisibility(View.VISIBLE);
            } else {
                noSlotsText.setVisibility(View.GONE);
            }

            deliverySlotsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * The stored option is first passed through the wallet core's int resolution. Cash is then
     * forced when cash is the applicable mode. The radios are redrawn last. An exception at any
     * step leaves the views partly updated and skips refreshPaymentSummary.
     */
    private void refreshPaymentViews() {
        try {

            int paymentOption = activity.getPaymentOption().getOrdinal();
            activity.setPaymentOption(MyApplication.getInstance().getWalletCore().getPaymentOptionFromInt(
                    MyApplication.getInstance().getWalletCore().resolvePaymentOptionInt(paymentOption)));


            if (stripeCardAdapter != null) {
                stripeCardAdapter.clearSelection();
            }

            if (payStackCardAdapter != null) {
                payStackCardAdapter.clearSelection();
            }

            try {
                if (isMenuOrCustomerDelivery()) {
                    if (activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()) {
                        activity.setPaymentOption(PaymentOption.CASH);
                    }
                } else {
                    if (getApplicablePaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()) {
                        activity.setPaymentOption(PaymentOption.CASH);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // hasAppliedCoupon consumes the saved coupon choice. It is only reached when coupons
            // are loaded, so an empty list keeps the choice for a later refresh.
            if (promoCouponsAdapter != null && promoCoupons != null && promoCoupons.size() > 0) {
                if (hasAppliedCoupon()) {
                    promoCouponsAdapter.notifyDataSetChanged();
                }
            }

            subtotalText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
                    Data.userData.getPrimaryWalletBalanceText()));
            subtotalText.setTextColor(Data.userData.getPrimaryWalletBalanceColor(activity));
            secondaryAmountText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
                    Data.userData.getSecondaryWalletBalanceText()));
            secondaryAmountText.setTextColor(Data.userData.getSecondaryWalletBalanceColor(activity));
            tertiaryAmountText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
                    Data.userData.getTertiaryWalletBalanceText()));
            tertiaryAmountText.setTextColor(Data.userData.getTertiaryWalletBalanceColor(activity));

            // A wallet flagged 1 shows its balance. Any other value shows the icon in its place.
            if (Data.userData.getPrimaryWalletEnabled() == 1) {
                subtotalText.setVisibility(View.VISIBLE);
                primaryAmountIcon.setVisibility(View.GONE);
            } else {
                subtotalText.setVisibility(View.GONE);
                primaryAmountIcon.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getSecondaryWalletEnabled() == 1) {
                secondaryAmountText.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
            } else {
                secondaryAmountText.setVisibility(View.GONE);
                closeIcon.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getTertiaryWalletEnabled() == 1) {
                tertiaryAmountText.setVisibility(View.VISIBLE);
                infoIcon.setVisibility(View.GONE);
            } else {
                tertiaryAmountText.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
            }

            // The arrow is hidden only when a checkout config exists and its flag is 1.
            if (Data.getCheckoutConfig() != null && Data.getCheckoutConfig().getPaymentConfig().getHideWalletArrow() == 1) {
                arrowImage.setVisibility(View.GONE);
            } else {
                arrowImage.setVisibility(View.VISIBLE);
            }

            // Every indicator is reset first, so exactly one is drawn selected below.
            couponIcon.setImageResource(R.drawable.ic_radio_button_normal);
            ivOtherCheck.setImageResource(R.drawable.ic_radio_button_normal);
            ivTick.setImageResource(R.drawable.ic_radio_button_normal);
            editIcon.setImageResource(R.drawable.ic_radio_button_normal);
            ivArrow.setImageResource(R.drawable.ic_radio_button_normal);
            defaultRadio.setImageResource(R.drawable.ic_radio_button_normal);
            ivCouponCheck.setImageResource(R.drawable.ic_radio_button_normal);
            ivAddressCheck.setImageResource(R.drawable.ic_radio_button_normal);
            iciciUpiRadio.setImageResource(R.drawable.ic_radio_button_normal);

            if (activity.getPaymentOption() == PaymentOption.PAYTM) {
                couponIcon.setImageResource(R.drawable.ic_radio_button_selected);
            } else if (activity.getPaymentOption() == PaymentOption.STRIPE_CARDS) {

                // With a card adapter the selection is shown inside the card list. Otherwise the
                // single radio stands for the option.
                if (stripeCardAdapter != null) {
                    stripeCardAdapter.markSelected();
                } else {
                    ivOtherCheck.setImageResource(R.drawable.ic_radio_button_selected);
                }
            } else if (activity.getPaymentOption() == PaymentOption.PAY_STACK_CARD) {
                if (payStackCardAdapter != null) {
                    payStackCardAdapter.markSelected();
                } else {
                    payStackRadio.setImageResource(R.drawable.ic_radio_button_selected);
                }
            } else if (activity.getPaymentOption() == PaymentOption.MOBIKWIK) {
                ivTick.setImageResource(R.drawable.ic_radio_button_selected);
            } else if (activity.getPaymentOption() == PaymentOption.FREECHARGE) {
                editIcon.setImageResource(R.drawable.ic_radio_button_selected);
            } else if (activity.getPaymentOption() == PaymentOption.MIVEVEX_PAY) {
                ivArrow.setImageResource(R.drawable.ic_radio_button_selected);
            } else if (activity.getPaymentOption() == PaymentOption.RAZOR_PAY) {
                // isLoaded is set only in the UPI Razorpay branch. After that, plain Razorpay also
                // marks ivAddressCheck instead of ivCouponCheck.
                if (isLoaded) {
                    ivAddressCheck.setImageResource(R.drawable.ic_radio_button_selected);
                } else {
                    ivCouponCheck.setImageResource(R.drawable.ic_radio_button_selected);
                }
            } else if (activity.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY) {
                isLoaded = true;
                ivAddressCheck.setImageResource(R.drawable.ic_radio_button_selected);
            } else if (activity.getPaymentOption() == PaymentOption.ICICI_UPI) {
                iciciUpiRadio.setImageResource(R.drawable.ic_radio_button_selected);
            } else
                defaultRadio.setImageResource(R.drawable.ic_radio_button_selected);


            etNote.setVisibility(activity.getPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);
            iciciUpiText.setVisibility(activity.getPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);
            refreshPaymentSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateChargesForPayment() {
        try {
            if (isMenuOrCustomerDelivery()) {
                setPaymentViews(activity.getVendor().getApplicablePaymentMode());
            } else {
                setPaymentViews(getApplicablePaymentMode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Despite the name, originalAmount holds the coupon discount. A real coupon with discount 50.0
     * gives 50.0. noCoupon, a null or non-positive discount, or any exception gives 0.
     */
    private void updateWalletAmount() {
        try {
            if (activity.getPromoCoupon() != null && activity.getPromoCoupon().getId() > -1) {
                if (activity.getPromoCoupon().getDiscountAmount() != null && activity.getPromoCoupon().getDiscountAmount() > 0)
                    originalAmount = activity.getPromoCoupon().getDiscountAmount();
                else
                    originalAmount = 0;

            } else {
                originalAmount = 0;
            }

        } catch (Exception e) {
            originalAmount = 0;
            e.printStackTrace();
        }
    }


    /**
     * Animates the slider from its current start margin back to 0.
     */
    private void resetSlider() {
        animateSlide(sliderLayoutParams.getMarginStart(),0F);
        activity.rlSliderContainer.setBackgroundResource(R.drawable.bg_rectangle_gradient_normal);
        activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_color_bg);
        activity.sliderText.setVisibility(View.VISIBLE);
        // The overlay stays opaque while tagged "Disabled", so a disabled slider keeps looking
        // disabled after the reset.
        activity.viewAlpha.setAlpha(activity.viewAlpha.getTag() != null && activity.viewAlpha.getTag().equals("Disabled") ? 1f : 0f);
    }

    /**
     * Only items with quantity above 0 are sent. For example, id 5 with quantity 2 plus an item
     * with quantity 0 gives [{"sub_item_id":5,"quantity":2}]. Each sent item is also appended to
     * analyticsProducts and analyticsEvents. Neither list is cleared here, so each call adds the
     * items again.
     */
    private String buildSubItemsJson() {
        JSONArray categoriesArray = new JSONArray();

        for (SubItem item : subItems) {
            if (item.getSelectedQuantity() > 0) {

                try {
                    JSONObject subItemObject = new JSONObject();
                    subItemObject.put("sub_item_id", item.getSubItemId());
                    subItemObject.put("quantity", item.getSelectedQuantity());
                    categoriesArray.put(subItemObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A separate try, so an analytics failure cannot drop the item from the request
                // JSON.
                try {
                    int quantity = item.getSelectedQuantity();
                    // The analytics category is the item name.
                    String category = item.getSubItemName();
                    int id = item.getSubItemId();
                    String name = item.getSubItemName();
                    double price = item.getPrice();
                    com.google.android.gms.analytics.ecommerce.Product product =
                            new com.google.android.gms.analytics.ecommerce.Product()
                                    .setCategory(category)
                                    .setId("" + id)
                                    .setName(name)
                                    .setPrice(price)
                                    .setQuantity(quantity);

                    analyticsProducts.add(product);

                    HashMap<String, Object> hash = new HashMap<>();
                    hash.put("Product Name", name);
                    hash.put("Product ID", id);
                    hash.put("Quantity", quantity);

                    analyticsEvents.add(hash);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return categoriesArray.toString();
    }

    /**
     * Subcategory items take precedence. A category's own items are used only when it has no
     * subcategories. Gives "[]" when there is no menu response.
     */
    private String buildCategoriesJson() {
        JSONArray categoriesArray = new JSONArray();
        if (activity.getVendorMenuResponse() != null && activity.getVendorMenuResponse().getCategories() != null) {
            for (com.mimevo.retrofit.model.menus.Category category : activity.getVendorMenuResponse().getCategories()) {
                if (category.getSubcategories() != null) {
                    for (Subcategory subcategory : category.getSubcategories()) {
                        appendItemsJson(subcategory.getItems(), categoriesArray);
                    }
                } else if (category.getItems() != null) {
                    appendItemsJson(category.getItems(), categoriesArray);
                }
            }
        }
        return categoriesArray.toString();
    }


    private void fetchIciciStatus() {

        if (MyApplication.getInstance().isOnline()) {
            HashMap<String, String> params = new HashMap<>();
            // Needs a place-order response, since the status is looked up by its order id.
            params.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));
            params.put("access_token", Data.userData.accessToken);
            // Uses the last opened client id, or the default one when none is stored.
            params.put("client_id", Prefs.with(activity)
                    .getString("last_opened_client_id", Config.getDefaultClientId()));
            HomeUtil.addDefaultParams(params);

            // Created once and reused for every status check in this fragment.
            if (iciciStatusCallback == null) {
                iciciStatusCallback = new Callback<IciciPaymentRequestStatus>() {
                    @Override
                    public void success(IciciPaymentRequestStatus iciciStatus, Response response) {

                        boolean need = SplashNewActivity.handleCommonApiErrors(activity, iciciStatus.getFlag(),
                                iciciStatus.getError(), iciciStatus.getMessage());

                        if (!need && iciciStatus.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {

                            onIciciStatusResponse(iciciStatus.getPaymentStatus(), iciciStatus.getStatusMessage());

                        }

                        // The dialog is dismissed on any reply, whether or not the status was
                        // handled.
                        if (paymentRequestDialog != null) {
                            if (paymentRequestDialog.isShowing()) {
                                paymentRequestDialog.dismiss();
                            }
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // In-progress is cleared only when the dialog was showing.
                        if (paymentRequestDialog != null) {
                            if (paymentRequestDialog.isShowing()) {
                                paymentRequestDialog.dismiss();
                                paymentRequestDialog.setInProgress(false);
                            }
                        }

                    }
                };
            }

            // The status endpoint depends on which checkout this is, menus or fresh.
            if (isMenuOrCustomerDelivery()) {
                RestClient.getMenusApiService().getIciciPaymentStatus(params, iciciStatusCallback);
            } else {
                RestClient.getFreshApiService().getIciciPaymentStatus(params, iciciStatusCallback);
            }
        } else {
            if (paymentRequestDialog != null) {
                if (paymentRequestDialog.isShowing()) {
                    paymentRequestDialog.dismiss();
                    paymentRequestDialog.setInProgress(false);
                }
            }
            Log.e("TAG", "No net tried to hit get status icici api");
        }

    }

    /**
     * Leaves checkout when the cart of the current type is empty. For the fresh cart the totals
     * are first zeroed. goBack runs twice when the activity has subcategories.
     */
    private void handleEmptyCart() {
        if (isMenuOrCustomerDelivery()) {
            if (menuItems.size() == 0) {
                activity.goBack(false);
            }
        } else {
            if (subItems.size() == 0) {
                activity.updateCartTotals(0.0, 0);
                if (activity.hasSubCategories()) {
                    activity.goBack(false);
                }
                activity.goBack(false);
            }
        }
    }

    /**
     * Returns delivery-side charges, not the cart total. When checkoutType is 2 the first
     * available value wins: server delivery charges, then the VAS amount, then a value calculated
     * from the products response.
     */
    private double computeTotalPrice() {
        double totalPrice = 0.0;
        if (checkoutType == 2) {
            if (activity.getUserCheckoutResponse() != null
                    && activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges() != null) {
                totalPrice = activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges();
            } else if (activity.getUserCheckoutResponse() != null
                    && activity.getUserCheckoutResponse().getVasCharges() != null
                    && activity.getUserCheckoutResponse().getVasCharges().getAmount() != null) {
                totalPrice = activity.getUserCheckoutResponse().getVasCharges().getAmount();
            } else {
                totalPrice = activity.getProductsResponse().getDeliveryInfo()
                        .calculateDeliveryCharges(checkoutType, getPayableAmount(false));
            }

        } else {
            if (activity.getProductsResponse() != null
                    && activity.getProductsResponse().getDeliveryInfo() != null) {
                totalPrice = activity.getProductsResponse().getDeliveryInfo()
                        .calculateDeliveryCharges(checkoutType, getPayableAmount(false));

            } else {
                // No products delivery info, so the value is calculated from super categories. It
                // is then overridden by server delivery charges when the checkout response has
                // them.
                totalPrice = activity.getSuperCategories().getDeliveryInfo()
                        .calculateDeliveryCharges(checkoutType, getPayableAmount(false));

                if (activity.getUserCheckoutResponse() != null &&
                        activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges() != null) {
                    totalPrice = activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges();
                }
            }

        }


        // A user with no active subscription who is offered a plan with charges gets the
        // subscription charges instead of the delivery total. intValue() drops the fraction, so
        // 99.5 becomes 99.0.
        if (!Data.userData.isSubscriptionActive() && activity.getUserCheckoutResponse() != null
                && activity.getUserCheckoutResponse().getSubscriptionInfo() != null
                && activity.getUserCheckoutResponse().getSubscriptionInfo().getPlanId() != null
                && activity.getUserCheckoutResponse().getSubscriptionInfo().getSubscriptionCharges() != null) {
            return activity.getUserCheckoutResponse().getSubscriptionInfo().getSubscriptionCharges().intValue();
        } else {
            return totalPrice;
        }
    }

    /**
     * A single fetcher is reused. Success and failure both re-resolve the payment option and
     * redraw, so the views are refreshed even when the balance fetch fails.
     */
    private void fetchWalletBalance() {
        try {
            if (apiWalletBalance == null) {

                apiWalletBalance = new ApiFetchWalletBalance(activity, new ApiFetchWalletBalance.Callback() {
                    @Override
                    public void onRetry(final View view) {

                    }

                    @Override
                    public void onSuccess() {
                        try {
                            activity.setPaymentOption(getCurrentPaymentOption());
                            refreshPaymentOptions();
                            refreshPaymentViews();
                            activity.reloadMenuBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure() {
                        try {
                            activity.setPaymentOption(getCurrentPaymentOption());
                            refreshPaymentOptions();
                            refreshPaymentViews();
                            activity.reloadMenuBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoRetry(View v) {
                    }

                });
            }
            apiWalletBalance.fetchBalance(true, false,
                    activity.getCurrentLatLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
