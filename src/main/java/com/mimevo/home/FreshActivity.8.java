package com.mimevo.home;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.AddressSearch;
import com.mimevo.bus.SortSelection;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.dialogs.FreshSortDialog;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.fragments.AddToAddressBookFragment;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.DeliveryAddressesFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealAddonItemsFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFilterFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.MenusItemCustomizeFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.MerchantInfoFragment;
import com.mimevo.fragments.RestaurantAddReviewFragment;
import com.mimevo.fragments.RestaurantReviewsListFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SortResponseModel;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Hosts the fragments of each offering in one container and keeps shared state for them: cart
 * totals, the selected address, filters and sort. It also receives Razorpay payment results.
 */
public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory, PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

    private SearchResult searchResult;
    private MenusResponse.Category selectedCategory;
    private MenusResponse.Vendor vendor;
    protected Bus bus;
    public AppBarLayout appBarLayout;
    private DeliveryAddressView deliveryAddressView;
    public TextView amountText;
    public LinearLayout bottomLayout;
    private boolean addressPending;
    private RelativeLayout bottomBar;
    public RelativeLayout addressBar;
    private KeyboardLayoutListener keyboardListener;
    private Handler handler;
    private KeyboardLayoutListener.KeyBoardStateHandler keyboardStateHandler;
    private String deepLinkValue;
    private DrawerLayout drawerLayout;
    LinearLayout llCheckoutBar;
    private RelativeLayout fragmentContainer;
    private String currencyCode;
    public TextView titleText;
    private MenuBar menuBar;
    private TopBar topBar;
    private FABViewTest fabView;
    private FreshSortDialog sortDialog;
    private TransactionUtils transactionUtils;
    private ProductsResponse productsResponse;
    private SuperCategoriesData superCategories;
    TextView tvCartAmount;
    TextView tvCheckoutItemsCount;
    private UserCheckoutResponse userCheckoutResponse;
    View vCheckoutShadow;
    public View viewAlpha;
    private PaytmRechargeDialog paytmDialog;
    private boolean showingEarlyBirdDiscount;
    private List<Integer> selectedIds;
    private final String logTag = FreshActivity.class.getSimpleName();
    private String selectedAddress = "";
    private ArrayList<SortResponseModel> sortList = new ArrayList<>();
    private double cartTotal = 0.0;
    private int cartCount = 0;
    public boolean openedAddressSearch = false;
    public int currentTabType = -1;
    private boolean cartLoaded = true;
    private Runnable exitRunnable;
    private int selectedIndex;
    private boolean testMode;
    private ArrayList<FilterCuisine> filterCuisines;
    private ArrayList<MenusResponse.KeyValuePair> keyValueList;
    private ArrayList<FilterCuisine> cuisineFiltersCopy;
    private ArrayList<MenusResponse.KeyValuePair> quickFilterList;
    private ArrayList<MenusResponse.KeyValuePair> filterQuickCustomer;
    private boolean autoRefresh;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private int offsetRange;
    private long animationDuration;
    private Runnable hideCheckoutRunnable;
    private int deviceHeight;

    /**
     * Shows the checkout bar only when VISIBLE is asked for and both the cart total and the item
     * count are above zero. Any other request hides it.
     */
    public void updateCheckoutBar(int visibility) {

        if (llCheckoutBar != null) {
            // Stops running animations and drops a pending delayed hide first, so an earlier hide
            // cannot undo the state set here.
            llCheckoutBar.clearAnimation();
            vCheckoutShadow.clearAnimation();
            getHandler().removeCallbacks(hideCheckoutRunnable);

            if (visibility == View.VISIBLE && cartTotal > 0 && cartCount > 0) {
                // The bar stays hidden while the feedback screen is present, even with a filled
                // cart.
                if (getFeedbackFragment() != null) {
                    llCheckoutBar.setVisibility(View.GONE);
                    vCheckoutShadow.setVisibility(View.GONE);
                } else {
                    llCheckoutBar.setVisibility(View.VISIBLE);
                    vCheckoutShadow.setVisibility(View.VISIBLE);
                }

            } else {
                llCheckoutBar.setVisibility(View.GONE);
                // The shadow outlives the bar while the title is visible.
                if (titleText.getVisibility() != View.VISIBLE) {
                    vCheckoutShadow.setVisibility(View.GONE);
                }
            }

        }
    }

    public void setAddressPending(boolean addressPending) {
        this.addressPending = addressPending;
    }

    /**
     * Does nothing once the activity is finishing, so no transaction is committed then.
     */
    public void showAnywhereHomeFragment(boolean replace) {
        if (!FreshActivity.this.isFinishing()) {
            if (replace) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.a(fragmentContainer.getId(), new AnywhereHomeFragment(), AnywhereHomeFragment.class.getName());
                ft.addToBackStack(AnywhereHomeFragment.class.getName());
                ft.b();
            } else {
                // This path needs at least one back stack entry. With an empty stack, index count
                // - 1 is -1 and the lookup below throws.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(production.momo.customer.R.anim.fade_in, production.momo.customer.R.anim.hold,
                        production.momo.customer.R.anim.hold, production.momo.customer.R.anim.fade_out);
                ft.a(fragmentContainer.getId(), new AnywhereHomeFragment(), AnywhereHomeFragment.class.getName());
                ft.addToBackStack(AnywhereHomeFragment.class.getName());
                // hide the fragment currently on top of the back stack
                ft.c(getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                ft.b();
            }
        }
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    /**
     * Stores the checkout choices as JSON under a key chosen by the stored app type. When isClear
     * is true, an empty CheckoutSaveData is written, which overwrites what was saved before.
     */
    public void saveCheckoutData(boolean isClear) {
        Gson gson = new Gson();
        // The stored app type wins. Data.appType is used only when nothing is stored.
        int appType = Prefs.with(this).getInt("sp_apptype", Data.appType);

        CheckoutSaveData checkoutSaveData;
        if (isClear) {
            checkoutSaveData = new CheckoutSaveData();
        } else {
            checkoutSaveData = new CheckoutSaveData(getPaymentOption().getOrdinal(), getSearchQuery(),
                    getSearchQuery2(), getCurrentLatLng(), getAddressIdInt(), getAddressType());
            // A restaurant id is recorded only in restaurant mode and only when a vendor is set.
            if (isRestaurantMode() && getVendor() != null) {
                checkoutSaveData.setRestaurantId(getVendor().getRestaurantId());
            }
        }

        if (appType == 1) {
            Prefs.with(this).save("sp_fresh_checkout_save_data", gson.toJson(checkoutSaveData, CheckoutSaveData.class));
        } else if (appType == 2) {
            Prefs.with(this).save("sp_meals_checkout_save_data", gson.toJson(checkoutSaveData, CheckoutSaveData.class));
        } else if (appType == 3) {
            Prefs.with(this).save("sp_grocery_checkout_save_data", gson.toJson(checkoutSaveData, CheckoutSaveData.class));
        } else if (appType == 4) {
            // App types 4 and 8 write the same key, so each overwrites the other's saved data. Any
            // app type not listed saves nothing.
            Prefs.with(this).save("sp_menus_checkout_save_data", gson.toJson(checkoutSaveData, CheckoutSaveData.class));
        } else if (appType == 8) {
            Prefs.with(this).save("sp_menus_checkout_save_data", gson.toJson(checkoutSaveData, CheckoutSaveData.class));
        }

    }

    @Override
    public void setKeyBoardStateHandler(KeyboardLayoutListener.KeyBoardStateHandler keyBoardStateHandler) {
        this.keyboardStateHandler = keyBoardStateHandler;
    }

    /**
     * A null location is ignored and leaves the current address untouched.
     */
    public void setAddressFromLatLng(LatLng latLng, String address) {
        if (latLng != null) {
            // prefer a saved address close to the given location
            SearchResult result = HomeUtil.getNearBySavedAddress(this, latLng, true);
            // A matching saved address supplies its own id and type. Otherwise id 0 and an empty
            // type mark the address as not saved. Only the saved-address branch calls
            // onAddressUpdated.
            if (result != null) {
                setSelectedAddress(result.getAddress());
                setLatLng(result.getLatLng());
                setAddressId(result.getId());
                setAddressType(result.getName());
                onAddressUpdated();
            } else {
                setSelectedAddress(address);
                setLatLng(latLng);
                setAddressId(0);
                setAddressType("");
            }
            // Both branches mark the address changed and sync it, and an open checkout refreshes
            // its address.
            setAddressChanged(true);
            syncAddress(this, false);
            if (getFreshCheckoutFragment() != null) {
                getFreshCheckoutFragment().refreshAddress(true);
            }
        }
    }

    private void setDeliveryAddressText(String address) {
        DeliveryAddressView view = deliveryAddressView;
        if (view != null) {
            view.tvDeliveryAddress.setText(address);
        }
        getTopBar().getTvAddress().setText(address);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void openFeedback(String clientId) {
        // Client ids that match none of the listed offerings get null feedback data. clientId
        // itself must not be null, since equals is called on it.
        LoginResponse.FeedbackData feedbackData = clientId.equals(Config.getFreshClientId()) ? Data.getFreshFeedbackData()
                : clientId.equals(Config.getMealsClientId()) ? Data.getMealsFeedbackData()
                : clientId.equals(Config.getGroceryClientId()) ? Data.getGroceryFeedbackData()
                : clientId.equals(Config.getMenusClientId()) ? Data.getMenusFeedbackData()
                : clientId.equals(Config.getDeliveryCustomerClientId()) ? Data.getDeliveryCustomerFeedbackData()
                : clientId.equals(Config.getFeedClientId()) ? Data.getFeedFeedbackData() : null;
        getTransactionUtils().addFeedbackFragment(this, fragmentContainer, clientId, feedbackData, true);
    }

    /**
     * prepareOffering runs first in every case. The switch itself happens right away when data for
     * the client exists. Otherwise it waits for a login made for that client.
     */
    public void switchOffering(String clientId) {
        prepareOffering(clientId, false);
        if (!hasClientData(clientId)) {
            ApiLoginUsingAccessToken.Callback callback = new ApiLoginUsingAccessToken.Callback() {
                @Override
                public void noNet() {
                    Activity activity = FreshActivity.this;
                    DialogPopup.alertPopup(activity, activity.getString(production.momo.customer.R.string.connection_lost_title),
                            FreshActivity.this.getString(production.momo.customer.R.string.connection_lost_desc));
                }

                @Override
                public void onRetry(View view) {
                    try {
                        // Retrying restarts the whole switch, so prepareOffering runs again.
                        FreshActivity.this.switchOffering(clientId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        // Data is checked again after login. If it is still missing, the switch is
                        // silently dropped.
                        if (FreshActivity.this.hasClientData(clientId)) {
                            FreshActivity.this.addressBar.setVisibility(View.GONE);
                            FreshActivity.this.fabView.setFabVisibility(View.GONE);
                            // The order matches the local branch below: hide the bars, clear the
                            // stack, store the last client, then switch.
                            FreshActivity.this.clearFragmentStack();
                            Prefs.with(FreshActivity.this).save("last_opened_client_id", clientId);
                            FreshActivity.this.switchToClient(clientId, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNoRetry(View view) {
                }

                // On failure and on declining a retry, the current offering stays as it is.
                @Override
                public void onFailure(boolean success, String message, LoginResponse loginResponse) {
                }
            };
            new ApiLoginUsingAccessToken(this).login(Data.userData.accessToken, getCurrentLatLng().latitude,
                    getCurrentLatLng().longitude, clientId, true, callback, false);
        } else {
            addressBar.setVisibility(View.GONE);
            fabView.setFabVisibility(View.GONE);
            clearFragmentStack();
            Prefs.with(this).save("last_opened_client_id", clientId);
            switchToClient(clientId, false);
        }
    }

    public void setCartLoaded(boolean loaded) {
        this.cartLoaded = loaded;
    }

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setFilterQuickCustomer(ArrayList<MenusResponse.KeyValuePair> list) {
        filterQuickCustomer = list;
    }

    public void setFilterVisibility(int visibility) {
        topBar.rlFilter.setVisibility(visibility);
        // the filter drawer can only be opened while the filter button is shown
        drawerLayout.a(visibility == View.VISIBLE ? 0 : 1, GravityCompat.END);
        // The applied-filter marker follows isFilterApplied, independent of the visibility passed
        // in.
        topBar.ivFilterApplied.setVisibility(!isFilterApplied() ? View.GONE : View.VISIBLE);
    }

    /**
     * The tag records the state. Enabling acts only when the tag is "Disabled", so a view with no
     * tag is left as it is. An enabled view gets green at alpha 0, a disabled one grey at full
     * alpha.
     */
    public void setViewAlphaEnabled(boolean enabled) {
        if (enabled) {
            if (viewAlpha.getTag() != null && viewAlpha.getTag().equals("Disabled")) {
                viewAlpha.setTag("Enabled");
                viewAlpha.setBackgroundColor(ContextCompat.getColor(this, production.momo.customer.R.color.slider_green));
                viewAlpha.setAlpha(0.0F);
            }
        } else {
            viewAlpha.setTag("Disabled");
            viewAlpha.setBackgroundColor(ContextCompat.getColor(this, production.momo.customer.R.color.grey_969696));
            viewAlpha.setAlpha(1.0F);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOffsetRange(int offsetRange) {
        this.offsetRange = offsetRange;
    }

    public void setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Steps run in a fixed order, and each early return consumes the back press. Moving a check
     * changes which screen handles back first.
     */
    public void performBackPressed(boolean logEvent) {
        // Coming from the menus offering, back on a home or merchant screen returns there. The
        // client id and app type 8 are stored before leaving so the previous screen resumes that
        // offering.
        if (isOpenedFromMenus() && (getCurrentFragment() instanceof MealFragment || getCurrentFragment() instanceof FreshHomeFragment
                || getCurrentFragment() instanceof AnywhereHomeFragment || getCurrentFragment() instanceof MerchantInfoFragment)) {
            clearFragmentStack();
            Prefs.with(this).save("last_opened_client_id", Config.getDeliveryCustomerClientId());
            Prefs.with(this).save("sp_apptype", 8);
            Data.appType = getAppType();
            super.onBackPressed();
            return;
        }
        // Pass false when back is repeated from a dialog, so the same event is not logged twice.
        if (logEvent) {
            if (getCurrentFragment() instanceof MealAddonItemsFragment) {
                GAUtils.event(getGaCategory(), "Add ons ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof FreshCheckoutMergedFragment) {
                GAUtils.event(getGaCategory(), "Checkout ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof DeliveryAddressesFragment) {
                GAUtils.event(getGaCategory(), "Delivery Address ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof RestaurantAddReviewFragment) {
                GAUtils.event(getGaCategory(), "Add Feed ", "Feed Closed ");
            } else if (getCurrentFragment() instanceof MenusItemCustomizeFragment) {
                GAUtils.event(getGaCategory(), "Customize Item ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof MenusSearchFragment && getAppType() == 4) {
                GAUtils.event(getGaCategory(), "Restaurant Search ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof MenusFilterFragment) {
                GAUtils.event(getGaCategory(), "Filters Minimize ", "");
            } else if (getCurrentFragment() instanceof FreshSearchFragment) {
                if (getFreshFragment() != null) {
                    if (getFreshFragment().getSuperCategory() != null) {
                        GAUtils.event("Fresh ", getFreshFragment().getSuperCategory().getSuperCategoryName() + " Search ",
                                "Back Button Clicked ");
                    }
                } else {
                    GAUtils.event("Fresh ", "Home Search ", "Back Button Clicked ");
                }
            } else if (getCurrentFragment() instanceof FeedPostDetailFragment) {
                GAUtils.event("Feed ", "Comment ", "Back Button Clicked ");
            }
        }
        if (getCurrentFragment() instanceof TabbedSearchFragment) {
            ((TabbedSearchFragment) getCurrentFragment()).hideKeyboard();
        }
        // An open filter drawer is closed instead of navigating.
        if (drawerLayout.e(GravityCompat.END) && getMenusFilterFragment() != null) {
            getMenusFilterFragment().closeFilter(true);
            return;
        }
        if (getCurrentFragment() instanceof DeliveryAddressesFragment && getDeliveryAddressesFragment().handleBackPress()) {
            return;
        }
        // Marked as handled before the exit checks, so it is already set when those checks end the
        // activity.
        setBackPressedHandled(true);
        if (getFeedSpotReservedSharingFragment() != null && getFeedReserveSpotFragment() != null) {
            exitActivity();
            return;
        }
        // Leaving an unsubmitted feedback screen that sits directly on the root entry exits the
        // activity.
        if (getFeedbackFragment() != null && getSupportFragmentManager().getBackStackEntryCount() == 2
                && !getFeedbackFragment().isFeedbackSubmitted) {
            exitActivity();
            return;
        }
        try {
            Utils.hideSoftKeyboard(this, topBar.etSearch);
        } catch (Exception e) {
        }
        AddToAddressBookFragment addToAddressBookFragment = getAddToAddressBookFragment();
        if (addToAddressBookFragment != null && addToAddressBookFragment.locationEdited) {
            // ask before leaving an address with unsaved changes
            DialogPopup.alertPopupTwoButtonsWithListeners(this, "",
                    getString(production.momo.customer.R.string.changes_not_updated_exit),
                    getString(production.momo.customer.R.string.ok),
                    getString(production.momo.customer.R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming clears the edited flag first, so the repeated back press
                            // does not ask again.
                            addToAddressBookFragment.locationEdited = false;
                            FreshActivity.this.performBackPressed(false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, false, false);
        } else if (openedAddressSearch) {
            // The flag is reset before posting, so the next back press navigates normally.
            openedAddressSearch = false;
            try {
                bus.post(new AddressSearch(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getCurrentFragment() instanceof MenusFragment && getMenusFragment().isSearchOpened()) {
            getMenusFragment().closeSearch(true, true);
        } else {
            // Inside a category of a multi-category menu, back returns to all categories instead
            // of popping the stack.
            if (getCurrentFragment() instanceof MenusFragment && getCategoryId() > 0
                    && getMenusResponse().getCategories() != null && getMenusResponse().getCategories().size() > 1) {
                getMenusFragment().switchCategory((MenusResponse.Category) null);
                return;
            }
            // On the last entry, a selected category is reset and menus reload once. Only a later
            // back press exits.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (getMenusFragment() != null && getMenusFragment().selectedCategoryId != -1) {
                    getMenusFragment().selectedCategoryId = -1;
                    getMenusFragment().getAllMenus(true, getCurrentLatLng(), false, null, 0);
                } else {
                    exitActivity();
                }
                return;
            }
            if (getCurrentFragment() instanceof FreshSearchFragment) {
                getFreshSearchFragment().clearSearch();
            } else if (getCurrentFragment() instanceof MenusSearchFragment) {
                getMenusSearchFragment().clearSearch();
            }
            if (getCurrentFragment() instanceof RestaurantReviewsListFragment && getRestaurantImageFragment() != null) {
                // The final step at the end also runs from here, so back is applied twice from
                // this fragment.
                super.onBackPressed();
            }
            if (getCurrentFragment() != null && getCurrentFragment() instanceof FreshSearchFragment) {
                topBar.setSearchVisibility(false);
            }
            if (getCurrentFragment() instanceof RestaurantAddReviewFragment && getRestaurantAddReviewFragment().isKeyboardOpen()) {
                try {
                    Utils.hideSoftKeyboard(this, getRestaurantAddReviewFragment().getEtFeedback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // While the review keyboard is open, back is deferred 250 ms to exitRunnable
                // instead of being applied now.
                handler.postDelayed(exitRunnable, 250L);
            } else {
                super.onBackPressed();
            }
        }
    }

    public boolean isMerchantFragment(Fragment fragment) {
        return fragment instanceof MerchantInfoFragment || fragment instanceof VendorMenuFragment;
    }

    public void setShowingEarlyBirdDiscount(boolean show) {
        this.showingEarlyBirdDiscount = show;
    }

    /**
     * currentTabType -1 means no tab has been chosen yet. The response's "sorted_by", default 0,
     * is taken only once, and later responses keep the earlier choice. The index must lie within
     * sortList.
     */
    public void applySortFromResponse(Fragment fragment, JSONObject response) {
        if (fragment instanceof FreshFragment) {
            if (currentTabType == -1) {
                currentTabType = response.optInt("sorted_by", 0);
            }
            sortList.get(currentTabType).setSelected(true);
            onSortEvent(new SortSelection(currentTabType));
        }
    }

    public void setQuickFilterList(ArrayList<MenusResponse.KeyValuePair> list) {
        quickFilterList = list;
    }

    public void setCuisineFiltersCopy(ArrayList<FilterCuisine> list) {
        cuisineFiltersCopy = list;
    }

    /**
     * The cart bar stays hidden on the checkout, add-ons and feedback screens. A total of zero or
     * less hides it everywhere. Errors are logged and the UI is left partly updated.
     */
    public void updateCartValues(double total, int count) {
        try {
            if (total > 0.0) {
                if (!(getCurrentFragment() instanceof FreshCheckoutMergedFragment) && !(getCurrentFragment() instanceof MealAddonItemsFragment)
                        && !(getCurrentFragment() instanceof FeedbackFragment)) {
                    setCartBarVisibility(View.VISIBLE);
                } else {
                    setCartBarVisibility(View.GONE);
                }
                tvCartAmount.setText(String.format(getResources()
                        .getString(production.momo.customer.R.string.rupees_value_format), Utils.getMoneyDecimalFormat().format(total)));
                // A count of exactly 1 takes the singular string, for example "1 item". Any other
                // count, including 0, takes the plural.
                tvCheckoutItemsCount.setText(Utils.fromHtml(getString(count == 1
                        ? production.momo.customer.R.string.checkout_bracket_item
                        : production.momo.customer.R.string.checkout_bracket_items, String.valueOf(count))));
            } else {
                setCartBarVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces this vendor's cart entries in place with the given list. A repeated sub item id
     * keeps the later item. A null list leaves the cart empty, because the map is cleared before
     * the loop fails.
     */
    public void updateCartItems(ArrayList<SubItem> list) {
        try {
            HashMap<Integer, SubItem> subItemMap = getActiveCart().getSubItemHashMap(getVendorId());
            subItemMap.clear();
            for (SubItem item : list) {
                subItemMap.put(item.getSubItemId(), item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
