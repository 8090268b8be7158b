package com.mimevo.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydedex.HippoNotificationConfig;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.adapters.MenusCategoryItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.feed.ui.fragments.FeedHomeFragment;
import com.mimevo.fragments.DeliveryAddressesFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.RestaurantImageFragment;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.DeliveryAddress;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;

import java.util.ArrayList;
import java.util.HashMap;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;

public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener,
        GAAction, GACategory, PaperDBKeys, FeedbackFragment.ParentActivityMethods,
        ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

    private String cityName;
    private String currencyCode;

    private Slot selectedSlot;
    private PaymentOption paymentOption;
    private DeliveryAddress deliveryAddress;
    private MenusResponse.Vendor vendor;


    private MenusResponse menusResponse;
    private MenusResponse.KeyValuePair selectedKeyValue;
    private VendorMenuResponse vendorMenuResponse;

    public AppBarLayout appBarLayout;
    private Toolbar toolbar;
    public CallbackManager callbackManager;
    public CollapsingToolbarLayout collapsingToolbar;


    public TextView titleText;
    public LinearLayout detailsLayout;
    public ImageView headerImage;
    public int selectedPosition;
    private KeyboardLayoutListener keyboardLayoutListener;
    private DrawerLayout drawerLayout;
    private AppCart appCart;
    private RelativeLayout fragmentContainer;
    private AppCart savedAppCart;
    public TextView infoText;
    private Integer pendingPosition;

    private MenuBar menuBar;
    private TopBar topBar;

    private PlaceOrderResponse placeOrderResponse;
    private ProductsResponse productsResponse;
    private SuperCategoriesData superCategories;
    private UserCheckoutResponse userCheckoutResponse;
    private PaytmRechargeDialog paytmRechargeDialog;

    private String locationName = "";
    private HippoNotificationConfig hippoNotificationConfig = new HippoNotificationConfig();

    private double cartTotal = 0;
    private int cartCount = 0;
    public int currentTabType = -1;

    private boolean cartLoaded = true;



    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    AppBarLayout.OnOffsetChangedListener offsetListener2;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private int offsetRange;
    private Runnable pendingRunnable;

    private final String logTag = FreshActivity.class.getSimpleName();


    /**
     * Unrecognised keys, including null-free ones not listed here, return false, so callers treat
     * them as having no cached data.
     */
    public boolean hasDataForKey(String key) {
        switch (key) {

            case "DC311uhPSZV6tKjT":
                return Data.getProsData() != null;
            case "F20A9fb009e282F1":
                return Data.getMenusData() != null;
            case "FHkmrtv6zn0KuGcW":
                return Data.getMealsData() != null;
            case "MbxtwTaDolAD7cow":
                return Data.getFreshData() != null;
            case "MEgLeJgyr1gwfv1D":
                return Data.getFeedData() != null;
            default:
                return false;
        }
    }


    /**
     * Order matters: the cart is synced first so the totals and the header reflect the new
     * quantity. Header and badge failures are swallowed, so the caller still gets the computed
     * totals.
     */
    public Pair<Double, Integer> addSubItem(SubItem subItem) {
        syncCartItems(subItem);
        Pair<Double, Integer> firstPair = this.computeSubItemTotals();
        try {
            if (getFreshFragment() != null) {
                updateHeaderText(getFreshFragment());
            } else if (getFreshSearchFragment() != null) {
                updateHeaderText(getFreshSearchFragment());
            }
            // The badge uses the cartTotal and cartCount fields, not the pair returned by
            // computeSubItemTotals.
            updateCartBadge(cartTotal, cartCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstPair;
    }

    private LatLng currentLatLng2;

    public void setLatLng(LatLng latLng) {

        this.currentLatLng2 = latLng;
    }


    /**
     * All location fields are set before showFragmentForType runs for the given position.
     */
    private void applySearchResult(SearchResult result, int position) {

        setLocationName(result.getName());
        setLatLng(result.getLatLng());
        setSelectedIndex(result.getId());
        setAddressText(result.getAddress());
        showFragmentForType(position);


    }


    /**
     * This also returns true for FreshHomeFragment, whatever the name suggests.
     */
    public boolean isMealOrMenuFragment(Fragment fragment) {
        return ((fragment instanceof MealFragment) || (fragment instanceof MenusFragment)
                || (fragment instanceof FreshHomeFragment));
    }

    private ArrayList<FilterCuisine> filterCuisines;


    /**
     * Returns View.VISIBLE after filling the text, or View.GONE if anything throws. In that case
     * the text view may be left partly updated. For an open vendor with a minimum time of 20 and a
     * delivery time of 30, the text is the delivers_in string, then " 20-30 mins ", then ".".
     */
    public int bindVendorTimeView(MenusResponse.Vendor vendor,
                                  TextView textView, int colorId, boolean trimKmTime) {
        try {
            SpannableStringBuilder spannableStringBuilder;
            StyleSpan sb = new StyleSpan(Typeface.BOLD);
            String burDescription;

            if (vendor.getIsClosed() == 0) {
                String timeText = String.valueOf(vendor.getDeliveryTime());
                // Without a minimum time only the single delivery time is shown, for example "30
                // mins ".
                if (vendor.getMinDeliveryTime() != null) {
                    timeText = vendor.getMinDeliveryTime() + "-" + timeText;
                }
                burDescription = getString(production.momo.customer.R.string.delivers_in);
                spannableStringBuilder = new SpannableStringBuilder(timeText + " mins ");
            } else {
                burDescription = getString(production.momo.customer.R.string.opens_at);
                spannableStringBuilder = new SpannableStringBuilder(String.valueOf(
                        DateOperations.formatTime(vendor.getOpensAt() + " ", false)));
            }


            // Only the time part is bolded. The description and the trailing dot are appended
            // unstyled.
            spannableStringBuilder.setSpan(sb, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(burDescription);
            textView.append(" ");
            textView.append(spannableStringBuilder);
            textView.append(".");
            int color = ContextCompat.getColor(this, colorId);
            tintCompoundDrawables(textView, color);
            return View.VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return View.GONE;
    }

    private ArrayList<MenusResponse.KeyValuePair> keyValueList;
    private ArrayList<MenusResponse.KeyValuePair> filterQuickCustomer;
    private ArrayList<MenusResponse.KeyValuePair> keyValuePairsThree;


    /**
     * A null list means every sub item of every product category is synced. If there are no
     * products or categories, nothing happens. Exceptions are logged and swallowed.
     */
    public void updateCartItems(ArrayList<SubItem> subItems) {
        try {
            HashMap<Integer, SubItem> cartItemMap = getActiveCart().getSubItemHashMap(getVendorId());
            if (subItems == null && getProductsResponse() != null && getProductsResponse().getCategories() != null) {
                for (Category category : getProductsResponse().getCategories()) {
                    for (SubItem subItem : category.getSubItems()) {
                        syncCartItem(cartItemMap, subItem);
                    }
                }
            } else if (subItems != null) {
                for (SubItem subItem : subItems) {
                    syncCartItem(cartItemMap, subItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * getCompoundDrawables returns four slots, and empty slots are null and skipped. SRC_IN paints
     * each drawable in the given colour while keeping its alpha shape.
     */
    public void tintCompoundDrawables(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        color,
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private String addressText2 = "";

    public void setAddressText(String a) {

        this.addressText2 = a;
    }


    public void openFeedDetail(int feedId, int openCommentBox) {
        try {
            FeedDetail feedDetail = new FeedDetail();
            feedDetail.setFeedId(feedId);
            getTransactionUtils().openFeedDetailsFragment(FreshActivity.this, getMainLayout(), feedDetail, -1, false, openCommentBox);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void updateToolbarForFragment(boolean isRestaurantFragment, Fragment fragment) {
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        CoordinatorLayout.LayoutParams coll = (CoordinatorLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // A null behavior stops the container from being laid out below and scrolling with the app
        // bar. This lets the image fragment draw under it.
        if (fragment instanceof RestaurantImageFragment) {
            // Clear the scrolling behavior for the restaurant image fragment
            coll.setBehavior(null);
        } else {
            coll.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        fragmentContainer.requestLayout();
        // The collapsed parent keeps a 90dp minimum height for the image fragment and 1dp
        // otherwise.
        findViewById(production.momo.customer.R.id.llCollapParent).setMinimumHeight(
                getResources().getDimensionPixelSize(fragment instanceof RestaurantImageFragment ?
                        production.momo.customer.R.dimen.dp_90 : production.momo.customer.R.dimen.dp_1));
        if (isRestaurantFragment) {
            findViewById(production.momo.customer.R.id.layout_rest_details).setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams clP = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // The expanded app bar height is 270 multiplied by ASSL.getScale(). For example, a
            // scale of 1.5 gives 405 px.
            clP.height = (int) (270 * ASSL.getScale());
            appBarLayout.setLayoutParams(clP);
            appBarLayout.requestLayout();
            p.setScrollFlags(0);
            // 19 is SCROLL (1) | EXIT_UNTIL_COLLAPSED (2) | SNAP (16). The bar collapses to the
            // toolbar and snaps to either end.
            p.setScrollFlags(19);
            collapsingToolbar.setLayoutParams(p);
            CollapsingToolbarLayout.LayoutParams toolLayoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            TypedValue tv = new TypedValue();
            // The toolbar takes the theme's action bar height. If the attribute does not resolve,
            // its previous height stays.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                toolLayoutParams.height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                toolbar.setLayoutParams(toolLayoutParams);
            }
            topBar.getTitleLayout().setSelected(false);
            applyToolbarState(appBarLayout, State.EXPANDED);
            // offsetListener is attached only in this restaurant branch and removed in every other
            // branch.
            appBarLayout.addOnOffsetChangedListener(this.offsetListener);

        } else {

            findViewById(production.momo.customer.R.id.layout_rest_details).setVisibility(View.GONE);
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
            CoordinatorLayout.LayoutParams clP = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // Outside restaurant mode the app bar and toolbar go back to wrapping their content.
            clP.height = AppBarLayout.LayoutParams.WRAP_CONTENT;
            appBarLayout.setLayoutParams(clP);
            CollapsingToolbarLayout.LayoutParams toolLayoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            toolLayoutParams.height = AppBarLayout.LayoutParams.WRAP_CONTENT;
            toolbar.setLayoutParams(toolLayoutParams);

            if (fragment instanceof RestaurantImageFragment) {
                topBar.getTitleLayout().setSelected(true);
                applyToolbarState(appBarLayout, State.EXPANDED);
            } else {
                topBar.getTitleLayout().setSelected(false);
                applyToolbarState(appBarLayout, State.COLLAPSED);
            }

            if (fragment instanceof FeedHomeFragment) {
                p.setScrollFlags(0);
                // 21 is SCROLL (1) | ENTER_ALWAYS (4) | SNAP (16). The feed header hides on scroll
                // down and reappears on any scroll up.
                p.setScrollFlags(21);
                collapsingToolbar.setLayoutParams(p);
                appBarLayout.addOnOffsetChangedListener(this.offsetListener2);

            } else {
                // All other fragments get no scroll flags and neither offset listener.
                p.setScrollFlags(0);
                collapsingToolbar.setLayoutParams(p);
                appBarLayout.removeOnOffsetChangedListener(offsetListener2);
                appBarLayout.removeOnOffsetChangedListener(offsetListener);
            }
        }

    }

    public void restoreState(Bundle savedInstanceState) {
        getTransactionUtils().restoreFragments(FreshActivity.this, fragmentContainer, savedInstanceState);
    }

    private ApiFetchWalletBalance walletBalanceApi;

    /**
     * The API object is built once and reused. A fetch runs only when at least 5 minutes have
     * passed since the stored time.
     */
    private void checkWalletBalance(Activity activity) {
        try {
            if (walletBalanceApi == null) {
                walletBalanceApi = new ApiFetchWalletBalance(this, new ApiFetchWalletBalance.Callback() {
                    @Override
                    public void onFailure() {
                        try {
                            refreshMenuBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onSuccess() {
                        try {
                            // The checkout response is read from the data holder before the menu
                            // bar refresh. A null here throws inside setUserCheckoutResponse and
                            // is swallowed.
                            setUserCheckoutResponse(MyApplication.getInstance().getDataHolder().getUserCheckoutResponse());
                            refreshMenuBar();
                            Intent intent = new Intent("INTENT_ACTION_WALLET_UPDATE");
                            LocalBroadcastManager.getInstance(FreshActivity.this).a(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRetry(View view) {

                    }

                    @Override
                    public void onNoRetry(View view) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            // With no stored time, the default is 10 minutes ago, which passes the 5 minute check,
            // so the first call always fetches. A stored time 3 minutes old skips the fetch.
            long checkBalanceLastTime = Prefs.with(activity).getLong("checkBalanceLastTime", System.currentTimeMillis() - (10 * 60 * 1000));

            if (System.currentTimeMillis() - checkBalanceLastTime >= (5 * 60 * 1000)) {
                walletBalanceApi.getBalance(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSuperCategories(SuperCategoriesData superCategoriesData) {
        // Both the city name and the currency code are taken from the default_currency resource
        // here.
        cityName = getString(production.momo.customer.R.string.default_currency);
        currencyCode = getString(production.momo.customer.R.string.default_currency);
        this.superCategories = superCategoriesData;
    }

    public void setProductsResponse(ProductsResponse productsResponse) {


        // The field is assigned before processItems, so a null response is stored and then throws.
        this.productsResponse = productsResponse;
        cityName = getString(production.momo.customer.R.string.default_currency);
        currencyCode = getString(production.momo.customer.R.string.default_currency);
        productsResponse.processItems();


    }

    public void setVendorMenuResponse(VendorMenuResponse vendorMenuResponse) {


        this.vendorMenuResponse = vendorMenuResponse;

        // Unlike the other setters, currency values come from the response itself.
        cityName = vendorMenuResponse.getCurrency();
        currencyCode = vendorMenuResponse.getCurrencyCode();

        vendorMenuResponse.processItems();


    }


    public void setUserCheckoutResponse(UserCheckoutResponse userCheckoutResponse) {
        this.userCheckoutResponse = userCheckoutResponse;
        cityName = userCheckoutResponse.getCurrency();
        currencyCode = userCheckoutResponse.getCurrencyCode();

    }


    public void setSlot(Slot slot) {
        selectedSlot = slot;
    }


    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    /**
     * This mirrors the cart into a product item. The quantity is copied from the cart entry and
     * capped at stock. For example, a cart quantity of 5 with stock 2 becomes 2. A capped quantity
     * of 0 removes the entry from the given map. Otherwise the entry is replaced by this sub item
     * instance. Items not in the map are reset to 0.
     */
    private void syncCartItem(HashMap<Integer, SubItem> cartItemMap, SubItem subItem) {
        if (cartItemMap.containsKey(subItem.getSubItemId())) {
            subItem.setSubItemQuantitySelected(cartItemMap.get(subItem.getSubItemId()).getSubItemQuantitySelected());
            if (subItem.getStock() < subItem.getSubItemQuantitySelected()) {
                subItem.setSubItemQuantitySelected(subItem.getStock());
            }
            if (subItem.getSubItemQuantitySelected() > 0) {
                cartItemMap.put(subItem.getSubItemId(), subItem);
            } else {
                cartItemMap.remove(subItem.getSubItemId());
            }
        } else {
            subItem.setSubItemQuantitySelected(0);
        }
    }


    private PromoCoupon promoCoupon;

    public void setPromoCoupon(PromoCoupon promoCoupon) {
        this.promoCoupon = promoCoupon;
    }

    private ApiAddHomeWorkAddress addHomeWorkApi;

    /**
     * The API and its callback are built on the first call only. onSuccess therefore works from
     * its own parameters, not from the arguments of the call that created it.
     */
    public void handleAddressSelection(SearchResult searchResult, boolean isUserDefaultLocation, int position, boolean reloadCart, int type) {

        if (addHomeWorkApi == null) {
            addHomeWorkApi = new ApiAddHomeWorkAddress(this, new ApiAddHomeWorkAddress.Callback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onRetry(View view) {

                }

                @Override
                public void onNoRetry(View view) {

                }

                @Override
                public void onSuccess(SearchResult searchResult, String cityName, boolean isUserDefaultLocation, String fromWhere) {
                    try {
                        if (findDeliveryAddressesFragment() != null) {
                            getSupportFragmentManager().a(DeliveryAddressesFragment.class.getName(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        int appType = Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.defaultAppType);
                        // For a non-default location, the new address is selected and saved only
                        // when no anywhere-home fragment is present.
                        if (!isUserDefaultLocation) {
                            if (getAnywhereHomeFragment() == null) {

                                setSelectedIndex(searchResult.getId());
                                saveLastAddress(appType);
                            }

                        } else {
                            // A default location clears the name, position, index and address
                            // text, marks state as pending, and resolves the location again for
                            // the stored app type.
                            setLocationName("");
                            setLatLng(null);
                            setSelectedIndex(0);
                            setAddressText("");
                            setPendingState(true);
                            saveLastAddress(appType);
                            resolveLocation(Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.defaultAppType));
                            try {
                                if (getUserCheckoutResponse() != null) {
                                    // If the checkout's last address is the one just handled, it
                                    // is cleared to id 0 and an empty text.
                                    if (getUserCheckoutResponse().getCheckoutData().getLastAddressId().equals(searchResult.getId())) {
                                        getUserCheckoutResponse().getCheckoutData().setLastAddressId(0);
                                        getUserCheckoutResponse().getCheckoutData().setLastAddress("");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // The merged checkout fragment takes priority. The pros checkout is
                            // notified only when the merged one is absent.
                            FreshCheckoutMergedFragment freshCheckoutFragment1 = getFreshCheckoutFragment();
                            if (freshCheckoutFragment1 != null) {
                                getFreshCheckoutFragment().onAddressChanged();
                                GAUtils.trackEvent(
                                        getServiceLabel(), "Checkout ",
                                        "Delivery Address Modified ");

                            } else {
                                if (getProsCheckoutFragment() != null) {
                                    getProsCheckoutFragment().onAddressChanged();
                                    GAUtils.trackEvent(
                                            getServiceLabel(), "Checkout ",
                                            "Delivery Address Modified ");

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }
        addHomeWorkApi.addAddress(searchResult, isUserDefaultLocation, position, reloadCart, type);


    }


    public void setDeliveryAddress(DeliveryAddress searchResult) {
        this.deliveryAddress = searchResult;
    }


    /**
     * This requires at least two categories when hasSubCategories() is true, or get(1) throws.
     * Quantities are refreshed from the cart first. Adding is refused when category 1 has a
     * selected item, the given item is not in category 1, and category 0 quantities sum to exactly
     * 1.
     */
    public boolean canAddSubItem(int position, SubItem subItem) {
        boolean canAdd = true;
        if (hasSubCategories()) {
            updateCartItems(null);
            boolean containsWholeMeal = false;
            boolean categoryContainsProduct = false;

            for (SubItem item : getProductsResponse().getCategories().get(1).getSubItems()) {
                if (item.getSubItemQuantitySelected().intValue() > 0) {
                    containsWholeMeal = true;
                }

                if (item.getSubItemId().equals(subItem.getSubItemId())) {
                    categoryContainsProduct = true;
                }
            }
            int mealsCount = 0;
            for (SubItem item : getProductsResponse().getCategories().get(0).getSubItems()) {
                mealsCount += item.getSubItemQuantitySelected();
            }

            if (containsWholeMeal && !categoryContainsProduct && mealsCount == 1) {
                canAdd = false;
            }
        }
        return canAdd;
    }

    public void openCheckout(int type, boolean forceOpen) {
        // The chat path needs order-via-chat set to 1, test mode, an available chat in the menus
        // fragment, and menus data. It returns without opening checkout.
        if (isRestaurantMode() && getVendor() != null) {
            if (getVendor().getOrderViaChat() == 1 && isTestMode() && getMenusFragment() != null
                    && getMenusFragment().isChatAvailable() && Data.getMenusData() != null) {


                FreshCheckoutMergedFragment.openOrderViaChat(this,
                        FreshCheckoutMergedFragment.getCartItems(FreshActivity.this, null),
                        null, this, getCartTotals().first, getString(production.momo.customer.R.string.default_currency),
                        getString(production.momo.customer.R.string.default_currency));
                return;
            }
            // In restaurant mode checkout opens only when forced or when shouldIgnoreBack() is
            // true. Other modes always open it.
            if (forceOpen || shouldIgnoreBack()) {
                getTransactionUtils().openCheckoutFragment(FreshActivity.this, fragmentContainer);
            }
        } else {
            getTransactionUtils().openCheckoutFragment(FreshActivity.this, fragmentContainer);
        }

    }


    public void setSelectedVendor(MenusResponse.Vendor vendor, String cityName, String currencyCode) {
        this.vendor = vendor;
        this.cityName = cityName;
        this.currencyCode = currencyCode;
        // The current cart's vendor is updated together with the selected vendor.
        getCurrentCart().setCurrentVendor(vendor);

    }

    public void setMenusResponse(MenusResponse menusResponse) {
        cityName = getString(production.momo.customer.R.string.default_currency);
        currencyCode = getString(production.momo.customer.R.string.default_currency);
        this.menusResponse = menusResponse;

    }

    public void setSelectedKeyValue(MenusResponse.KeyValuePair keyValuePair) {
        this.selectedKeyValue = keyValuePair;


    }


    /**
     * Returns false and shows a dialog only when the cart holds a different restaurant than the
     * selected vendor. It returns true in every other case, including when an exception is caught.
     */
    public boolean checkVendorCartBeforeAdd(int position, Item item, final MenusCategoryItemsAdapter.CallbackCheckForAdd callbackCheckForAdd) {
        try {
            RestaurantCart particularCart = getCurrentCart().getRestaurantCart();
            if (getVendor() != null && particularCart != null) {
                if (!getVendor().getRestaurantId().equals(particularCart.getVendor().getRestaurantId())) {


                    DialogPopup.showTwoButtonAlert(FreshActivity.this, "",
                            getString(production.momo.customer.R.string.previous_vendor_cart_message_format,
                                    particularCart.getVendor().getName()),
                            getString(production.momo.customer.R.string.ok),
                            getString(production.momo.customer.R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On OK the old cart is cleared before the pending add runs,
                                    // then the list and totals are refreshed. Cancel does nothing.
                                    clearReorderCart(getAppType());

                                    if (callbackCheckForAdd != null) {
                                        callbackCheckForAdd.onAddAllowed(position, item);
                                    }
                                    getVendorMenuFragment().onUpdateListEvent(new UpdateMainList(true));
                                    getCartTotals();

                                }
                            }
                            ,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, false, false);


                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void fetchAddressForLocation(LatLng latLng, int type) {
        try {
            // The loading dialog is shown before the asynchronous lookup and is dismissed inside
            // the callback.
            DialogPopup.showLoadingDialog(FreshActivity.this, "Loading...");

            GoogleJungleCaching.INSTANCE.getAddressForLatLng(latLng, (sublocality, address) -> {

                product.clicklabs.jugnoo.utils.Log.i(logTag, "getAddressAndFetchOfferingData address=" + String.valueOf(sublocality));

                try {
                    String zone ;
                    // A parsed sublocality is preferred, then the raw address. Both may be absent,
                    // leaving the zone null.
                    if (sublocality != null) {
                        zone = MapUtils.parseAddress(sublocality).getAddress();
                    } else {
                        if (address == null) {
                            zone = null;
                        } else {
                            zone = address;
                        }
                    }


                    DialogPopup.dismissLoadingDialog();

                    // The index and address text are reset because this location comes from
                    // coordinates, not from a saved address.
                    setLocationName(zone);
                    setLatLng(latLng);
                    setSelectedIndex(0);
                    setAddressText("");
                    showFragmentForType(type);


                } catch (Exception e) {
                    e.printStackTrace();
                    showRetryDialog(DialogErrorType.SERVER_ERROR, latLng, type);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A failure to start the lookup is reported as a lost connection, while a failure
            // inside the callback is reported as a server error.
            DialogPopup.dismissLoadingDialog();
            showRetryDialog(DialogErrorType.CONNECTION_LOST, latLng, type);

        }

    }


}
