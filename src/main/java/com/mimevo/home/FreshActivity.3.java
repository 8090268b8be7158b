package com.mimevo.home;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.sydedex.HippoNotificationConfig;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.feed.ui.fragments.FeedClaimHandleFragment;
import com.mimevo.feed.ui.fragments.FeedHomeFragment;
import com.mimevo.feed.ui.fragments.FeedNotificationsFragment;
import com.mimevo.feed.ui.fragments.FeedReserveSpotFragment;
import com.mimevo.feed.ui.fragments.FeedSpotReservedSharingFragment;
import com.mimevo.feed.ui.views.TypeWriterTextView.Typewriter;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.GroceryFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.SuggestStoreFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.retrofit.model.DeliveryAddress;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SortResponseModel;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory, PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback,SafetyInfoDialog.Callback {

    public TextView titleText;
    public TextView headerText;
    public ImageView arrowImage;

    /**
     * These fields are shared by updateCartTotals and calculateSubItemTotals, so they hold
     * whichever of the two ran last.
     */
    private double cartTotal = 0;
    private int cartCount = 0;

    private long animationDuration;

    public LinearLayout checkoutLayout;
    public LinearLayout bottomLayout;

    public AppBarLayout appBarLayout;

    private Gson gson;


    View vCheckoutShadow;

    LinearLayout llCheckoutBar;

    private SuperCategoriesData superCategories;

    private DeliveryAddress deliveryAddress;
    private Slot selectedSlot;
    private PlaceOrderResponse placeOrderResponse;
    private UserCheckoutResponse userCheckoutResponse;

    private String searchQuery = "";

    private DeliveryAddressView deliveryAddressView;

    private String addressId = "";
    private PromoCoupon promoCoupon;
    private String deepLinkValue;

    private DrawerLayout drawerLayout;
    private KeyboardLayoutListener keyboardListener;
    private MenuBar menuBar;
    private boolean addressConfirmed;
    private ArrayList<SortResponseModel> sortList = new ArrayList<>();

    private Typewriter typewriter;
    private ImageView headerImage;

    private TopBar topBar;

    public boolean isFeedbackShown;
    private HippoNotificationConfig hippoConfig = new HippoNotificationConfig();
    private HomeUtil homeUtil;

    private boolean hasDeliveryPending;
    public int previousIndex = -1;

    private boolean filterApplied;

    private OfferingsVisibilityController offeringsController;
    private TransactionUtils transactionUtils;

    private View addPostView;
    private ProductsResponse productsResponse;

    private PushDialog pushDialog;

    private AppCart appCart;
    private MenusResponse.Vendor vendor;


    private RelativeLayout fragmentContainer;

    private LatLng pickupLatLng, currentLatLng;

    private MenusResponse menusResponse;
    private MenusResponse.Category selectedCategory;
    private Item selectedItem;

    private MenusResponse.KeyValuePair selectedKeyValue;

    private FetchFeedbackResponse.Review review;
    private SearchResult searchResult;

    private boolean cartLoaded;

    private List<Integer> selectedIds;

    private ArrayList<FilterCuisine> filterCuisines;
    private ArrayList<MenusResponse.KeyValuePair> keyValueList;
    private ArrayList<FilterCuisine> cuisineFiltersCopy;
    private ArrayList<MenusResponse.KeyValuePair> keyValueListCopy;
    private ArrayList<MenusResponse.KeyValuePair> keyValuePairs;

    private Runnable hideCheckoutRunnable;

    /**
     * Returns the last computed total; nothing is recalculated here.
     */
    public double getCartValue() {
        return cartTotal;
    }

    /**
     * The instance is created on first use and reused afterwards.
     */
    public TransactionUtils getTransactionUtils() {
        if (transactionUtils == null) {
            transactionUtils = new TransactionUtils();
        }
        return transactionUtils;
    }

    public HomeUtil getHomeUtil() {
        return homeUtil;
    }

    public Typewriter getAddPostTypewriter() {
        return typewriter;
    }

    public View getAddPostView() {
        return addPostView;
    }

    public TopBar getTopBar() {
        return topBar;
    }


    public SuperCategoriesData getSuperCategories() {
        return superCategories;
    }


    /**
     * Each of these lookups finds a fragment by its class-name tag and returns null when none is
     * added.
     */
    public GroceryFragment getGroceryFragment() {
        return (GroceryFragment) getSupportFragmentManager().findFragmentByTag(GroceryFragment.class.getName());
    }

    public FreshSearchFragment getFreshSearchFragment() {
        return (FreshSearchFragment) getSupportFragmentManager().findFragmentByTag(FreshSearchFragment.class.getName());
    }

    public TabbedSearchFragment getTabbedSearchFragment() {
        return (TabbedSearchFragment) getSupportFragmentManager().findFragmentByTag(TabbedSearchFragment.class.getName());
    }


    public SuggestStoreFragment getSuggestStoreFragment() {
        return (SuggestStoreFragment) getSupportFragmentManager().findFragmentByTag(SuggestStoreFragment.class.getName());
    }

    /**
     * The label is computed once and cached in deepLinkValue, so a later change of app type
     * doesn't change it. Every label ends with a space, and unlisted app types fall back to "Fresh
     * ".
     */
    public String getServiceLabel() {
        if (deepLinkValue == null) {
            int appType = getAppType();
            if (appType == 2)
                deepLinkValue = "Meals ";
            else if (appType == 4)
                deepLinkValue = "Menus ";
            else if (appType == 8)
                deepLinkValue = "Delivery Customer ";
            else if (appType == 7)
                deepLinkValue = "Pros ";
            else if (appType == 6)
                deepLinkValue = Data.getAppName(this) +" ";
            else
                deepLinkValue = "Fresh ";
        }
        return deepLinkValue;
    }

    /**
     * Without a delivery address view no listener is attached, and a later view gets one only if
     * this method runs again.
     */
    private void setupDeliveryAddressClick() {
        if (deliveryAddressView != null) {
            deliveryAddressView.addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeliveryAddressClicked();
                }
            });
        }
    }

    private void initAddPostBar() {
        addPostView = findViewById(R.id.add_post);
        addPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the add post bar are ignored unless the feed home is the current
                // fragment.
                if (getCurrentFragment() instanceof FeedHomeFragment) {
                    FreshActivity.this.openFeedAddPost((FeedDetail)null);
                    GAUtils.event("Feed ", "Home ", "Add Post Bar Clicked ");
                }
            }
        });
        typewriter = (Typewriter) findViewById(R.id.tvAddPost);
        headerImage = (ImageView) findViewById(R.id.iv_profile_pic);
    }




    private Pair<Double, Integer> getDefaultCartTotal() {
        return addSubItem(null);
    }



    /**
     * Both totals are reset to zero first so that repeated calls don't pile up. Each ItemSelected
     * with a positive quantity counts once, not once per unit. For example, an item with
     * selections of quantity 3 and 1 adds 2 to cartCount and both getTotalPrice values to
     * cartTotal.
     */
    private Pair<Double, Integer> updateCartTotals() {
        cartTotal = 0;
        cartCount = 0;

        try {
            if (getVendorMenuResponse() != null && getVendorMenuResponse().getCategories() != null) {
                for (Category category : getVendorMenuResponse().getCategories()) {
                    // When a category has subcategories, only their items are counted and the
                    // category's own item list is ignored.
                    if(category.getSubcategories() != null) {
                        for (Subcategory subcategory : category.getSubcategories()) {
                            for (Item item : subcategory.getItems()) {
                                {
                                    for (ItemSelected selected : item.getItemSelectedList()) {
                                        if (selected.getQuantity() > 0) {
                                            cartCount++;
                                            cartTotal = cartTotal + selected.getTotalPrice();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if(category.getItems() != null) {
                        for (Item item : category.getItems()) {
                            for (ItemSelected selected : item.getItemSelectedList()) {
                                if (selected.getQuantity() > 0) {
                                    cartCount++;
                                    cartTotal = cartTotal + selected.getTotalPrice();
                                }
                            }
                        }
                    }
                }
                updateHeaderText(getVendorMenuFragment());
                setCartTotals(cartTotal, cartCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when there is no menu response, in which case it only leaves the current
        // cart untouched.
        saveSelectedItems();
        return new Pair<>(cartTotal, cartCount);
    }


    /**
     * Every menu item is removed from the current cart for this vendor, whether selected or not.
     * An exception stops the walk part way.
     */
    private void clearCartItems() {
        try {
            if (getVendorMenuResponse() != null && getVendorMenuResponse().getCategories() != null) {
                for (Category category : getVendorMenuResponse().getCategories()) {
                    if(category.getSubcategories() != null) {
                        for (Subcategory subcategory : category.getSubcategories()) {
                            for (Item item : subcategory.getItems()) {
                                getCurrentCart().removeItem(getVendor(), item);
                            }
                        }
                    }
                    else if(category.getItems() != null) {
                        for (Item item : category.getItems()) {
                            getCurrentCart().removeItem(getVendor(), item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Items with at least one positive-quantity selection are added to the current cart for this
     * vendor. Items with none are not removed here; clearCartItems does that. An exception stops
     * the walk, and items added before it stay in the cart.
     */
    private void saveSelectedItems() {
        try {
            Gson gson = new Gson();

            JSONObject jObject = new JSONObject();
            if (getVendorMenuResponse() != null && getVendorMenuResponse().getCategories() != null) {
                for (Category category : getVendorMenuResponse().getCategories()) {
                    if(category.getSubcategories() != null) {
                        for (Subcategory subcategory : category.getSubcategories()) {
                            for (Item item : subcategory.getItems()) {
                                JSONArray selectedArray = new JSONArray();
                                for (ItemSelected selected : item.getItemSelectedList()) {
                                    if (selected.getQuantity() > 0) {
                                        selectedArray.put(gson.a(selected, ItemSelected.class));
                                    }
                                }
                                if (selectedArray.length() > 0) {
                                    jObject.put(String.valueOf(item.getId()), selectedArray);
                                    getCurrentCart().addItem(getVendor(), item);
                                }
                            }
                        }
                    }
                    else if(category.getItems() != null) {
                        for (Item item : category.getItems()) {
                            JSONArray selectedArray = new JSONArray();
                            for (ItemSelected selected : item.getItemSelectedList()) {
                                if (selected.getQuantity() > 0) {
                                    selectedArray.put(gson.a(selected, ItemSelected.class));
                                }
                            }
                            if (selectedArray.length() > 0) {
                                jObject.put(String.valueOf(item.getId()), selectedArray);
                                getCurrentCart().addItem(getVendor(), item);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restaurant mode sums the vendor menu selections; other modes use the sub item defaults.
     */
    public Pair<Double, Integer> updateCartValues() {
        if (isRestaurantMode()) {
            return updateCartTotals();
        }
        return getDefaultCartTotal();
    }

    public void resetCart() {
        if (isRestaurantMode()) {
            clearCartItems();
        } else {
            updateCartItems(null);
        }
    }

    // Sums count and price of the sub items that have a positive quantity
    public Pair<Double, Integer> calculateSubItemTotals() {
        cartTotal = 0;
        cartCount = 0;
        try {
            // An exception from the list stops the sum and keeps the partial totals.
            for (SubItem subItem : getSubItemList()) {
                if (subItem.getQuantity() > 0) {
                    cartCount++;
                    // The line total is quantity times unit price, for example 3 × 40.0 = 120.0,
                    // while the count still goes up by one.
                    cartTotal = cartTotal + subItem.getQuantity() * subItem.getPrice();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(cartTotal, cartCount);
    }


    /**
     * The final frame sets WRAP_CONTENT, so the end width follows the content instead of staying a
     * fixed pixel value.
     */
    public static void expand(final View v) {
        v.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final int targetWidth = v.getMeasuredHeight();

        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(final float interpolatedTime, final Transformation t) {
                v.getLayoutParams().width = interpolatedTime == 1
                        ? FrameLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetWidth * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is one millisecond per dp, for example 300 px at density 2.0 gives 150 ms.
        a.setDuration((int) (targetWidth / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    private void showFreshHomeFragment(boolean sendEventForOpenService) {
        // Nothing is committed once the activity is finishing.
        if(!isFinishing()) {
            if (sendEventForOpenService) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.a(fragmentContainer.getId(), new FreshHomeFragment(), FreshHomeFragment.class.getName());
                fragmentTransaction.addToBackStack(FreshHomeFragment.class.getName());
                fragmentTransaction.b();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // In order, these are the enter, exit, pop enter and pop exit animations. The new
                // home fades in and fades out again when popped.
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
                fragmentTransaction.a(fragmentContainer.getId(), new FreshHomeFragment(), FreshHomeFragment.class.getName());
                fragmentTransaction.addToBackStack(FreshHomeFragment.class.getName());

                // The fragment on top of the back stack is looked up before the new entry is
                // committed. This branch therefore needs at least one entry already on the back
                // stack; with none, getBackStackEntryAt(-1) throws.
                Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
                fragmentTransaction.c(fragment);

                fragmentTransaction.b();
            }
        }
    }

    /**
     * Mirrors showFreshHomeFragment for MealFragment, with the same back stack precondition in the
     * else branch.
     */
    private void showMealFragment(boolean sendEventForOpenService) {
        if(!isFinishing()) {
            if (sendEventForOpenService) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.a(fragmentContainer.getId(), new MealFragment(), MealFragment.class.getName());
                fragmentTransaction.addToBackStack(MealFragment.class.getName());
                fragmentTransaction.b();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
                fragmentTransaction.a(fragmentContainer.getId(), new MealFragment(), MealFragment.class.getName());
                fragmentTransaction.addToBackStack(MealFragment.class.getName());

                Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
                fragmentTransaction.c(fragment);

                fragmentTransaction.b();
            }
        }
    }

    // Stores app type 6 and its client id when the vendor menu or the checkout is current
    private void saveAppTypePrefs(boolean withPop) {
        // This needs the feed home on the back stack and restaurant mode. withPop checks for the
        // vendor menu; otherwise it checks for the checkout.
        if (getFeedHomeFragment() != null && isRestaurantMode() && (
                (withPop && getCurrentFragment() instanceof VendorMenuFragment) || (!withPop && getCurrentFragment() instanceof FreshCheckoutMergedFragment))) {
            Prefs.with(this).save("sp_apptype", 6);
            Prefs.with(this).save("last_opened_client_id", Config.getFeedClientId());
        }
    }


    private void dismissPushDialog(boolean isDismiss) {
        if(pushDialog != null){
            pushDialog.dismiss(isDismiss);
            // The reference is cleared so that a second call does nothing.
            pushDialog = null;
        }
    }

    // Slides the checkout bar in or out and adjusts the home content's bottom padding
    private void animateCheckoutBar(int visibility) {
        // It acts only on a real change of state, so a repeated call with the same visibility
        // doesn't restart the slide.
        if (visibility == View.VISIBLE && llCheckoutBar.getVisibility() != View.VISIBLE) {
            llCheckoutBar.clearAnimation();
            vCheckoutShadow.clearAnimation();
            // A hide posted by an earlier slide-out is cancelled here. Otherwise it could hide the
            // bar that is being shown now.
            getHandler().removeCallbacks(hideCheckoutRunnable);
            llCheckoutBar.setVisibility(View.VISIBLE);
            vCheckoutShadow.setVisibility(View.VISIBLE);
            // The slide starts one bar height below and ends at rest. A bar not yet measured has
            // height 0 and appears with no visible slide.
            TranslateAnimation animation = new TranslateAnimation(0, 0, llCheckoutBar.getMeasuredHeight(), 0);
            animation.setDuration(animationDuration);
            llCheckoutBar.startAnimation(animation);
            vCheckoutShadow.startAnimation(animation);
            if (getFreshHomeFragment() != null && getFreshHomeFragment().getContentView() != null) {
                getFreshHomeFragment().getContentView().setPaddingRelative(0, 0, 0, llCheckoutBar.getMeasuredHeight() +
                        ((int) (240 * ASSL.getVerticalScale()) - llCheckoutBar.getMeasuredHeight()));
            }
            // The hint text shares the bar's animation so both move together.
            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.clearAnimation();
                titleText.startAnimation(animation);
            }
        } else if (visibility == View.GONE && llCheckoutBar.getVisibility() != View.GONE) {
            llCheckoutBar.clearAnimation();
            vCheckoutShadow.clearAnimation();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, llCheckoutBar.getMeasuredHeight());
            animation.setDuration(animationDuration);
            // The bar is not set GONE directly. hideCheckoutRunnable runs after animationDuration
            // so the bar stays visible while it slides out.
            getHandler().removeCallbacks(hideCheckoutRunnable);
            getHandler().postDelayed(hideCheckoutRunnable, animationDuration);
            llCheckoutBar.startAnimation(animation);
            vCheckoutShadow.startAnimation(animation);
            if (getFreshHomeFragment() != null && getFreshHomeFragment().getContentView() != null) {
                // The bottom padding is 240 scaled by ASSL's vertical factor, for example 360 px
                // at a factor of 1.5.
                getFreshHomeFragment().getContentView().setPaddingRelative(0, 0, 0, (int) (240 * ASSL.getVerticalScale()));
            }
            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.clearAnimation();
                titleText.startAnimation(animation);
            }
        }
    }

    private void setCheckoutHintVisibility(int visibility) {
        // The shadow is switched on with the hint but not switched off when the hint is hidden.
        if (titleText.getVisibility() != visibility) {
            titleText.clearAnimation();
            vCheckoutShadow.clearAnimation();
            titleText.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                vCheckoutShadow.setVisibility(View.VISIBLE);
            }
        }

    }


    public void updateLocationText() {
        try {
            String address;
            // The address type wins, and the search text is used only when the type is empty. The
            // view is still marked empty whenever the type is empty, even if search text was
            // shown.
            if(TextUtils.isEmpty(getAddressType())){
                address = getSearchQuery2();
            } else{
                address = getAddressType();
            }
            saveAddressText(address);
            if (deliveryAddressView != null) {
                deliveryAddressView.setAddressEmpty(TextUtils.isEmpty(getAddressType()) || TextUtils.isEmpty(address));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LatLng getCurrentLatLng(){
        // Without a current location this falls back to the global Data coordinates, building a
        // new LatLng on each call.
        if(currentLatLng != null){
            return currentLatLng;
        } else{
            return new LatLng(Data.latitude, Data.longitude);
        }
    }

    public void updateCheckoutHint() {
        try {
            // The hint is shown only on MenusFragment with a non-empty banner message, and is
            // hidden everywhere else.
            if(getMenusFragment() != null && getCurrentFragment() instanceof MenusFragment) {
                if(getMenusFragment().getBannerData() != null && !TextUtils.isEmpty(getMenusFragment().getBannerData().getMessage())) {
                    titleText.setText(getMenusFragment().getBannerData().getMessage().trim());
                    setCheckoutHintVisibility(View.VISIBLE);
                }
                else {
                    setCheckoutHintVisibility(View.GONE);
                }
            }
            else{
                setCheckoutHintVisibility(View.GONE);
            }
            // The title bar is refreshed after every hint change unless an exception is thrown
            // first.
            refreshTitleBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAnywhereHome() {
        if (getCurrentFragment() instanceof AnywhereHomeFragment) {
            ((AnywhereHomeFragment)getCurrentFragment()).refresh();
        }
    }

    @Override
    public AutoData getAutoData() {
        return Data.autoData;
    }

    @Override
    public View getContainerView() {
        return getMainRelativeLayout();
    }

    public PromoCoupon getPromoCoupon() {
        return promoCoupon;
    }

    public Slot getSlot() {
        return selectedSlot;
    }

    public ArrayList<SortResponseModel> getSortList() {
        return sortList;
    }

    public ArrayList<MenusResponse.KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    public MenusResponse.KeyValuePair getSelectedKeyValuePair() {
        return selectedKeyValue;
    }

    public ArrayList<MenusResponse.KeyValuePair> getKeyValueList() {
        return keyValueList;
    }

    public ArrayList<MenusResponse.KeyValuePair> getKeyValueListCopy() {
        return keyValueListCopy;
    }


    /**
     * Exceptions propagate here, while refreshMenuBar swallows them.
     */
    public void reloadMenuBar() {
        menuBar.update();
    }

    public void refreshMenuBar() {
        try {
            menuBar.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSearchQuery() {
        return searchQuery.trim();
    }


    /**
     * Unlike the other show methods, this one has no isFinishing check and no custom animations.
     */
    public void showFeedHomeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.a(fragmentContainer.getId(), new FeedHomeFragment(), FeedHomeFragment.class.getName());
        fragmentTransaction.addToBackStack(FeedHomeFragment.class.getName());
        fragmentTransaction.b();
    }


    public IntentFilter createCartIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Receivers using this filter get both the cart broadcast and the Razorpay callback. The
        // action strings must match those used by the senders.
        intentFilter.addAction("fatafat-cart-broadcast");
        intentFilter.addAction("INTENT_ACTION_RAZOR_PAY_CALLBACK");
        return intentFilter;
    }

    public FreshHomeFragment getFreshHomeFragment(){
        return (FreshHomeFragment)getSupportFragmentManager().findFragmentByTag(FreshHomeFragment.class.getName());
    }

    public FreshFragment getFreshFragment(){
        return (FreshFragment)getSupportFragmentManager().findFragmentByTag(FreshFragment.class.getName());
    }

    public FreshCheckoutMergedFragment getFreshCheckoutFragment(){
        return (FreshCheckoutMergedFragment)getSupportFragmentManager().findFragmentByTag(FreshCheckoutMergedFragment.class.getName());
    }

    public FeedHomeFragment getFeedHomeFragment(){
        return (FeedHomeFragment)getSupportFragmentManager().findFragmentByTag(FeedHomeFragment.class.getName());
    }



    public FeedClaimHandleFragment getFeedClaimHandleFragment(){
        return (FeedClaimHandleFragment)getSupportFragmentManager().findFragmentByTag(FeedClaimHandleFragment.class.getName());
    }

    public FeedNotificationsFragment getFeedNotificationsFragment(){
        return (FeedNotificationsFragment)getSupportFragmentManager().findFragmentByTag(FeedNotificationsFragment.class.getName());
    }

    public FeedReserveSpotFragment getFeedReserveSpotFragment(){
        return (FeedReserveSpotFragment)getSupportFragmentManager().findFragmentByTag(FeedReserveSpotFragment.class.getName());
    }

    public FeedSpotReservedSharingFragment getFeedSpotReservedSharingFragment(){
        return (FeedSpotReservedSharingFragment)getSupportFragmentManager().findFragmentByTag(FeedSpotReservedSharingFragment.class.getName());
    }




	/**
	 * The top back stack entry's name is used as a fragment tag, so every transaction must pass
	 * the same string to add and addToBackStack, as the show methods here do. It returns null when
	 * the back stack is empty, because index -1 throws and is caught, or when no added fragment
	 * has that tag.
	 */
	public Fragment getCurrentFragment() {
        try{
            FragmentManager fm = getSupportFragmentManager();
            return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
	}
}
