/*
 * Runs every offering of the app on one screen through a fragment back stack in fragmentContainer.
 * applyClientType turns a client id into an app type saved in preferences and adds that offering's
 * home fragment; the methods that pick a cart, a preference key or a branch read the type again
 * through getAppType. updateTopBar reshapes the shared toolbar, checkout bar, hint line and FAB
 * for whichever fragment is on top. Four carts live in fields, are written to Paper on pause or on
 * a switch, and are reloaded by refreshCart. Totals land in the shared cartTotal and cartCount
 * fields, and the delivery address is kept in fields mirrored to preferences and re-resolved in
 * onResume.
 */
package com.mimevo.home;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sydedex.HippoNotificationConfig;
import com.mivevex.pay.activities.PaySDKUtils;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.commoncalls.ApiFetchRestaurantMenu;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.dialogs.FreshSortDialog;
import com.mimevo.feed.ui.fragments.FeedHomeFragment;
import com.mimevo.feed.ui.views.TypeWriterTextView.Typewriter;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.pros.ui.fragments.ProsHomeFragment;
import com.mimevo.pros.ui.fragments.ProsProductsFragment;
import com.mimevo.retrofit.model.DeliveryAddress;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SortResponseModel;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.jugnoo.wallet.EventsHolder;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.DeepLinkAction;
import product.clicklabs.jugnoo.home.FabView;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import android.animation.LayoutTransition;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentTransaction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.GroceryFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.utils.Utils;
import io.paperdb.Paper;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import android.content.IntentFilter;
import android.util.Pair;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import com.mimevo.feed.ui.fragments.FeedClaimHandleFragment;
import com.mimevo.feed.ui.fragments.FeedNotificationsFragment;
import com.mimevo.feed.ui.fragments.FeedReserveSpotFragment;
import com.mimevo.feed.ui.fragments.FeedSpotReservedSharingFragment;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.SuggestStoreFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.Subcategory;
import org.json.JSONArray;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.utils.ASSL;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import com.mimevo.adapters.FreshSortingAdapter;
import com.mimevo.bus.SortSelection;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.fragments.AddToAddressBookFragment;
import com.mimevo.fragments.MealAddonItemsFragment;
import com.mimevo.fragments.MenusFilterFragment;
import com.mimevo.fragments.MerchantInfoFragment;
import com.mimevo.pros.ui.fragments.ProsCheckoutFragment;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import android.view.KeyEvent;
import butterknife.ButterKnife;
import com.mivevex.pay.models.MessageRequest;
import com.razorpay.PaymentData;
import com.mimevo.bus.AddressAdded;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.datastructure.FuguCustomActionModel;
import com.squareup.otto.Subscribe;
import product.clicklabs.jugnoo.DeleteCacheIntentService;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.tutorials.NewUserFlow;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.fragments.DeliveryAddressesFragment;
import com.mimevo.fragments.RestaurantAddReviewFragment;
import com.mimevo.fragments.RestaurantImageFragment;
import com.mimevo.fragments.RestaurantReviewsListFragment;
import com.mimevo.retrofit.model.SubItemCompareAtoZ;
import com.mimevo.retrofit.model.SubItemComparePriceHighToLow;
import com.mimevo.retrofit.model.SubItemComparePriceLowToHigh;
import com.mimevo.retrofit.model.SubItemComparePriority;
import com.mimevo.retrofit.model.menus.ItemCompareAtoZ;
import com.mimevo.retrofit.model.menus.ItemComparePriceHighToLow;
import com.mimevo.retrofit.model.menus.ItemComparePriceLowToHigh;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import java.util.Comparator;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.home.HomeActivity;
import android.view.Gravity;
import java.util.HashMap;
import android.app.Activity;
import androidx.core.content.ContextCompat;
import com.mimevo.bus.AddressSearch;
import com.mimevo.fragments.MenusItemCustomizeFragment;
import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import com.mimevo.feed.ui.fragments.FeedChangeCityFragment;
import com.mimevo.fragments.DeliveryStoresFragment;
import com.mimevo.fragments.MealsBulkOrderFragment;
import com.mimevo.fragments.NewFeedbackFragment;
import com.mimevo.pros.ui.fragments.ProsOrderStatusFragment;
import product.clicklabs.jugnoo.OrderStatusFragment;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemFragment;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemsListFragment;
import product.clicklabs.jugnoo.support.fragments.SupportRideIssuesFragment;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import com.mimevo.adapters.MenusCategoryItemsAdapter;
import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.MapUtils;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import com.razorpay.Checkout;
import com.mimevo.utils.CustomTypeFaceSpan;
import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.retrofit.OfferingsVisibilityResponse;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;

/**
 * This activity hosts the grocery, menus, feed and pros fragments. It receives Razorpay results
 * through PaymentResultWithDataListener and routes cart and order pushes through
 * broadcastReceiver. It keeps the state the offerings share (cart totals, the selected address,
 * filters and sort) and one top bar for all of them.
 */
public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory,
        PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

    /**
     * Scroll state of the restaurant header, kept by restaurantOffsetListener so that
     * applyToolbarState runs only when the state actually changes. shouldIgnoreBack also reads it
     * and allows back-driven screen actions only while the header is between its ends.
     */
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Cart delivery address as written to preferences by saveDeliveryAddress and read back through
     * Gson by getDeliveryAddressModel and loadDeliveryAddress. The serialized names are the JSON
     * keys in the stored string, so renaming one leaves addresses saved earlier unreadable for
     * that field.
     */
    public class DeliveryAddressModel {
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("latitude")
        @Expose
        private Double latitude;
        @SerializedName("longitude")
        @Expose
        private Double longitude;
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("type")
        @Expose
        private String type;

        /**
         * Splits the LatLng into the two Double fields that Gson writes; getLatLng joins them
         * again.
         */
        public DeliveryAddressModel(String address, LatLng latLng, int id, String type) {
            this.address = address;
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;
            this.id = id;
            this.type = type;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Returns the stored address id; 0 marks an address not taken from the saved list, as
         * onResume and fetchAddressForLocation pass 0 for a located point.
         */
        public int getId() {
            return id;
        }

        /**
         * Builds a new LatLng from the stored coordinates on every call.
         */
        public LatLng getLatLng() {
            return new LatLng(latitude, longitude);
        }

        public String getType() {
            return type;
        }
    }

    private Slot selectedSlot;
    private SearchResult searchResult;
    private MenusResponse.Category selectedCategory;
    private PaymentOption paymentOption;
    private boolean searchResultUpdated;
    private Item selectedItem;
    private DeliveryAddress deliveryAddress;
    private View headerView;
    private FetchFeedbackResponse.Review currentReview;
    private MenusResponse.Vendor selectedVendor;
    protected Bus bus;
    private MenusResponse menusResponse;
    private MenusResponse.KeyValuePair selectedKeyValue;
    public boolean cartChanged;
    private OfferingsVisibilityController offeringsVisibilityController;
    /**
     * Last vertical offset written by offsetListener: 0 when the app bar is fully expanded, minus
     * the total scroll range when it is fully collapsed.
     */
    public int scrollOffset;
    private LatLng lastLatLng;
    private VendorMenuResponse vendorMenuResponse;
    private PaySDKUtils paySDKUtils;
    public AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by setDeliveryAddressView once a fragment supplies its address row; until then it is
     * null, which is why every use checks it first.
     */
    private DeliveryAddressView deliveryAddressView;
    /**
     * Facebook callback manager; onActivityResult forwards every result except those with result
     * code 4112.
     */
    public CallbackManager callbackManager;
    /**
     * Location, vendor and name for an order sent by chat, set through setOrderViaChatData.
     */
    private OrderViaChatData orderViaChatData;
    public boolean scrollEnabled;
    /**
     * Cache of the cart delivery address. getDeliveryAddressModel rereads preferences on every
     * call, loadDeliveryAddress only when this is null or a refresh is forced, and
     * saveDeliveryAddress replaces it.
     */
    private DeliveryAddressModel deliveryAddressModel;
    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * The feed's add-post bar; offsetListener slides it with the app bar and updateTopBar hides it
     * on every screen change.
     */
    private View addPostView;
    /**
     * Starts null, so the first offset seen by restaurantOffsetListener always applies a state.
     */
    private State scrollState;
    private Typewriter typewriter;
    /**
     * Profile picture in the add-post bar, loaded round in onResume for the feed app type 6.
     */
    private ImageView headerImage;
    public TextView subTitleText;
    public int selectedPosition;
    public LinearLayout ratingStarsLayout;
    /**
     * Shown only while ProsCheckoutFragment is on top; updateTopBar hides it for every other
     * screen.
     */
    public Button bRequestBooking;
    /**
     * Enabled or disabled by setCheckoutAllowed from the checkout's minimum-order check.
     */
    public Button buttonPlaceOrder;
    private RelativeLayout restaurantDetailsLayout;
    public LinearLayout ratingLayout;
    /**
     * Floating address bar; its margins are set by applyClientType and updateAddressBarMargins,
     * and updateTopBar hides it on each screen change.
     */
    public RelativeLayout addressBar;
    public ImageView restaurantImage;
    public TextView deliveryTimeText;
    private KeyboardLayoutListener keyboardLayoutListener;
    /**
     * Created lazily by getHandler; onDestroy removes every callback and message posted to it.
     */
    private Handler handler;
    private KeyboardLayoutListener.KeyBoardStateHandler keyBoardStateHandler;
    /**
     * Currency code used by the hint line's minimum-order text; replaced by each of the response
     * setters and by setSelectedVendor.
     */
    private String currencyCode;
    private VendorDirectSearch vendorSearch;
    private ApiFetchRestaurantMenu apiFetchRestaurantMenu;
    /**
     * One drawer layout for two drawers: the side menu at START and the filter drawer at END,
     * locked or unlocked per screen.
     */
    private DrawerLayout drawerLayout;
    private String currency;
    /**
     * Checkout bar at the bottom. Its click runs the cart listener set in onCreate, and
     * animateCheckoutBar slides it by its measured height.
     */
    LinearLayout llCheckoutBar;
    /**
     * Container of the filter drawer, replaced by a MenusFilterFragment when a restaurant offering
     * starts.
     */
    public LinearLayout llRightDrawer;
    /**
     * Holds the offering's fragment back stack; every show and open method adds to this view's id.
     */
    private RelativeLayout fragmentContainer;
    private String searchText;
    public TextView titleView;
    /**
     * Vendor id cached by getVendorId from sp_vendor_id and replaced by setVendor.
     */
    private Integer selectedId;
    private MenuBar menuBar;
    /**
     * Fresh store selected through setVendor; getDeliveryStore falls back to the previous vendor
     * from Paper when this is null.
     */
    private DeliveryStore deliveryStore;
    private TopBar topBar;
    private boolean firstLaunch;
    /**
     * Order last placed; also kept in Paper by setPlaceOrderResponse so payment callbacks can find
     * its ids after a restart.
     */
    private PlaceOrderResponse placeOrderResponse;
    private FabView fabView;
    private FreshSortDialog sortDialog;
    /**
     * Created on first use by getTransactionUtils; opens most of the secondary screens.
     */
    private TransactionUtils transactionUtils;
    public RelativeLayout relativeLayoutSlider;
    public RelativeLayout rlAddToCart;
    public RelativeLayout rlSliderContainer;
    /**
     * Product list of fresh, meals or grocery; the non-restaurant cart code copies quantities
     * between it and the active cart.
     */
    private ProductsResponse productsResponse;
    private SuperCategoriesData superCategoriesData;
    private MenusCartSelectedLayout menusCartSelectedLayout;
    /**
     * Cart amount label on the checkout bar, filled by updateCartValues(double, int).
     */
    TextView tvCartAmount;
    /**
     * Item count label on the checkout bar; singular or plural string by count.
     */
    TextView tvCheckoutItemsCount;
    public TextView tvFeedHyperLink;
    public TextView tvItemTotalValue;
    /**
     * Wallet and checkout data from the last wallet fetch; setting it also updates the currency
     * fields.
     */
    private UserCheckoutResponse userCheckoutResponse;
    private PushDialog pushDialog;
    /**
     * Shadow above the checkout bar, shared by the bar and the hint line; it is hidden only when
     * both are gone.
     */
    View vCheckoutShadow;
    /**
     * Overlay of the slider; its tag "Disabled" marks it greyed out, and isViewAlphaEnabled reads
     * that tag.
     */
    public View viewAlpha;
    private PaytmRechargeDialog paytmRechargeDialog;
    public boolean refreshMenusOnResume;
    private PromoCoupon selectedPromoCoupon;
    /**
     * True from resetDeliveryState until its delayed location resolve has run 300 ms later.
     */
    private boolean cartSyncPending;
    private ApiAddHomeWorkAddress apiAddHomeWorkAddress;
    private List<Integer> selectedIds;
    private final String logTag = FreshActivity.class.getSimpleName();
    /**
     * Address text of the chosen location; empty until resolved.
     */
    private String selectedAddress = "";
    /**
     * Id of the chosen saved address, 0 for a located point or none.
     */
    private int selectedAddressId = 0;
    private String selectedAddressType = "";
    private String cartClientId = "";
    /**
     * Sort choices for the current list, filled by populateSortOptions; a position in it is the
     * index posted to onSortEvent.
     */
    private ArrayList<SortResponseModel> sortList = new ArrayList<>();
    private HippoNotificationConfig hippoNotificationConfig = new HippoNotificationConfig();
    private double cartTotalPrice = 0.0;
    private int cartTotalQuantity = 0;
    public boolean isFilterApplied = false;
    /**
     * Holds the display density, set in onCreate.
     */
    public float alphaRatio = 0.0F;
    /**
     * Cleared whenever the filter drawer opens.
     */
    public boolean isCartEmpty = false;
    public int selectedTabIndex = -1;
    public int lastScrollPosition = -1;
    /**
     * Result of checkAutoTimeEnabled, refreshed on every resume.
     */
    public boolean isAutoTime = false;
    private boolean firstResume = true;

    // Handles cart and order status pushes, and Razorpay payment callbacks
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Pushes and payment results can arrive on any screen; the work is moved to the UI thread
        // because every branch touches fragments or views.
        @Override
        public void onReceive(Context context, final Intent intent) {
            FreshActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failing branch, for example a missing checkout fragment, is printed and
                    // the push dropped; nothing is retried.
                    try {
                        String action = intent.getAction();
                        switch (action) {
                            // Razorpay result relayed after sendPaymentToServer: the loading
                            // dialog that method opened is closed here, and the JSON, or null when
                            // the response is empty, goes to the open checkout fragment.
                            case "INTENT_ACTION_RAZOR_PAY_CALLBACK": {
                                DialogPopup.dismissLoadingDialog();
                                String response = intent.getStringExtra("response");
                                if (!TextUtils.isEmpty(response)) {
                                    FreshActivity.this.getFreshCheckoutFragment().onRazorpayCallback(new JSONObject(response));
                                } else {
                                    FreshActivity.this.getFreshCheckoutFragment().onRazorpayCallback(null);
                                }
                                break;
                            }
                            case "fatafat-cart-broadcast": {
                                // Flag -1 means a cart command rather than a push flag: open_type
                                // 1 opens the cart as a tap on the checkout bar would, 10 reloads
                                // the stored cart of the current client from Paper.
                                int flag = intent.getIntExtra("flag", -1);
                                if (flag == -1) {
                                    intent.getStringExtra("message");
                                    int openType = intent.getIntExtra("open_type", 0);
                                    if (openType == 1) {
                                        FreshActivity.this.openCart();
                                    } else if (openType == 10) {
                                        FreshActivity.this.refreshCart(Config.getClientId(), true);
                                    }
                                } else if (flag == PushFlags.DISPLAY_MESSAGE.getOrdinal()
                                        || flag == PushFlags.PROS_STATUS_SILENT.getOrdinal()) {
                                    // An inbox in front shows the new notification.
                                    if (flag == PushFlags.DISPLAY_MESSAGE.getOrdinal() && EventsHolder.displayPushHandler != null) {
                                        EventsHolder.displayPushHandler.refreshOnPush();
                                    }
                                    // The deep index picks the screen to refresh; a feed index
                                    // with a post id opens that post's detail with the comment box
                                    // closed.
                                    if (intent.getIntExtra("deepindex", -1) == AppLinkIndex.FEED_PAGE.getOrdinal()
                                            && intent.getIntExtra("post_id", -1) != -1) {
                                        FreshActivity.this.openFeedDetail(intent.getIntExtra("post_id", -1), 0);
                                    } else if ((intent.getIntExtra("deepindex", -1) == AppLinkIndex.MENUS_PAGE.getOrdinal()
                                            || intent.getIntExtra("deepindex", -1)
                                            == AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal())
                                            && intent.getIntExtra("restaurant_id", -1) > 0
                                            && intent.getIntExtra("feedback_id", -1) > 0) {
                                        // Menus or delivery-customer pushes with both a restaurant
                                        // id and a feedback id above 0 reload the reviews list
                                        // when it is open, and otherwise do nothing.
                                        if (FreshActivity.this.findRestaurantReviewsListFragment() != null) {
                                            FreshActivity.this.findRestaurantReviewsListFragment().fetchFeedback(false);
                                        }
                                    } else if (intent.getIntExtra("deepindex", -1) == AppLinkIndex.PROS_PAGE.getOrdinal()
                                            && intent.getIntExtra("job_id", -1) > 0) {
                                        // Pros job pushes act only when the pros home exists. With
                                        // feedback pending, the products screen and everything
                                        // above it are popped unless the home is already on top,
                                        // and onResume is called directly so the home reloads;
                                        // otherwise refreshData reloads it.
                                        if (FreshActivity.this.getProsHomeFragment() != null) {
                                            if (intent.getIntExtra("is_feedback_pending", 0) == 1) {
                                                if (!(FreshActivity.this.getCurrentFragment() instanceof ProsHomeFragment)) {
                                                    FreshActivity.this.getSupportFragmentManager()
                                                            .popBackStack(ProsProductsFragment.class.getName(),
                                                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                }
                                                FreshActivity.this.getProsHomeFragment().onResume();
                                            } else {
                                                FreshActivity.this.getProsHomeFragment().refreshData(true);
                                            }
                                        }
                                    } else {
                                        // Any other deep index falls through to the generic path.
                                        // So does a feed, menus or pros index whose required id is
                                        // missing or not positive. The path first stores the push
                                        // through Data and then calls performDeepLinkAction.
                                        Data.saveDeepLinkData(FreshActivity.this, intent);
                                        FreshActivity.this.performDeepLinkAction();
                                    }
                                } else if (PushFlags.INITIATE_PAYTM_RECHARGE.getOrdinal() == flag) {
                                    // The message extra is the JSON of the recharge details; it is
                                    // parsed into user data, from which the dialog is then built
                                    // or updated.
                                    String message = intent.getStringExtra("message");
                                    Data.userData.setPaytmRechargeInfo(JSONParser.parsePaytmRechargeInfo(new JSONObject(message)));
                                    FreshActivity.this.showPaytmRechargeDialog();
                                } else if (PushFlags.STATUS_CHANGED.getOrdinal() == flag) {
                                    intent.getStringExtra("client_id");
                                    Fragment fragment = FreshActivity.this.getCurrentFragment();
                                    // An open checkout learns the new status through its own
                                    // broadcast, with is_menus false; -1001 is passed when the
                                    // push carries no status and 0 when it has no order id.
                                    if (fragment instanceof FreshCheckoutMergedFragment && intent.hasExtra("order_status")) {
                                        LocalBroadcastManager.getInstance(FreshActivity.this)
                                                .sendBroadcast(new Intent("INTENT_ICICI_PAYMENT_STATUS_UPDATE")
                                                .putExtra("order_status", intent.getIntExtra("order_status", -1001))
                                                .putExtra("is_menus", false)
                                                .putExtra("message", intent.getStringExtra("message"))
                                                .putExtra("order_id", intent.getIntExtra("order_id", 0)));
                                    }
                                    // The cast is of the current fragment, which
                                    // isMenusFragmentOnTop has just checked to be the menus list;
                                    // it reloads all menus at the selected location.
                                    if (Data.userData.isMenusSelected() && FreshActivity.this.isMenusFragmentOnTop()
                                            && FreshActivity.this.getMenusFragment() != null) {
                                        ((MenusFragment) fragment).getAllMenus(true, FreshActivity.this.getSelectedLatLng(), false, null, 0);
                                    }
                                    // The meals list reloads only when this window has focus, so a
                                    // dialog in front delays nothing but skips the reload.
                                    if (!Data.userData.isMenusSelected() && fragment instanceof MealFragment
                                            && FreshActivity.this.hasWindowFocus()) {
                                        ((MealFragment) fragment).getAllProducts(true, FreshActivity.this.getSelectedLatLng());
                                    }
                                    // Order tracking screens listen for this broadcast; order_id
                                    // defaults to -1 and close_tracking to 0.
                                    Intent statusIntent = new Intent("INTENT_ACTION_ORDER_STATUS_UPDATE");
                                    statusIntent.putExtra("flag", flag);
                                    statusIntent.putExtra("order_id", intent.getIntExtra("order_id", -1));
                                    statusIntent.putExtra("close_tracking", intent.getIntExtra("close_tracking", 0));
                                    LocalBroadcastManager.getInstance(FreshActivity.this).sendBroadcast(statusIntent);
                                } else if (PushFlags.MENUS_STATUS.getOrdinal() == flag
                                        || PushFlags.MENUS_STATUS_SILENT.getOrdinal() == flag) {
                                    // Same relay as for a status change, but with is_menus true;
                                    // the menus list reloads whether or not it is on top, and the
                                    // client id is forwarded too.
                                    MenusFragment menusFragment = FreshActivity.this.getMenusFragment();
                                    if (FreshActivity.this.getCurrentFragment() != null
                                            && FreshActivity.this.getCurrentFragment() instanceof FreshCheckoutMergedFragment
                                            && intent.hasExtra("order_status")) {
                                        LocalBroadcastManager.getInstance(FreshActivity.this)
                                                .sendBroadcast(new Intent("INTENT_ICICI_PAYMENT_STATUS_UPDATE")
                                                .putExtra("order_status", intent.getIntExtra("order_status", -1001))
                                                .putExtra("is_menus", true)
                                                .putExtra("message", intent.getStringExtra("message"))
                                                .putExtra("order_id", intent.getIntExtra("order_id", 0)));
                                    }
                                    if (menusFragment != null && FreshActivity.this.getMenusFragment() != null) {
                                        menusFragment.getAllMenus(true, FreshActivity.this.getSelectedLatLng(), false, null, 0);
                                    }
                                    Intent statusIntent = new Intent("INTENT_ACTION_ORDER_STATUS_UPDATE");
                                    statusIntent.putExtra("flag", flag);
                                    statusIntent.putExtra("order_id", intent.getIntExtra("order_id", -1));
                                    statusIntent.putExtra("close_tracking", intent.getIntExtra("close_tracking", 0));
                                    statusIntent.putExtra("client_id", intent.getStringExtra("client_id"));
                                    LocalBroadcastManager.getInstance(FreshActivity.this).sendBroadcast(statusIntent);
                                } else if (122112 == flag) {
                                    // Opens the deep link already stored in Data, at the selected
                                    // location.
                                    DeepLinkAction.openDeepLink(FreshActivity.this, FreshActivity.this.getSelectedLatLng());
                                } else if (122114 == flag && intent.hasExtra("client_id")) {
                                    // Switches to the pushed client's offering unless it is
                                    // already the last opened one.
                                    String clientId = intent.getStringExtra("client_id");
                                    if (!Config.getLastOpenedClientId(FreshActivity.this).equalsIgnoreCase(clientId)) {
                                        FreshActivity.this.switchOffering(clientId);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private Runnable scrollRunnable;
    private int appBarOffset;
    private ApiFetchWalletBalance apiFetchWalletBalance;
    private int sortIndex;
    public boolean refreshPending;
    private boolean filtersChanged;
    private ArrayList<MenusResponse.KeyValuePair> filterQuick;
    private ArrayList<MenusResponse.KeyValuePair> filterQuickCopy;
    private boolean addressChanged;
    private TextWatcher searchTextWatcher;
    private AppBarLayout.OnOffsetChangedListener collapsingOffsetListener;
    private int appBarHeight;
    private long lastClickTime;
    private Runnable searchRunnable;
    private int selectedVendorId;

	private AppCart appCart, mealsCart;
	private MenusCart menusCart, deliveryCart;

	private int addressId = 0;

	private int cartCount = 0;
	public boolean isFirstLaunch = false;

	private boolean cartLoaded = true;

	private FetchFeedbackResponse.Review review;

	// Slides the add-post view on the feed and fades the FAB as the app bar scrolls
	AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
			// Stored for fragments that need the app bar position.
			scrollOffset = verticalOffset;
			// Only on the feed home: the bar moves unless the header is fully collapsed or the
			// view sits at either end of its travel, and the feed fragment can force the move
			// through shouldAnimateAddPost.
			if (getCurrentFragment() instanceof FeedHomeFragment && (-verticalOffset != layout.getTotalScrollRange()
					&& addPostView.getTranslationY() != 0.0F
					&& addPostView.getTranslationY() != addPostView.getHeight()
					|| getFeedHomeFragment().shouldAnimateAddPost())) {
				// Translation is the view height minus the shown share of the range times the
				// height. Range 300, offset -150 and a 120 px view give 120 - 150/300 * 120 = 60,
				// half hidden; offset 0 gives 0, fully shown.
				addPostView.animate()
						.translationY(addPostView.getHeight() - (layout.getTotalScrollRange() + verticalOffset) * 1.0F
								/ layout.getTotalScrollRange() * addPostView.getHeight()).start();
			}
			// FAB alpha falls from 1 when expanded to 0 when collapsed: range 300 and offset -75
			// give 225/300 = 0.75.
			fabView.getFabContainer()
					.setAlpha((layout.getTotalScrollRange() - -verticalOffset) * 1.0F / layout.getTotalScrollRange());
			// At full collapse the FAB is removed from layout; any other offset shows it again.
			if (verticalOffset == -layout.getTotalScrollRange()) {
				fabView.setFabVisibility(View.GONE);
			} else {
				fabView.setFabVisibility(View.VISIBLE);
			}
		}
	};

	// Fades the toolbar and the collapsing header views as the app bar collapses
	private AppBarLayout.OnOffsetChangedListener restaurantOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
			// Kept for shouldIgnoreBack, which treats -1 as a case in which back-driven actions
			// are ignored.
			restaurantBarOffset = verticalOffset;
			// The two ends of the range apply a fixed state once; between them the views are faded
			// by hand below and the state becomes IDLE.
			if (verticalOffset == 0) {
				if (scrollState != State.EXPANDED) {
					applyToolbarState(layout, State.EXPANDED);
				}
				scrollState = State.EXPANDED;
			} else if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
				if (scrollState != State.COLLAPSED) {
					applyToolbarState(layout, State.COLLAPSED);
				}
				scrollState = State.COLLAPSED;
			} else {
				int scrolled = -verticalOffset;
				// Toolbar background opacity grows with the scrolled share up to 250: range 400
				// and 200 px scrolled give 200 * 250 / 400 = 125.
				int toolbarAlpha = scrolled * 250 / layout.getTotalScrollRange();
				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(toolbarAlpha, 255, 255, 255)));
				// In the first half the icons stay in their selected light form and fade out; in
				// the second half they switch to the dark form and fade back in, so the swap
				// happens while they are invisible.
				if (scrolled <= layout.getTotalScrollRange() / 2) {
					// Range 400 and 100 px scrolled: (200 - 100) / 200 * 255 = 127.5, so icon
					// alpha 127 and view alpha about 0.5; at 200 px it reaches 0.
					float alpha = (layout.getTotalScrollRange() / 2 - scrolled) * 1.0F
							/ (layout.getTotalScrollRange() / 2 - 0) * 255.0F;
					if (!topBar.getMenuButton().isSelected()) {
						topBar.getMenuButton().setSelected(true);
					}
					RelativeLayout searchLayout = topBar.getSearchLayout();
					int iconAlpha = (int) alpha;
					float viewAlpha = iconAlpha / 255.0F;
					searchLayout.setAlpha(viewAlpha);
					topBar.ivSearch.setAlpha(viewAlpha);
					topBar.ivCart.setAlpha(viewAlpha);
					if (!topBar.ivSearch.isSelected()) {
						topBar.ivSearch.setSelected(true);
					}
					if (!topBar.ivCart.isSelected()) {
						topBar.ivCart.setSelected(true);
					}
					// The drawable is mutated first so the tint stays on this icon instead of
					// spreading to others sharing the drawable; white with the computed alpha.
					topBar.ivBack.getDrawable().mutate()
							.setColorFilter(Color.argb(iconAlpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				} else {
					// Range 400 and 300 px scrolled: 255 - (400 - 300) / 200 * 255 = 127.5; at the
					// full 400 px this gives 255.
					float alpha = 255.0F - (layout.getTotalScrollRange() - scrolled) * 1.0F
							/ (layout.getTotalScrollRange() - layout.getTotalScrollRange() / 2) * 255.0F;
					if (topBar.getMenuButton().isSelected()) {
						topBar.getMenuButton().setSelected(false);
					}
					RelativeLayout searchLayout = topBar.getSearchLayout();
					int iconAlpha = (int) alpha;
					float viewAlpha = iconAlpha / 255.0F;
					searchLayout.setAlpha(viewAlpha);
					topBar.ivSearch.setAlpha(viewAlpha);
					topBar.ivCart.setAlpha(viewAlpha);
					if (topBar.ivSearch.isSelected()) {
						topBar.ivSearch.setSelected(false);
					}
					if (topBar.ivCart.isSelected()) {
						topBar.ivCart.setSelected(false);
					}
					// Dark grey tint for the white toolbar of the collapsed side.
					topBar.ivBack.getDrawable().mutate()
							.setColorFilter(Color.argb(iconAlpha, 89, 89, 104), PorterDuff.Mode.SRC_ATOP);
				}
				ColorStateList textColors = titleView.getTextColors();
				// Header text, stars and delivery time fade opposite to the toolbar: toolbar alpha
				// 125 leaves the header at 130.
				int headerAlpha = 255 - toolbarAlpha;
				titleView.setTextColor(textColors.withAlpha(headerAlpha));
				float headerAlphaFraction = headerAlpha / 255.0F;
				ratingStarsLayout.setAlpha(headerAlphaFraction);
				// The restaurant image may have no background, so it is checked before its alpha
				// is set.
				if (restaurantImage.getBackground() != null) {
					restaurantImage.getBackground().setAlpha(headerAlpha);
				}
				// The toolbar title fades in together with the toolbar background.
				topBar.title.setTextColor(topBar.title.getTextColors().withAlpha(toolbarAlpha));
				deliveryTimeText.setAlpha(headerAlphaFraction);
				if (scrollState != State.IDLE) {
					applyToolbarState(layout, State.IDLE);
				}
				scrollState = State.IDLE;
			}
		}
	};
	public TextView ratingText;
	private int restaurantBarOffset;
	/**
	 * Returned and replaced through getOffsetRange and setOffsetRange only.
	 */
	private int offsetRange = 5;
	/**
	 * Length in ms of the checkout bar slide; hideCheckoutRunnable is posted with the same delay
	 * so the bar is set GONE as the slide ends.
	 */
	private long animationDuration = 150L;
	private int mapZoom = -1;
	/**
	 * Runs the plain activity back, skipping performBackPressed; posted 250 ms after the review
	 * keyboard is hidden.
	 */
	private Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			FreshActivity.super.onBackPressed();
		}
	};
	/**
	 * Back presses within the current two-second window of handleDoubleBackToQuit.
	 */
	private int backPressCount = 0;
	/**
	 * Posted two seconds after each counted press; when it runs, the next press starts counting
	 * from zero again.
	 */
	private Runnable deferredRunnable = new Runnable() {
		@Override
		public void run() {
			backPressCount = 0;
		}
	};
	private PaytmRechargeDialog paytmDialog;
	/**
	 * Built once by checkWalletBalance and reused for every later check.
	 */
	private ApiFetchWalletBalance walletBalanceApi = null;
	private DeepLinkAction deepLinkAction = new DeepLinkAction();
	private int animationDuration2 = 400;

	private KeyboardLayoutListener keyboardListener;
	/**
	 * titleText is the hint line above the checkout bar (minimum order, free delivery, banners);
	 * addressText is the label in the address bar.
	 */
	public TextView titleText,addressText;
	public boolean isFeedbackShown = false;

	/**
	 * Set through setPendingState, from address changes while checkout is open.
	 */
	private boolean filterApplied=false;
	/**
	 * Chosen cuisine filters; saved by saveFilterPreferences and replaced by loadFilterPrefs.
	 * hasAnyItems reads its size.
	 */
	private ArrayList<FilterCuisine> filterCuisines =new ArrayList<>();
	/**
	 * Chosen quick filters, saved and loaded together with the cuisines under per-offering keys.
	 */
	private ArrayList<MenusResponse.KeyValuePair> keyValueList =new ArrayList<>();
	private ArrayList<FilterCuisine> cuisineFiltersCopy = new ArrayList<>();
	private ArrayList<MenusResponse.KeyValuePair> filterQuickCustomer = new ArrayList<>();
	private ArrayList<MenusResponse.KeyValuePair> keyValuePairsThree = new ArrayList<>();
	private HomeUtil homeUtil = new HomeUtil();
	/**
	 * When true, onPause copies cart quantities back onto the product list while checkout is open.
	 */
	private boolean autoRefresh = false;
	/**
	 * Routes top-bar search text to the search of the screen on top; setSearchText removes it
	 * while setting text so that no search runs for text set from code.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Fresh search receives the raw text; the three other search screens receive it
				// trimmed.
				if (getCurrentFragment() instanceof FreshSearchFragment) {
					getFreshSearchFragment().searchItems(s.toString());
				} else if (getCurrentFragment() instanceof MenusFragment) {
					getMenusFragment().searchItems(s.toString().trim());
				} else if (getCurrentFragment() instanceof MenusSearchFragment) {
					getMenusSearchFragment().searchItems(s.toString().trim());
				} else if (getCurrentFragment() instanceof TabbedSearchFragment) {
					getTabbedSearchFragment().searchItems(s.toString().trim());
				}
				// The cancel icon shows for any non-empty text, spaces included.
				if(s.length()>0)
					topBar.ivSearchCancel.setVisibility(View.VISIBLE);
				else
					topBar.ivSearchCancel.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Gson gson=new Gson();

    public TextView headerText;

    /**
     * These fields are shared by updateCartTotals and calculateSubItemTotals, so they hold
     * whichever of the two ran last. They are also the cart totals shown in the summary bar:
     * updateTopBar hides that bar whenever either value is zero or less.
     */
    private double cartTotal = 0;

    /**
     * Super categories of the fresh store; the search button reads its store's vendor id.
     */
    private SuperCategoriesData superCategories;
    private PromoCoupon promoCoupon;
    /**
     * Cache behind getServiceLabel, filled on the first call.
     */
    private String serviceLabel;
    private HippoNotificationConfig hippoConfig = new HippoNotificationConfig();

    /**
     * Set when the delivery-customer offering starts; performBackPressed then returns to it from
     * meals, fresh, anywhere or merchant screens.
     */
    private boolean hasDeliveryPending;
    private FreshCheckoutMergedFragment checkoutFragment;
    private boolean checkoutActive;
    private boolean pickupEnabled;
    public int previousIndex = -1;

    /**
     * Built by showFragmentForType on first need and refreshed there for the current location.
     */
    private OfferingsVisibilityController offeringsController;
    /**
     * Restaurant whose menu is open, set by setSelectedVendor; many restaurant screens read it.
     */
    private MenusResponse.Vendor vendor;

    /**
     * currentLatLng is the chosen location and may be null after resetDeliveryState or a
     * default-location change; getCurrentLatLng then falls back to the device coordinates.
     */
    private LatLng pickupLatLng, currentLatLng;
    private ArrayList<MenusResponse.KeyValuePair> keyValueListCopy;
    private ArrayList<MenusResponse.KeyValuePair> keyValuePairs;

	public int sortIndexMeals;
	private PaySDKUtils paySdkUtils;
	public CollapsingToolbarLayout collapsingToolbarLayout;
	private Typewriter typewriterTextView;
	public TextView textViewPrimary;
	private ImageView imageViewHeader;
	public TextView textViewSecondary;
	public TextView textViewTertiary;
	public LinearLayout linearLayoutHeader;
	private boolean appBarLocked;
	private RelativeLayout relativeLayoutHeader;
	private boolean useCustomClientId;
	public LinearLayout linearLayoutFooter;
	public ImageView imageViewFooter;
	public TextView textViewAddress;
	public int headerHeight;
	private KeyboardLayoutListener.KeyBoardStateHandler keyboardStateHandler;
	private String selectedTabName;
	private String selectedFilterName;
	private boolean pendingCheckout;
	private MenusCartSelectedLayout cartSelectedLayout;
	private boolean orderPlaced;
	/**
	 * Sort position chosen for fresh and grocery lists; -1 before any choice.
	 */
	public int sortIndexFresh = -1;
	/**
	 * Sort position chosen for menus lists; -1 before any choice.
	 */
	public int sortIndexMenus = -1;
	/**
	 * Pushed to the menus list by refreshMenusFragment when the filter drawer closes.
	 */
	public boolean addressConfirmed = false;
	private boolean refreshAllowed = true;
	private int currentTabIndex;
	private boolean menusLoaded;
	private ArrayList<MenusResponse.KeyValuePair> quickFilterList;
	private int previousOffset;

    public TextView subtitleText;
    public TextView messageText;

    public int currentTabType = -1;
    /**
     * Saved in onSaveInstanceState and read back in onCreate, so it survives recreation.
     */
    private boolean showingEarlyBirdDiscount;
    /**
     * The top bar view; updateTopBar makes it visible again when it was hidden.
     */
    private View bottomBarView;

	private int storeId;
	/**
	 * addressType is the name shown for the chosen place, searchQuery the checkout search text,
	 * trimmed by getSearchQuery.
	 */
	private String addressType = "", searchQuery = "";
	public LinearLayout linearLayoutContainer;
	public TextView sliderText, tvSlide;

	/**
	 * Built once by handleAddressSelection together with its callback.
	 */
	private ApiAddHomeWorkAddress addHomeWorkApi;
	public boolean isMenusOpen;
	private MenusResponse.Category category;

	private int parentId;
	private int selectedGroceryDataPos;

	private int vendorId;
	public int searchItemsCount;
	private boolean loadFragment;

	private Slot slot;
	private SearchResult lastSearchResult;
	private RelativeLayout contentLayout;
	private Integer selectedCategoryId;
	private List<Integer> vendorIds;
	private ArrayList<FilterCuisine> appliedFilterCuisines;
	private ArrayList<MenusResponse.KeyValuePair> appliedKeyValueList;
	private Runnable pendingRunnable;

    private boolean addressPending;
    /**
     * While true, back from the address search posts an AddressSearch event instead of popping the
     * stack.
     */
    public boolean openedAddressSearch = false;
    private int selectedIndex;
    private boolean testMode;
    private boolean backPressedHandled;
    /**
     * Created lazily by getPeriodicUpdater and started from onResume.
     */
    private PeriodicUpdater periodicUpdater;
    private int deviceHeight;

	public LinearLayout llPayViewContainer, llAddToCart;

    public LinearLayout detailsLayout;
    private AppCart savedAppCart;
    public TextView infoText;
    private Integer pendingPosition;

    private String locationName = "";

	/**
	 * Adds a menus list over the container, with the class name as both tag and back-stack name so
	 * getMenusFragment and getCurrentFragment can find it. commitAllowingStateLoss lets this run
	 * after state was saved; nothing happens while finishing.
	 */
	private void showMenusFragment() {

		if (!isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(fragmentContainer.getId(), new MenusFragment(), MenusFragment.class.getName());
			ft.addToBackStack(MenusFragment.class.getName());
			ft.commitAllowingStateLoss();
		}

	}
	/**
	 * Same plain add as for the menus list, for grocery, with no finishing check.
	 */
	private void showGroceryFragment() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContainer.getId(), new GroceryFragment(), GroceryFragment.class.getName());
		ft.addToBackStack(GroceryFragment.class.getName());
		ft.commitAllowingStateLoss();

	}

	/**
	 * Fades the menus list in and hides the previous top fragment in the same transaction; the
	 * back stack must not be empty, since the top entry's tag is looked up while building the
	 * transaction.
	 */
	private void showMenusFragmentWithAnimation() {

		if (!isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
			ft.add(fragmentContainer.getId(), new MenusFragment(), MenusFragment.class.getName());
			ft.addToBackStack(MenusFragment.class.getName());
			// acts on the fragment currently on top of the back stack
			ft.hide(getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(
					getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
			ft.commitAllowingStateLoss();
		}

	}

	/**
	 * Adds the pros home as a plain back-stack entry; applyClientType calls it for the pros
	 * client.
	 */
	private void showProsHomeFragment() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContainer.getId(), new ProsHomeFragment(), ProsHomeFragment.class.getName());
		ft.addToBackStack(ProsHomeFragment.class.getName());
		ft.commitAllowingStateLoss();

	}

	/**
	 * Ends the hiding of the checkout bar once the slide out of animateCheckoutBar has run; the
	 * shared shadow stays when the hint line is still visible.
	 */
	private Runnable hideCheckoutRunnable = new Runnable() {
		@Override
		public void run() {
			titleText.clearAnimation();
			llCheckoutBar.setVisibility(View.GONE);
			if(titleText.getVisibility() != View.VISIBLE){
				vCheckoutShadow.setVisibility(View.GONE);
			}
		}
	};

	// Returns false and offers to clear the cart when items from another vendor are in it
	private  boolean validateCartVendor(){
		// The first other vendor with items ends the walk with false, whether or not a dialog
		// could be shown.
		for(Integer vendorId : getActiveCart().getVendorCartMap().keySet()) {
			if (!vendorId.equals(getVendorId()) && getActiveCart().getVendorCartItems(vendorId).size() > 0) {
				// The dialog names the vendor stored as previous; with none stored no dialog shows
				// and the method still returns false.
				final DeliveryStore vendor = getPreviousVendor();
				if (vendor != null) {
					DialogPopup.alertPopupTwoButtonsWithListeners(this, "", getString(R.string.you_have_selected_cart_from_this_vendor_clear_cart, vendor.getVendorName()),
							getString(R.string.clear_cart),
							getString(R.string.cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (vendor != null) {
										// Clear empties only the previous vendor's items; no
										// caller is called back, so the user repeats the action
										// that was refused.
										getActiveCart().getVendorCartItems(vendor.getVendorId()).clear();
									}
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							},
							true, false);
				}
				return false;
			}
		}
		return true;
	}

	// Quits on the second back press within two seconds
	private void handleDoubleBackToQuit(){
		backPressCount++;
		// Each press restarts the two-second window; if it passes, deferredRunnable sets the count
		// back to 0.
		getHandler().removeCallbacks(deferredRunnable);
		getHandler().postDelayed(deferredRunnable, 2000);
		if (backPressCount >= 2) {
			// finishAffinity closes every activity of this task before the app exits.
			ActivityCompat.finishAffinity(this);
			Utils.exitApp();
		} else {
			Utils.showToast(this, getString(R.string.press_back_again_to_quit));
		}
	}

	/**
	 * Tag lookup; null when no feedback screen was added.
	 */
	private FeedbackFragment getFeedbackFragment(){
		return (FeedbackFragment)getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName());
	}

	private MenusSearchFragment getMenusSearchFragment(){
		return (MenusSearchFragment)getSupportFragmentManager().findFragmentByTag(MenusSearchFragment.class.getName());
	}

    /**
     * Binds the restaurant header views that restaurantOffsetListener, applyToolbarState and
     * bindCollapsingViews write to; onCreate calls this after the rest of its setup.
     */
    private void initCollapsingViews() {
        restaurantImage = findViewById(R.id.iv_rest_collapse_image);
        titleView = findViewById(R.id.tv_rest_title);
        ratingText = findViewById(R.id.tvCollapRestaurantRating);
        ratingStarsLayout = findViewById(R.id.llCollapRatingStars);
        deliveryTimeText = findViewById(R.id.tvCollapRestaurantDeliveryTime);
        restaurantDetailsLayout = findViewById(R.id.layout_rest_details);
        ratingLayout = findViewById(R.id.llCollapseRating);
        restaurantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image acts only when the open vendor has an image.
                if (getVendor()!=null&& !TextUtils.isEmpty(getVendor().getImage())) {
                    refreshTransactionView();
                }
            }
        });

        // Enables the CHANGING transition so the search and cart row animates when its children
        // resize; the transition comes from the layout and may be absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = ((ViewGroup)findViewById(R.id.llSearchCart)).getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        // One listener serves the rating row and the title, and both open the vendor's feed.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedFromRestaurant();
            }
        };
        ratingLayout.setOnClickListener(onClickListener);
        titleView.setOnClickListener(onClickListener);
    }

    /**
     * Fills the collapsing header with the open vendor's name, rating stars and delivery time, as
     * RestaurantImageFragment shows the same vendor.
     */
    public void bindCollapsingViews() {
        if (getVendor() == null) {
            return;
        }
        titleView.setText(getVendor().getName());
        // Stars take the vendor's rating colour, white when it is not a #RRGGBB value; no rating
        // text or order count is passed.
        bindRatingRowWithCount(ratingStarsLayout, ratingText, getVendor().getRating(), R.drawable.ic_half_star_green_grey,
                R.drawable.ic_star_grey, null, 0, resolveColor(getVendor().getRatingColor(), R.color.white));
        // bindVendorTimeView returns GONE only when binding throws, which hides the time row.
        deliveryTimeText.setVisibility(bindVendorTimeView(getVendor(), deliveryTimeText, R.color.white, false));
    }

	/**
	 * The FAB container reacts only in test mode, where it logs the tap and loads the filter
	 * preferences of the app type from Config.getFatafatAppType; the address bar starts hidden.
	 */
	private void initFatafatView(){
		addressBar = findViewById(R.id.rlMenuLabelfatat);
		ImageView menuLabelFatafat = findViewById(R.id.menuLabelFatafat);
		addressText = findViewById(R.id.tv_fatafat_icon_desc);
		findViewById(R.id.fab_fatafat_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isTestMode()) {
					GAUtils.event("FATAFAT 3.0 ","Fatafat Fab Clicked ","Order Via Fatafat ");
					loadFilterPrefs(Config.getFatafatAppType());
				}
			}
		});
		addressBar.setVisibility(View.GONE);
	}

	/**
	 * A dialog already showing is updated with the new transfer; otherwise a new one is built.
	 * Confirm and cancel both clear the recharge info, so one push is acted on once.
	 */
	private void showPaytmRechargeDialog(){
		try {
			if(Data.userData.getPaytmRechargeInfo()!=null) {
				if (paytmDialog != null && paytmDialog.getDialog() != null && paytmDialog.getDialog().isShowing()) {
					paytmDialog.updateDialog(Data.userData.getPaytmRechargeInfo().getTransferId(), Data.userData.getPaytmRechargeInfo().getTransferSenderName(),
							Data.userData.getPaytmRechargeInfo().getTransferPhone(), Data.userData.getPaytmRechargeInfo().getTransferAmount());
				} else {
					paytmDialog = new PaytmRechargeDialog(FreshActivity.this, Data.userData.getPaytmRechargeInfo().getTransferId(),
							Data.userData.getPaytmRechargeInfo().getTransferSenderName(), Data.userData.getPaytmRechargeInfo().getTransferPhone(),
							Data.userData.getPaytmRechargeInfo().getTransferAmount(),
							new PaytmRechargeDialog.Callback() {
								@Override
								public void onConfirm() {
									if (Data.userData != null) {
										Data.userData.setPaytmRechargeInfo(null);
										// The last check time is set ten minutes back, so
										// checkWalletBalance, which waits five minutes between
										// fetches, fetches the balance now.
										Prefs.with(FreshActivity.this)
												.save("checkBalanceLastTime", System.currentTimeMillis() - (10 * 60 * 1000));
										checkWalletBalance(FreshActivity.this);
									}
								}

								@Override
								public void onCancel() {
									if (Data.userData != null) {
										Data.userData.setPaytmRechargeInfo(null);
									}
								}
							});
					paytmDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any open push dialog with one built from the JSON under push_dialog_content ('{}'
	 * when nothing is saved) and closes the side menu so the dialog is not covered.
	 */
	private void showPushDialog(){
		dismissPushDialog(false);
		String pushDialogContent = Prefs.with(FreshActivity.this).getString("push_dialog_content", "{}");
		pushDialog = new PushDialog(FreshActivity.this, new PushDialog.Callback() {
			@Override
			public void onPushAction(int width, String imageUrl, int pushAction) {
				// A pushAction other than -1 is passed as a restaurant id, whose menu opens.
				// Otherwise an empty imageUrl means the width value is used as the deep index; a
				// non-empty one is opened as a link.
				if (pushAction != -1) {
					try {
						loadRestaurantMenu(pushAction, false, null, null, -1, null);
						Utils.hideSoftKeyboard(FreshActivity.this, fragmentContainer);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if ("".equalsIgnoreCase(imageUrl)) {
						Data.deepLinkIndex = width;
						deepLinkAction.openDeepLink(FreshActivity.this,getCurrentLatLng());
					} else {
						Utils.openUrl(FreshActivity.this, imageUrl);
					}
				}
			}
		});
		pushDialog.show(pushDialogContent);
		if (drawerLayout.isDrawerOpen(GravityCompat.START)){
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	/**
	 * Clears the chosen address and sets the location to the device coordinates held in Data.
	 */
	private void resetSearchState(){
		selectedAddress = "";
		addressId = 0;
		currentLatLng = new LatLng(Data.latitude, Data.longitude);
	}

	// Saves the cart of the current app type, or removes it when there is none
	private void persistCarts(){
		// Types 1, 2, 4 and 8 each have a Paper key; any other type writes and deletes nothing. A
		// null cart deletes its key, so refreshCart later starts that offering from an empty cart.
		if(getAppType() == 1) {
			if(appCart != null){
				Paper.book().write("db_fresh_cart", appCart);
			} else{
				Paper.book().delete("db_fresh_cart");
			}
		} else if(getAppType() == 2) {
			if(mealsCart != null){
				Paper.book().write("db_meals_cart", mealsCart);
			} else{
				Paper.book().delete("db_meals_cart");
			}
		} else if(getAppType() == 4) {
			if(menusCart != null){
				Paper.book().write("db_menus_cart", menusCart);
			} else{
				Paper.book().delete("db_menus_cart");
			}
		} else if(getAppType() == 8) {
			if(deliveryCart != null){
				Paper.book().write("db_delivery_customer_cart", deliveryCart);
			} else{
				Paper.book().delete("db_delivery_customer_cart");
			}
		}
	}

    /**
     * Total last computed by updateCartTotals or calculateSubItemTotals, whichever ran last.
     */
    public double getCartValue() {
        return cartTotal;
    }

    /**
     * Created on first call, so callers never see null here.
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
     * The label is computed once and cached in serviceLabel, so a later change of app type
     * doesn't change it. Every label ends with a space, and unlisted app types fall back to "Fresh
     * ".
     */
    public String getServiceLabel() {
        if (serviceLabel == null) {
            int appType = getAppType();
            if (appType == 2)
                serviceLabel = "Meals ";
            else if (appType == 4)
                serviceLabel = "Menus ";
            else if (appType == 8)
                serviceLabel = "Delivery Customer ";
            else if (appType == 7)
                serviceLabel = "Pros ";
            else if (appType == 6)
                serviceLabel = Data.getAppName(this) +" ";
            else
                serviceLabel = "Fresh ";
        }
        return serviceLabel;
    }

    /**
     * Does nothing until setDeliveryAddressView has supplied the row.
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

    /**
     * The bar opens a new post only while the feed home is on top; typewriter and headerImage are
     * kept for the feed fragment and for onResume.
     */
    private void initAddPostBar() {
        addPostView = findViewById(R.id.add_post);
        addPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFragment() instanceof FeedHomeFragment) {
                    FreshActivity.this.openFeedAddPost(null);
                    GAUtils.event("Feed ", "Home ", "Add Post Bar Clicked ");
                }
            }
        });
        typewriter = (Typewriter) findViewById(R.id.tvAddPost);
        headerImage = (ImageView) findViewById(R.id.iv_profile_pic);
    }

    /**
     * Passing null to addSubItem rebuilds the vendor's cart entries from the whole product list
     * instead of one item, then recomputes the totals.
     */
    private Pair<Double, Integer> getDefaultCartTotal() {
        return addSubItem(null);
    }

    /**
     * Counts selections, not units: an item with two selected variants, each of positive quantity
     * and with total prices 100 and 150, adds 2 to the count and 250 to the total. Categories with
     * subcategories are read through them; the rest use their own items.
     */
    public Pair<Double, Integer> updateCartTotals() {
        cartTotal = 0;
        cartCount = 0;

        try {
            if (getVendorMenuResponse() != null && getVendorMenuResponse().getCategories() != null) {
                for (Category category : getVendorMenuResponse().getCategories()) {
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
                // The hint line and checkout bar are refreshed only when a vendor menu is loaded.
                updateHeaderText(getVendorMenuFragment());
                updateCartValues(cartTotal, cartCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the cart still receives every item that has a
        // selection.
        saveSelectedItems();
        return new Pair<>(cartTotal, cartCount);
    }

    /**
     * Passes every item of the loaded vendor menu to removeItem of the current restaurant cart,
     * under the open vendor.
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
     * Adds to the current restaurant cart, under the open vendor, each menu item that has at least
     * one selection of positive quantity.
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
                                        selectedArray.put(gson.toJson(selected, ItemSelected.class));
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
                                    selectedArray.put(gson.toJson(selected, ItemSelected.class));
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
     * Restaurant types (4 and 8) total the vendor menu selections; the others rebuild the active
     * cart from the product list and total its sub items.
     */
    public Pair<Double, Integer> updateCartValues() {
        if (isRestaurantMode()) {
            return updateCartTotals();
        }
        return getDefaultCartTotal();
    }

    /**
     * In restaurant types the menu items leave the cart here and come back from their selections
     * on the next updateCartTotals, so the cart follows the menu; in the others the product list
     * takes its quantities from the cart.
     */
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
            // Counts distinct sub items: 2 of one at 40 and 1 of another at 100 give count 2 and
            // total 180.
            for (SubItem subItem : getSubItemsList()) {
                if (subItem.getSubItemQuantitySelected() > 0) {
                    cartCount++;
                    cartTotal = cartTotal + subItem.getSubItemQuantitySelected() * subItem.getPrice();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(cartTotal, cartCount);
    }

    /**
     * Animates the view's width from 1 px up to its measured width and then leaves it at
     * WRAP_CONTENT. The duration is one ms per dp of width: 300 px at density 2 takes 150 ms.
     */
    public static void expand(final View v) {
        v.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final int targetWidth = v.getMeasuredWidth();

        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(final float interpolatedTime, final Transformation t) {
                // On the last frame the width becomes WRAP_CONTENT so the view can later resize
                // with its content.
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

        a.setDuration((int) (targetWidth / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * true adds the fresh home without animation, as at launch; false fades it in over the current
     * top fragment, hiding that fragment in the same transaction, which needs a non-empty back
     * stack.
     */
    private void showFreshHomeFragment(boolean sendEventForOpenService) {
        if(!isFinishing()) {
            if (sendEventForOpenService) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(fragmentContainer.getId(), new FreshHomeFragment(), FreshHomeFragment.class.getName());
                fragmentTransaction.addToBackStack(FreshHomeFragment.class.getName());
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
                fragmentTransaction.add(fragmentContainer.getId(), new FreshHomeFragment(), FreshHomeFragment.class.getName());
                fragmentTransaction.addToBackStack(FreshHomeFragment.class.getName());

                Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
                fragmentTransaction.hide(fragment);

                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same two ways to add as showFreshHomeFragment, for the meals list.
     */
    private void showMealFragment(boolean sendEventForOpenService) {
        if(!isFinishing()) {
            if (sendEventForOpenService) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(fragmentContainer.getId(), new MealFragment(), MealFragment.class.getName());
                fragmentTransaction.addToBackStack(MealFragment.class.getName());
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
                fragmentTransaction.add(fragmentContainer.getId(), new MealFragment(), MealFragment.class.getName());
                fragmentTransaction.addToBackStack(MealFragment.class.getName());

                Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
                fragmentTransaction.hide(fragment);

                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    // Stores app type 6 and its client id when the vendor menu or the checkout is current
    private void saveAppTypePrefs(boolean withPop) {
        // Applies only with a feed home in the stack and a restaurant type active; withPop true
        // needs the vendor menu on top, false needs the checkout on top.
        if (getFeedHomeFragment() != null && isRestaurantMode() && (
                (withPop && getCurrentFragment() instanceof VendorMenuFragment) || (!withPop && getCurrentFragment() instanceof FreshCheckoutMergedFragment))) {
            Prefs.with(this).save("sp_apptype", 6);
            Prefs.with(this).save("last_opened_client_id", Config.getFeedClientId());
        }
    }

    /**
     * isDismiss is handed to the dialog's own dismiss; the field is cleared so the next
     * showPushDialog builds a new dialog.
     */
    private void dismissPushDialog(boolean isDismiss) {
        if(pushDialog != null){
            pushDialog.dismiss(isDismiss);
            pushDialog = null;
        }
    }

    // Slides the checkout bar in or out and adjusts the home content's bottom padding
    private void animateCheckoutBar(int visibility) {
        // Acts only on a real change, so repeated calls with the same visibility do not restart
        // the slide.
        if (visibility == View.VISIBLE && llCheckoutBar.getVisibility() != View.VISIBLE) {
            llCheckoutBar.clearAnimation();
            vCheckoutShadow.clearAnimation();
            // A hide still pending from an earlier slide out is cancelled, or it would hide the
            // bar just shown.
            getHandler().removeCallbacks(hideCheckoutRunnable);
            llCheckoutBar.setVisibility(View.VISIBLE);
            vCheckoutShadow.setVisibility(View.VISIBLE);
            // Slides up from its own measured height, which onPostCreate makes available by
            // showing the bar for one layout pass.
            TranslateAnimation animation = new TranslateAnimation(0, 0, llCheckoutBar.getMeasuredHeight(), 0);
            animation.setDuration(animationDuration);
            llCheckoutBar.startAnimation(animation);
            vCheckoutShadow.startAnimation(animation);
            if (getFreshHomeFragment() != null && getFreshHomeFragment().getContentView() != null) {
                // The fresh home's content gets bottom padding of the bar height plus 240 scaled
                // units so its last rows clear the bar; the slide out leaves only the 240 units.
                getFreshHomeFragment().getContentView().setPaddingRelative(0, 0, 0, llCheckoutBar.getMeasuredHeight() +
                        (int) (240 * ASSL.Yscale()));
            }
            // The hint line sits above the bar and moves with it when shown.
            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.clearAnimation();
                titleText.startAnimation(animation);
            }
        } else if (visibility == View.GONE && llCheckoutBar.getVisibility() != View.GONE) {
            llCheckoutBar.clearAnimation();
            vCheckoutShadow.clearAnimation();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, llCheckoutBar.getMeasuredHeight());
            animation.setDuration(animationDuration);
            getHandler().removeCallbacks(hideCheckoutRunnable);
            // The bar is set GONE after animationDuration, when the slide has finished.
            getHandler().postDelayed(hideCheckoutRunnable, animationDuration);
            llCheckoutBar.startAnimation(animation);
            vCheckoutShadow.startAnimation(animation);
            if (getFreshHomeFragment() != null && getFreshHomeFragment().getContentView() != null) {
                getFreshHomeFragment().getContentView().setPaddingRelative(0, 0, 0, (int) (240 * ASSL.Yscale()));
            }
            if (titleText.getVisibility() == View.VISIBLE) {
                titleText.clearAnimation();
                titleText.startAnimation(animation);
            }
        }
    }

    private void setCheckoutHintVisibility(int visibility) {
        // Acts only on a change. Showing the hint also shows the shared shadow; hiding it leaves
        // the shadow for updateCheckoutBar or hideCheckoutRunnable to decide.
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
            // The place name is shown when there is one, else the address text. The row counts as
            // empty whenever the name is empty, so a plain address with no name is still marked
            // empty.
            if(TextUtils.isEmpty(getAddressType())){
                address = getSelectedAddress();
            } else{
                address = getAddressType();
            }
            setDeliveryAddressText(address);
            if (deliveryAddressView != null) {
                deliveryAddressView.setAddressEmpty(TextUtils.isEmpty(getAddressType()) || TextUtils.isEmpty(address));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the device coordinates in Data when no location is chosen, unlike
     * getSelectedLatLng, which can return null.
     */
    public LatLng getCurrentLatLng(){
        if(currentLatLng != null){
            return currentLatLng;
        } else{
            return new LatLng(Data.latitude, Data.longitude);
        }
    }

    public void updateCheckoutHint() {
        try {
            // Only the menus list on top can show a hint, taken from its banner message; every
            // other screen hides it.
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
            // The address bar and FAB margins, which make room for the hint, follow every hint
            // change unless an exception is thrown first.
            updateAddressBarMargins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an anywhere home on top is refreshed; setDeliveryAddressText calls this after each
     * address change.
     */
    public void refreshAnywhereHome() {
        if (getCurrentFragment() instanceof AnywhereHomeFragment) {
            ((AnywhereHomeFragment)getCurrentFragment()).refresh();
        }
    }

    @Override
    public AutoData getAutoData() {
        return Data.rideData;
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

    /**
     * Filled by populateSortOptions; the position in this list is what onSortEvent receives.
     */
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
     * Unlike refreshMenuBar, an error while updating is not caught here.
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

    /**
     * Trimmed on every read; setSearchQuery stores the raw text.
     */
    public String getSearchQuery() {
        return searchQuery.trim();
    }

    /**
     * Plain add of the feed home as a new back-stack entry.
     */
    public void showFeedHomeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(fragmentContainer.getId(), new FeedHomeFragment(), FeedHomeFragment.class.getName());
        fragmentTransaction.addToBackStack(FeedHomeFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Both actions are registered on the local broadcast manager in onCreate; the receiver's
     * switch matches these same strings.
     */
    public IntentFilter createCartIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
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
	 * The top fragment is found by the name of the top back-stack entry, which the show and open
	 * methods set to the fragment's tag. On an empty back stack the lookup throws; that is caught
	 * and null returned.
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

	public void addFragmentToContainer() {
		getTransactionUtils().addHomeFragment(this, fragmentContainer);
	}

	/**
	 * The first vendor in the active cart with items is returned; with several, which comes first
	 * depends on the map's iteration order. Otherwise an id saved under sp_selected_vendor_id is
	 * returned once and the pref reset to -1; else 0.
	 */
	public Integer getSelectedVendorId() {
		Set<Integer> vendorId = getActiveCart().getVendorCartMap().keySet();

		for (Integer id : vendorId) {
			if (getActiveCart().getVendorItems(id).size() > 0) {
				return id;
			}

		}

		int id = Prefs.with(this).getInt("sp_selected_vendor_id", -1);
		if (id != -1) {
			Prefs.with(this).save("sp_selected_vendor_id", -1);
			return id;
		}

		return 0;
	}

	public UserCheckoutResponse getUserCheckoutResponse() {
		return this.userCheckoutResponse;
	}

	/**
	 * Bottom margin is 70 dp with the saved-cart bar shown or 20 dp without, plus 25 dp when the
	 * hint line shows: both give 95 dp, 190 px at density 2 after the +0.5 rounding. The FAB gets
	 * the same dp so both clear the bars.
	 */
	public void updateAddressBarMargins() {
		try {
			boolean isCartVisible = cartSelectedLayout != null && cartSelectedLayout.getRootLayout().getVisibility() == View.VISIBLE;
			boolean isHeaderVisible = titleText.getVisibility() == View.VISIBLE;
			// Calculate margin based on cart and header visibility
			float marginBottomDp = (isCartVisible ? 70 : 20) + (isHeaderVisible ? 25 : 0);
			fabView.setBottomMarginDp(marginBottomDp); // Update the FAB button margin
			// Convert dp to pixels
			int marginPx = (int) (marginBottomDp * getResources().getDisplayMetrics().density + 0.5f);
			// Get layout params of addressBar
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addressBar.getLayoutParams();
			// Reset left and top margins, scale the right margin, set the computed bottom margin
			params.leftMargin = 0;
			params.setMarginStart(0);
			params.topMargin = 0;
			params.rightMargin = (int) (40 * ASSL.Xscale());
			params.setMarginEnd((int) (40 * ASSL.Xscale()));
			params.bottomMargin = marginPx;
			// Apply updated params to addressBar
			addressBar.setLayoutParams(params);
			addressBar.invalidate(); // Refresh layout
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vendor written by savePreviousVendor; null when none was stored.
	 */
	public DeliveryStore getPreviousVendor() {
		return Paper.book().read("db_previous_vendor", null);
	}

	public VendorDirectSearch getVendorDirectSearch(){
		return vendorSearch;
	}

	/**
	 * Pushes the address-confirmed flag to the menus list when it exists.
	 */
	public void refreshMenusFragment() {
		MenusFragment menusFragment = getMenusFragment();
		if (menusFragment != null) {
			menusFragment.updateAddressState(addressConfirmed);
		}
	}

	public LinearLayout getCheckoutBar() {
		return llCheckoutBar;
	}

	public VendorMenuFragment getVendorMenuFragment() {
		return (VendorMenuFragment) getSupportFragmentManager()
				.findFragmentByTag(VendorMenuFragment.class.getName());
	}

	// Calls the vendor directly, or lets the user pick one of several comma separated numbers
	public void callVendor() {
		try {
			// Numbers split only at a comma followed by a space: '111, 222' gives two choices,
			// while '111,222' stays one number.
			String[] phoneNumbers = getVendor().getPhoneNumbers().split("\\,\\ ");
			// One number dials at once; several are offered in a list dialog.
			if (phoneNumbers.length == 1) {
				Utils.openCallIntent(this, phoneNumbers[0]);
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(production.momo.customer.R.string.call);
			final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, production.momo.customer.R.layout.textview_simple);
			adapter.addAll(phoneNumbers);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String phoneNumber = adapter.getItem(which);
					Utils.openCallIntent(FreshActivity.this, phoneNumber);
				}
			});
			builder.setCancelable(true);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MealAddonItemsFragment getMealAddonItemsFragment() {
		return (MealAddonItemsFragment) getSupportFragmentManager()
				.findFragmentByTag(MealAddonItemsFragment.class.getName());
	}

	/**
	 * True while the add-ons screen is anywhere in the stack, not only on top.
	 */
	public boolean isMealAddonItemsOn() {
		return getMealAddonItemsFragment() != null;
	}

	public MenusResponse.Vendor getVendor() {
		return vendor;
	}

	/**
	 * Back is handled only when a scrollable fragment is on top, the scroll state is IDLE and
	 * restaurantBarOffset is not -1. In every other case it is ignored.
	 */
	public boolean shouldIgnoreBack() {
		return getCurrentFragment() == null ||
				!isMerchantFragment(getCurrentFragment()) || this.scrollState != State.IDLE || restaurantBarOffset == -1;
	}

	public MealFragment getMealFragment() {
		return (MealFragment) getSupportFragmentManager()
				.findFragmentByTag(MealFragment.class.getName());
	}

	/**
	 * Hides the saved-cart bar and moves the address bar and FAB down to match.
	 */
	public void hideCartSelectedLayout() {
		cartSelectedLayout.setVisibility(View.GONE);
		updateAddressBarMargins();
	}

	/**
	 * The saved-cart bar of the menus list shows only when asked for and the cart holds a
	 * restaurant's items; the address bar's margins follow it.
	 */
	private void setMenusBarVisibility(int visibility) {
		if (cartSelectedLayout == null) {
			return;
		}
		// the cart is looked at only when the bar is asked for: getCurrentCart reloads a stored cart
		MenusCart cart = visibility == View.VISIBLE ? getCurrentCart() : null;
		cartSelectedLayout.setVisibility(visibility == View.VISIBLE && cart != null && cart.getRestaurantCart() != null
				? View.VISIBLE : View.GONE);
		updateAddressBarMargins();
	}

	/**
	 * Restaurant types check the restaurant cart against the open vendor with nothing to add; the
	 * others check the active cart for another vendor's items. False means a clear-cart dialog was
	 * shown instead of going on.
	 */
	public boolean handleBackPress() {
		if (isRestaurantMode()) {
			return checkVendorCartBeforeAdd(-1, null, null);
		}
		return validateCartVendor();
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * Opens the share screen with a slide from the right.
	 */
	public void openShareScreen() {
		startActivity(new Intent(this, ShareActivity.class));
		overridePendingTransition(production.momo.customer.R.anim.right_in, production.momo.customer.R.anim.right_out);
	}

	public void clearFreshCart() {
		// The stored cart and the previous vendor are deleted before the cart is reloaded for the
		// client id, and resetCart runs last.
		Paper.book().delete("db_fresh_cart");
		Paper.book().delete("db_previous_vendor");
		refreshCart(Config.getFreshClientId(), true);
		resetCart();
	}

	public VendorMenuResponse getVendorMenuResponse() {
		return vendorMenuResponse;
	}

	public boolean isCustomClientIdUsed() {
		return useCustomClientId;
	}

	public void clearSearchFocus() {
		try {
			if (getTopBar() != null && getTopBar().searchEditText != null) {
				getTopBar().searchEditText.clearFocus();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * May return null, unlike getCurrentLatLng.
	 */
	public LatLng getSelectedLatLng() {
		return currentLatLng;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	/**
	 * Whether the cart is to be reloaded when the screen under the checkout shows again.
	 */
	public void setRefreshCart(boolean refreshCart) {
		this.refreshPending = refreshCart;
	}

	/**
	 * After an order the cart is emptied, so the screens under the checkout reload their carts
	 * when they show again.
	 */
	public void updateCartsAfterOrder() {
		setRefreshCart(true);
	}

	/**
	 * Checkout is not allowed while the cart is below the minimum order: the place-order button
	 * is disabled then.
	 */
	public void setCheckoutAllowed(boolean checkoutAllowed) {
		buttonPlaceOrder.setEnabled(checkoutAllowed);
	}

	public void setCheckoutFragment(FreshCheckoutMergedFragment checkoutFragment) {
		this.checkoutFragment = checkoutFragment;
	}

	/**
	 * Whether the checkout is the screen in use: set when it opens, cleared when it stops unless
	 * a subscription is being taken.
	 */
	public void setCheckoutActive(boolean checkoutActive) {
		this.checkoutActive = checkoutActive;
	}

	/**
	 * Back to the menu of the selected vendor: the vendor menu on the back stack comes back, else
	 * the menu is fetched and opened.
	 */
	public void openVendorMenu(boolean animate) {
		// Popping to the vendor menu entry with flag 0 keeps that entry and removes everything
		// above it.
		if (getVendorMenuFragment() != null) {
			getSupportFragmentManager().popBackStack(VendorMenuFragment.class.getName(), 0);
		} else if (getVendor() != null) {
			loadRestaurantMenu(getVendor().getRestaurantId(), animate, null, null, -1, null);
		}
	}

	/**
	 * The "order via chat" offer under the minimum-order warning: for a vendor taking orders by
	 * chat.
	 */
	public boolean isMinOrderLabelEnabled() {
		return getVendor() != null && getVendor().getOrderViaChat() == 1;
	}

	public boolean isPickupEnabled() {
		return pickupEnabled;
	}

	public void setPickupEnabled(boolean pickupEnabled) {
		this.pickupEnabled = pickupEnabled;
	}

	/** The data of the restaurants client shown: the delivery customer's (app type 8), else the menus'. */
	public LoginResponse.Menus getRestaurantsData() {
		return getAppType() == 8 ? Data.getDeliveryCustomerData() : Data.getMenusData();
	}

	/** The most photos a review takes: from the client's data, 5 without it. */
	public int getMaxReviewImages() {
		LoginResponse.ClientData clientData = getRestaurantsData();
		if (clientData != null && clientData.getMaxReviewImages() != null) {
			return clientData.getMaxReviewImages();
		}
		return 5;
	}

	/** The review the reviews list scrolls to when it opens. */
	public void setDeepLinkFeedbackId(int feedbackId) {
		Prefs.with(this).save("sp_restaurant_feedback_id_to_deep_link", feedbackId);
	}

	/**
	 * popBackStack only queues a pop, so the count read by the loop does not change and count
	 * minus one pops are queued; the first entry, the offering's home, stays.
	 */
	public void popToRootFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		for (int i = 0; i < fragmentManager.getBackStackEntryCount() - 1; i++) {
			fragmentManager.popBackStack();
		}
	}

	public MenusCart getCurrentCart() {
		// App type 4 uses the menus cart and any other type the delivery-customer cart; when that
		// field is null, the cart of Config.getClientId is reloaded from Paper first.
		if ((getAppType() == 4 ? menusCart : deliveryCart) == null) {
			refreshCart(Config.getClientId(), true);
		}
		return getAppType() == 4 ? menusCart : deliveryCart;
	}

	/**
	 * True when a sort, a cuisine or a quick filter is chosen; drives the applied-filter dot in
	 * the top bar.
	 */
	public boolean hasAnyItems() {
		return selectedKeyValue != null || filterCuisines.size() > 0 ||
				keyValueList.size() > 0;

	}

	/**
	 * Deletes the stored meals cart and previous vendor, reloads the meals cart, which is then
	 * empty, and resets item selections.
	 */
	public void clearMealsCart() {
		Paper.book().delete("db_meals_cart");
		Paper.book().delete("db_previous_vendor");
		refreshCart(Config.getMealsClientId(), true);
		resetCart();
	}

	public MenusCartSelectedLayout getCartSelectedLayout() {
		return cartSelectedLayout;
	}

	/**
	 * True only for meals with more than one category whose second category lists sub items;
	 * canAddSubItem and the cart listener treat that second category as add-ons.
	 */
	public boolean hasSubCategories(){
		boolean hasSubCategories = false;
		if (Prefs.with(this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE) == 2
				&& getProductsResponse().getCategories().size() > 1
				&& getProductsResponse().getCategories().get(1).getSubItems() != null
				&& getProductsResponse().getCategories().get(1).getSubItems().size() > 0){
			hasSubCategories = true;
		}
		return hasSubCategories;
	}

	/**
	 * An open checkout or add-ons screen clears its own state; otherwise every selected product is
	 * set to 0 and removed from the cart one by one. The stored meals cart is then deleted and
	 * reloaded and totals recomputed.
	 */
	public void clearMealsCartItems() {
		try {
			FreshCheckoutMergedFragment checkoutFragment = getFreshCheckoutFragment();
			if (checkoutFragment != null) {
				checkoutFragment.onCartCleared();
			} else {
				MealAddonItemsFragment addonItemsFragment = getMealAddonItemsFragment();
				if (addonItemsFragment != null) {
					addonItemsFragment.onCartCleared();
				} else {
					if (getProductsResponse() != null && getProductsResponse().getCategories() != null) {
						Iterator<com.mimevo.retrofit.model.Category> iterator = getProductsResponse().getCategories().iterator();
						while (iterator.hasNext()) {
							for (SubItem subItem : iterator.next().getSubItems()) {
								if (subItem.getSubItemQuantitySelected().intValue() > 0) {
									subItem.setSubItemQuantitySelected(Integer.valueOf(0));
									syncCartItems(subItem);
								}
							}
						}
					}
					updateCartValues();
				}
			}
			clearMealsCart();
			resetCart();
			updateCartValues();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the filter drawer fragment has not been added yet.
	 */
	public MenusFilterFragment getMenusFilterFragment() {
		MenusFilterFragment menusFilterFragment = null;
		Fragment fragment = getSupportFragmentManager()
				.findFragmentByTag(MenusFilterFragment.class.getName());
		if (fragment != null) {
			menusFilterFragment = (MenusFilterFragment) fragment;
		}
		return menusFilterFragment;
	}

	public boolean isRefreshAllowed() {
		return refreshAllowed;
	}

	public String getApiKey() {
		if (isCustomClientIdUsed()) {
			return "YOUR_CLIENT_ID";
		} else return Config.getClientId();
	}

	public MenusFragment getMenusFragment() {
		return (MenusFragment) getSupportFragmentManager()
				.findFragmentByTag(MenusFragment.class.getName());
	}

	public boolean isMenusFragmentOnTop() {
		return getCurrentFragment() instanceof MenusFragment;
	}

	/**
	 * Menus (4) and delivery customer (8) share the restaurant flow: MenusCart, vendor menus,
	 * filters and the restaurant header.
	 */
	public boolean isRestaurantMode() {
		return getAppType() == 4 || getAppType() == 8;
	}

	public void showDeleteCartDialog() {
		final int appType = Prefs.with(this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
		DialogPopup.alertPopupTwoButtonsWithListeners(this, "", getResources().getString(production.momo.customer.R.string.delete_fresh_cart_message),
				getResources().getString(production.momo.customer.R.string.delete),
				getResources().getString(production.momo.customer.R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FreshCheckoutMergedFragment checkoutFragment = FreshActivity.this.getFreshCheckoutFragment();
						if (checkoutFragment != null) {
							checkoutFragment.onCartCleared();
						} else {
							MealAddonItemsFragment addonItemsFragment = FreshActivity.this.getMealAddonItemsFragment();
							if (addonItemsFragment != null) {
								addonItemsFragment.onCartCleared();
							}
						}
						// App types 1 and 3 clear the fresh cart, which grocery shares. App
						// types 4 and 8 clear the reorder cart. Every other value falls through to
						// the meals cart.
						if (appType == 1) {
							FreshActivity.this.clearFreshCart();
						} else if (appType == 3) {
							FreshActivity.this.clearFreshCart();
						} else if (appType != 4 && appType != 8) {
							FreshActivity.this.clearMealsCart();
						} else {
							FreshActivity.this.clearReorderCart(appType);
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				}, true, false);
	}

	public MenusResponse getMenusResponse() {
		return menusResponse;
	}

	public boolean isPendingCheckout() {
		return pendingCheckout;
	}

	/**
	 * A reversed copy of the current vendor's cart items; empty when the cart cannot be read.
	 */
	public ArrayList<SubItem> getSubItemsList(){
		ArrayList<SubItem> subItems = new ArrayList<>();
		try {
			subItems.clear();
			subItems.addAll(getActiveCart().getVendorItems(getVendorId()));
			Collections.reverse(subItems);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return subItems;
	}

	public MerchantInfoFragment getMerchantInfoFragment() {
		return (MerchantInfoFragment) getSupportFragmentManager()
				.findFragmentByTag(MerchantInfoFragment.class.getName());
	}

	/**
	 * Enabled unless setViewAlphaEnabled(false) tagged the view Disabled; an untagged view counts
	 * as enabled.
	 */
	public boolean isViewAlphaEnabled() {
		return viewAlpha.getTag() == null || !viewAlpha.getTag().equals("Disabled");
	}

	/**
	 * Returns the address-book screen only when it is the top entry; unlike getCurrentFragment, an
	 * empty back stack is not caught here.
	 */
	public AddToAddressBookFragment getTopAddressBookFragment() {
		String tag = getSupportFragmentManager().getBackStackEntryAt(
				getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
		if (tag.equalsIgnoreCase(AddToAddressBookFragment.class.getName())) {
			return (AddToAddressBookFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
		} else {
			return null;
		}
	}

	public FeedPostDetailFragment getFeedPostDetailFragment() {
		return (FeedPostDetailFragment) getSupportFragmentManager()
				.findFragmentByTag(FeedPostDetailFragment.class.getName());
	}

	public boolean isOrderPlaced() {
		return orderPlaced;
	}

	public void setOrderJustPlaced(boolean orderPlaced) {
		this.orderPlaced = orderPlaced;
	}

	public AddToAddressBookFragment getAddToAddressBookFragment() {
		return (AddToAddressBookFragment) getSupportFragmentManager()
				.findFragmentByTag(AddToAddressBookFragment.class.getName());
	}

	/**
	 * A null store is filled from the previous vendor in Paper and kept.
	 */
	public DeliveryStore getDeliveryStore() {
		if (deliveryStore == null)
			deliveryStore = getPreviousVendor();
		return deliveryStore;
	}

	public boolean isMenusLoaded() {
		return menusLoaded;
	}

	public AnywhereHomeFragment getAnywhereHomeFragment(){
		return (AnywhereHomeFragment)getSupportFragmentManager()
				.findFragmentByTag(AnywhereHomeFragment.class.getName());
	}

	public Integer getVendorId() {
		// Meals always use vendor 0. For other types the id is read once from sp_vendor_id, 0 by
		// default, and cached until setVendor replaces it.
		if(getAppType() == 2) return 0;
		if (selectedId == null) {
			selectedId = Prefs.with(this).getInt("sp_vendor_id", 0);
		}
		return selectedId;
	}

	public boolean isAppBarLocked() {
		return appBarLocked;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public PeriodicUpdater getPeriodicUpdater() {
		if (periodicUpdater == null) {
			periodicUpdater = new PeriodicUpdater();
		}
		return periodicUpdater;
	}

	/**
	 * Keeps the device location (Data.currentLocation, latitude, longitude) fresh while the screen
	 * is in front: start reads the last known location now and again every intervalMs on the
	 * screen's handler. It stops once the screen is no longer resumed (onResume starts it again)
	 * or finishing; a new start replaces the earlier one.
	 */
	public static class PeriodicUpdater {
		private Runnable update;

		/**
		 * The update runs at once and then every intervalMs; onResume calls this with 10000 ms,
		 * and a new call removes the runnable of the earlier one.
		 */
		public void start(final FreshActivity activity, final long intervalMs) {
			final Handler handler = activity.getHandler();
			if (update != null) {
				handler.removeCallbacks(update);
			}
			update = new Runnable() {
				@Override
				public void run() {
					// Checked on each run, so the loop ends by itself after pause and needs no
					// stop call.
					if (activity.isFinishing() || !activity.getLifecycle().getCurrentState()
							.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
						return;
					}
					product.clicklabs.jugnoo.SplashNewActivity.readLocation(activity);
					handler.postDelayed(this, intervalMs);
				}
			};
			handler.post(update);
		}
	}

	public Handler getHandler() {
		// Created on first use with the looper of the calling thread; onCreate makes that first
		// call on the main thread.
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	@Override
	public Item getItem() {
		return selectedItem;
	}

	public int getAppType() {
		// Read from preferences on every call rather than cached, so a saved switch takes effect
		// at once; Data.DEFAULT_APP_TYPE when never saved.
		return Prefs.with(this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
	}

	public OrderViaChatData getOrderViaChatData() {
		return orderViaChatData;
	}

	/**
	 * Reads the system automatic-time setting; when the setting cannot be found isAutoTime keeps
	 * its earlier value.
	 */
	public void checkAutoTimeEnabled() {
		try {
			int autoTimeEnabled = Settings.System.getInt(getContentResolver(), "auto_time");
			Log.i("TAG", "isTimeAutomatic: " + autoTimeEnabled);
			isAutoTime = autoTimeEnabled == 1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.i("TAG", "isTimeAutomatic: false");
		}
	}

	public Bus getBus() {
		return bus;
	}

	public PaySDKUtils getPaySdkUtils() {
		if (paySdkUtils == null) {
			paySdkUtils = new PaySDKUtils();
		}
		return paySdkUtils;
	}

	public void onDeliveryAddressClicked() {
		// Hides the hint line and opens the delivery addresses screen, telling it whether a home
		// list is on top.
		titleText.setVisibility(View.GONE);
		getTransactionUtils().openDeliveryAddressFragment(this, getMainRelativeLayout(),
				isMealOrMenuFragment(getCurrentFragment()));
		GAUtils.event(getServiceLabel(), "Home ", "Delivery Address Clicked ");
	}

	public AppCart getActiveCart() {
		// Meals use their own AppCart; every other type, fresh and grocery included, uses appCart.
		return (getAppType() == 2) ? mealsCart : appCart;
	}

	public PaymentOption getPaymentOption() {
		// CASH is returned until a payment option is chosen.
		return paymentOption == null ? PaymentOption.CASH : paymentOption;
	}

	public boolean hasDeliveryPending() {
		return hasDeliveryPending;
	}

	public PlaceOrderResponse getPlaceOrderResponse() {
		// Falls back to the copy kept in Paper by setPlaceOrderResponse, so a payment callback
		// after a restart still finds the order.
		if (placeOrderResponse == null) {
			placeOrderResponse = Paper.book().read("db_place_order_resp");
		}
		return placeOrderResponse;
	}

	// Opens checkout shortly after an app switch that asked for the cart, once the data is loaded
	public void handleAppSwitchCart() {
		try {
			// With no app_switch_bundle in the intent this read throws and is caught, and nothing
			// is scheduled.
			Bundle bundle = getIntent().getBundleExtra("app_switch_bundle");
			boolean isCartSwitch = bundle.getBoolean("app_cart_switch_bundle", false);
			if (isCartSwitch) {
				// Runs 400 ms later; when neither product nor vendor menu data has loaded,
				// isFirstLaunch is set instead of opening checkout.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (getAppType() != 4 && productsResponse != null
									&& productsResponse.getCategories() != null) {
								// The cart is rebuilt from the items' selections before the
								// checkout bar is clicked in both branches.
								resetCart();
								llCheckoutBar.performClick();
							} else if (isRestaurantMode() && getVendorMenuResponse() != null
									&& getVendorMenuResponse().getCategories() != null) {
								resetCart();
								llCheckoutBar.performClick();
							} else {
								isFirstLaunch = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 400);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * -1 when the active cart cannot be read.
	 */
	public int getCartItemCount() {
		try{
			return getActiveCart().getItemCount();
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return -1;
	}

	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	public void performDeepLinkAction() {
		// Acts only once the menu bar exists; the index to open is the one already stored in Data.
		if (deepLinkAction != null && menuBar != null) {
			DeepLinkAction.openDeepLink(this, getCurrentLatLng());
		}
	}

	public int getCategoryId() {
		// -1 when no category is selected; search and back use a negative id as the top level.
		return selectedCategory == null ? -1 : selectedCategory.getId();
	}

	public ProductsResponse getProductsResponse() {
		return productsResponse;
	}

	public void openSortDialog() {
		// The chosen position is kept per app type (meals, grocery, menus, the rest in the fresh
		// index) and posted on the bus, where onSortEvent sorts the lists.
		sortDialog = new FreshSortDialog(new FreshSortingAdapter.Callback() {
			@Override
			public void onSortSelected(int position, SortResponseModel sortResponseModel) {
				int appType = getAppType();
				if (appType == 2) {
					sortIndexMeals = position;
				} else if (appType == 3) {
					sortIndexFresh = position;
				} else if (appType == 4) {
					sortIndexMenus = position;
				} else {
					sortIndexFresh = position;
				}
				getBus().post(new SortSelection(position));
				if (sortDialog != null) {
					sortDialog.dismiss();
				}
			}
		}, production.momo.customer.R.style.Feed_Popup_Theme, this, sortList);
		// The dialog is anchored below the top bar's sort button.
		sortDialog.showBelow(topBar.sortButton);
		if (getAppType() == 4 && getCurrentFragment() instanceof VendorMenuFragment) {
			GAUtils.event(getServiceLabel(), "Restaurant Home ", "Sort Button Clicked ");
		} else if (getAppType() == 1 && getFreshFragment() != null && getFreshFragment().getSubCategory() != null) {
			GAUtils.event("Fresh ", getFreshFragment().getSubCategory().getCategoryName(), "Sort Button Clicked ");
		}
	}

	public MenusResponse.Category getSelectedCategory() {
		return selectedCategory;
	}

	public ProsCheckoutFragment getProsCheckoutFragment() {
		return (ProsCheckoutFragment) getSupportFragmentManager().findFragmentByTag(ProsCheckoutFragment.class.getName());
	}

	public void openFilterDrawer() {
		// Opens the filter drawer at END; setFilterVisibility keeps it locked while the filter
		// button is hidden.
		GAUtils.event(getServiceLabel(), "Home ", "Filter Button Clicked ");
		drawerLayout.openDrawer(GravityCompat.END);
	}

    public CheckoutSaveData getSavedCheckoutData(){
        // Each app type reads its own preference key, and a missing value parses to an empty
        // CheckoutSaveData. Restaurant types drop saved instructions that belong to another
        // restaurant than the open vendor.
        Gson gson = new Gson();
        int type = Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
        CheckoutSaveData checkoutSaveData;
        if(type == 2){
            checkoutSaveData = gson.fromJson(Prefs.with(this)
                    .getString("sp_meals_checkout_save_data", gson.toJson
                            (new CheckoutSaveData(), CheckoutSaveData.class)), CheckoutSaveData.class);
        }else if(type == 3){
            checkoutSaveData = gson.fromJson(Prefs.with(this)
                    .getString("sp_grocery_checkout_save_data", gson.toJson
                            (new CheckoutSaveData(), CheckoutSaveData.class)), CheckoutSaveData.class);
        }else if(FreshActivity.this.isRestaurantMode()){
            checkoutSaveData = gson.fromJson(Prefs.with(this)
                    .getString("sp_menus_checkout_save_data", gson.toJson
                            (new CheckoutSaveData(), CheckoutSaveData.class)), CheckoutSaveData.class);
            if(getVendor()!=null && getVendor().getRestaurantId()!=null && checkoutSaveData.getRestaurantId() != getVendor().getRestaurantId().intValue()){
                checkoutSaveData.setInstructions("");
            }
        }else{
            checkoutSaveData = gson.fromJson(Prefs.with(this)
                    .getString("sp_fresh_checkout_save_data", gson.toJson
                            (new CheckoutSaveData(), CheckoutSaveData.class)), CheckoutSaveData.class);
        }
        return checkoutSaveData;

    }

    public ProsHomeFragment getProsHomeFragment(){
        return (ProsHomeFragment) getSupportFragmentManager().findFragmentByTag(ProsHomeFragment.class.getName());
    }

    public void refreshTransactionView(){
        // Refreshes the container only when shouldIgnoreBack returns true.
        if (shouldIgnoreBack()) {
            transactionUtils.refreshView(this, fragmentContainer);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 4112 skips every step below, the Facebook callback included.
        if(resultCode == 4112){
            return;
        }

        try {
            // Request 1011 is parsed only on RESULT_OK with data present. Any result with null
            // data, for any request code, passes a null result to the checkout fragment when open.
            if (requestCode == 1011 && resultCode == RESULT_OK && null != data) {
                MessageRequest messageRequest = getPaySdkUtils().parseResult(data);
                getFreshCheckoutFragment().setPaytmResult(messageRequest);
            } else if (data == null && getFreshCheckoutFragment() != null){
                getFreshCheckoutFragment().setPaytmResult(null);
            }

            // Every other result reaches the Facebook callback manager after the payment handling
            // above.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onAddressUpdated(AddressAdded addressAdded) {
        // A changed address marks a pending state while checkout is open, reloads the current
        // offering unless skipRefresh is set, stores the address as last address, and tells
        // checkout when an address screen is in the stack. A changed saved list clears the refresh
        // flag.
        try {
            if(addressAdded.addressUpdated) {
                if(getFreshCheckoutFragment()!=null) {
                    setPendingState(true);
                    GAUtils.event(getServiceLabel(), "Delivery Address ", "Modified ");
                }
                int currentMode = FreshActivity.this.getAppType();
                if(!addressAdded.skipRefresh) {
                    // Category is cleared so the offering reloads at its top level.
                    setCategory(null);
                    showFragmentForType(currentMode);
                }
                saveLastAddress(currentMode);
                if(getFreshCheckoutFragment()!=null && (findDeliveryAddressesFragment()!=null || getAddToAddressBookFragment()!=null)) {
                    getFreshCheckoutFragment().setAddressChanged(true);
                }
            }
            if(addressAdded.savedAddressesChanged){
                setShouldRefreshAddress(FreshActivity.this, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An open side menu or FAB menu is closed first and the press ends there; only then
            // does performBackPressed run, with analytics on.
            if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            } else if(fabView.fabMenu.isOpen()){
                fabView.fabMenu.close(true, false);
                return;
            }
        } catch (Exception e) {
        }
        performBackPressed(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_fresh);
            ButterKnife.bind(this);

            initFatafatView();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle("");

            initAddPostBar();

            appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

            callbackManager = CallbackManager.Factory.create();

            Data.currentActivity = FreshActivity.class.getName();

            drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
            // ASSL is set up on the drawer with the design size 1134 by 720; the Xscale, Yscale
            // and getScale factors used across this screen come from it.
            new ASSL(this, drawerLayout, 1134, 720, false);

            alphaRatio = getResources().getDisplayMetrics().density;

            fragmentContainer = ((RelativeLayout) findViewById(R.id.relativeLayoutContainer));

			// Restores the early-bird flag saved by onSaveInstanceState.
			if (savedInstanceState != null && savedInstanceState.containsKey("showingEarlyBirdDiscount")) {
                showingEarlyBirdDiscount = savedInstanceState.getBoolean("showingEarlyBirdDiscount");
            }

            try {
                bus = ((MyApplication) getApplication()).getBus();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A location of exactly 0,0 on both axes is taken as unknown and replaced by the
                // login location.
                if (Utils.compareDouble(Data.latitude, 0d) == 0 && Utils.compareDouble(Data.longitude, 0d) == 0) {
                    Data.latitude = Data.loginLatitude;
                    Data.longitude = Data.loginLongitude;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            resetSearchState();

            // Client id of the offering to open; applyClientType below uses it, and openFeedback
            // too.
            String clientId = getIntent().getStringExtra("last_opened_client_id");

            // Coordinates from the intent win; the Data values are the defaults.
            double lati = getIntent().getDoubleExtra("latitude", Data.latitude);
            double longi = getIntent().getDoubleExtra("longitude", Data.longitude);

            LatLng latLng = new LatLng(lati, longi);

            // Clearing the saved last address makes onResume take its first branch and resolve the
            // address again from the device location.
            Prefs.with(FreshActivity.this).save("sp_fresh_last_address_obj", "{}");

            setLatLng(latLng);

            titleText = (TextView) findViewById(R.id.textViewMinOrder);
			titleText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The hint line follows the offering's deep link: meals and feed keep the
					// index as text that is parsed, delivery customer as a number; a bad number
					// leaves the index unchanged.
					if(getAppType()  == 2 && Data.getMealsData()!=null && Data.getMealsData().getDeepLinkData()!=null && !TextUtils.isEmpty(Data.getMealsData().getDeepLinkData().getText())){
						try {
							Data.deepLinkIndex = Integer.parseInt(Data.getMealsData().getDeepLinkData().getDeepIndex());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// One of the branches sets the index for its app type, and the deep link is
					// then opened below whichever branch ran.
					else if(getAppType()  == 8 && getMenusFragment()!=null && getMenusFragment().getDeepLinkData()!=null && !TextUtils.isEmpty(getMenusFragment().getDeepLinkData().getText())){
						try {
							Data.deepLinkIndex = getMenusFragment().getDeepLinkData().getDeepIndex();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					else if(getAppType()  == 6 && Data.getFeedData()!=null && Data.getFeedData().getDeepLinkData()!=null && !TextUtils.isEmpty(Data.getFeedData().getDeepLinkData().getText())){
						try {
							Data.deepLinkIndex = Integer.parseInt(Data.getFeedData().getDeepLinkData().getDeepIndex());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					performDeepLinkAction();
				}
			});
            bottomBarView = findViewById(R.id.topBarMain);

            menuBar = new MenuBar(this, drawerLayout);

            topBar = new TopBar(this, drawerLayout);

            fabView = new FabView(this, findViewById(R.id.relativeLayoutFABTest));

            // The FAB state refresh waits one second after creation.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(fabView!=null) {
                        fabView.refreshFabState();
                    }
                }
            }, 1000);

            topBar.searchEditText.addTextChangedListener(searchWatcher);
            // The keyboard action searches the menus list whatever screen is on top; a missing
            // menus fragment throws and is caught. Returning false leaves default handling of the
            // action in place.
            topBar.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        FreshActivity.this.getMenusFragment().searchItems(FreshActivity.this.topBar.searchEditText.getText().toString().trim());
                        Utils.hideSoftKeyboard(FreshActivity.this, topBar.searchEditText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            cartSelectedLayout = new MenusCartSelectedLayout(this, findViewById(R.id.vMenusCartSaved));
            cartSelectedLayout.setVisibility(View.GONE);

            // Kept invisible until onPostCreate has measured it.
            llCheckoutBar.setAlpha(0f);

            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerStateChanged(int newState) {

                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Opening the filter drawer clears isCartEmpty.
                    if(drawerView.equals(llRightDrawer)){
                        isCartEmpty = false;
                    }
                    Utils.hideKeyboard(FreshActivity.this);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Each time a drawer closes the menu list scrolls back to its first row.
                    if (menuBar != null) {
                        FreshActivity.this.menuBar.getMenuListView().scrollToPosition(0);
                    }

                    Utils.hideKeyboard(FreshActivity.this);

                    // Closing the filter drawer pushes the address state to the menus list,
                    // re-reads the filters and updates the applied-filter dot.
                    if (drawerView.equals(llRightDrawer)) {
                        refreshMenusFragment();
                        if(getMenusFilterFragment()!=null){
                            getMenusFilterFragment().updateFilters(false);
                        }
                        topBar.ivFilterApplied.setVisibility(hasAnyItems() ? View.VISIBLE : View.GONE);
                    }
                }
            });

            View.OnClickListener cartVisibleListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideSoftKeyboard(FreshActivity.this, topBar.searchEditText);
                    int appType = Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
                    // resetCart() runs before the totals are read, so the check below sees the
                    // cart state after it.
                    resetCart();
                    // Opens the cart only when the second value of updateCartValues() is positive.
                    // Otherwise a toast shows.
                    if(updateCartValues().second>0){
                        // Meals with add-ons open the add-ons screen first unless it is already
                        // open; every other case opens checkout for the app type read above.
                        if(getMealAddonItemsFragment() == null && hasSubCategories()){
                            getTransactionUtils().openMealAddonItemsFragment(FreshActivity.this, fragmentContainer);
                        }else{
                            openCheckout(appType, false);
                        }

                        // Analytics label follows the screen the cart was opened from.
                        if (getCurrentFragment() != null
                                && getCurrentFragment() instanceof VendorMenuFragment) {
                            GAUtils.event(getServiceLabel(), "Restaurant Home ", "Cart Clicked ");
                        }
                        else {
                            if (getCurrentFragment() instanceof FreshFragment) {
                                if(getFreshFragment().getSubCategory() != null)
                                    GAUtils.event("Fresh ", getFreshFragment().getSubCategory().getCategoryName(), "Cart Clicked ");
                            } else {
                                GAUtils.event(getServiceLabel(), "Home ", "Cart Clicked ");
                            }
                        }
                    } else {
                        Utils.showToast(FreshActivity.this, getResources().getString(R.string.your_cart_is_empty));
                    }
                }
            };

            llCheckoutBar.setOnClickListener(cartVisibleListener);

            // Starts the offering of the intent's client id as a launch, not as a switch.
            applyClientType(clientId, true);

            LocalBroadcastManager.getInstance(FreshActivity.this).registerReceiver(broadcastReceiver, createCartIntentFilter());
            showPushDialog();
            // Any deep link stored before launch is opened now.
            DeepLinkAction.openDeepLink(this, getCurrentLatLng());
            // A restaurants client asks the feedback on its last order over the home, while pending.
            LoginResponse.ClientData clientData = getRestaurantsData();
            if (isRestaurantMode() && clientData != null && clientData.getPendingFeedback() == 1) {
                openFeedback(clientId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // bus may be null when the application lookup above failed; the catch absorbs that.
            bus.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initCollapsingViews();

		// Posted with no delay, so it runs after onCreate returns; the new-user tutorial opens
		// when the server asks for it.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(Data.userData.getSignupTutorial()!=null && Data.userData.getSignupTutorial().getShowTutorial() == 1){
						startActivity(new Intent(FreshActivity.this, NewUserFlow.class));
						overridePendingTransition(R.anim.right_in, R.anim.right_out);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);

        // FAB is shown, if needed, half a second after creation.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    fabView.showFabIfNeeded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        backPressCount = 0;

        // A chat push that launched the screen is handled once, then cleared.
        if(Data.getChatNotificationBundle() != null) {
            HippoNotificationConfig.handleHippoPushNotification(this, Data.getChatNotificationBundle());
            Data.setChatNotificationBundle(null);
        }

        // Keyboard events go to whichever handler a fragment set with setKeyBoardStateHandler;
        // none is set at first, so they are dropped.
        keyboardListener = new KeyboardLayoutListener(fragmentContainer, null, new KeyboardLayoutListener.KeyBoardStateHandler() {
            @Override
            public void keyboardOpened() {
                if (keyboardStateHandler != null) {
                    keyboardStateHandler.keyboardOpened();
                }
            }

            @Override
            public void keyboardClosed() {
                if (keyboardStateHandler != null) {
                    keyboardStateHandler.keyboardClosed();
                }
            }
        });

        // Starts inactive; the listener is attached to the container's layout passes below.
        keyboardListener.setActive(false);

        fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    protected void onDestroy() {
        // Starts the cache cleanup service, then drops every posted runnable so none runs on a
        // destroyed screen, and unregisters from the bus and the local broadcasts.
        startService(new Intent(FreshActivity.this, DeleteCacheIntentService.class));
        try {

            if(handler!=null){
                handler.removeCallbacksAndMessages(null);
            }

            bus.unregister(FreshActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocalBroadcastManager.getInstance(FreshActivity.this).unregisterReceiver(broadcastReceiver);
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        try {
            // A chat custom action carries a deep index; -1 or none means nothing to open. For the
            // ride-history index the order id and the feed product type are stored too, then the
            // menu adapter is told and the link opened.
            if (intent.getExtras() != null)
                if (intent.getExtras().containsKey("FUGU_CUSTOM_ACTION_PAYLOAD")) {
                    product.clicklabs.jugnoo.utils.Log.i(logTag, "onNewIntent: Fugu Broadcast received");
                    String result = intent.getStringExtra("FUGU_CUSTOM_ACTION_PAYLOAD");
                    FuguCustomActionModel fuguChatActionModel = gson.fromJson(result, FuguCustomActionModel.class);
                    if (fuguChatActionModel.getDeepIndex() != null && fuguChatActionModel.getDeepIndex() != -1) {
                        Data.deepLinkIndex = fuguChatActionModel.getDeepIndex();
                        if (fuguChatActionModel.getDeepIndex() == AppLinkIndex.RIDE_HISTORY.getOrdinal()) {
                            Data.deepLinkOrderId = fuguChatActionModel.getOrderId();
                            Data.deepLinkProductType = ProductType.FEED.getOrdinal();
                        }
                        MenuAdapter.onDeepLinkReceived(this);
                        DeepLinkAction.openDeepLink(FreshActivity.this, getCurrentLatLng());
                    }

                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            Utils.hideKeyboard(FreshActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With autoRefresh on and checkout open, product quantities are first re-read from the
            // cart.
            if (autoRefresh) {
                if (getFreshCheckoutFragment() != null) {
                    updateCartItems(null);
                }
            }
            // Carts are saved so they survive the process being killed: restaurant carts through
            // save, fresh and meals through the active cart, then selections are synced and the
            // per-type Paper copy written; restaurant types also store filters.
            if(isRestaurantMode()){
                getCurrentCart().save();
            }else if(getAppType() == 2 || getAppType() == 1){
                getActiveCart().save();
            }
            resetItemSelection();
            persistCarts();
            if(isRestaurantMode()) {
                saveFilterPreferences();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // A failed payment goes down the same path as a success, with -1 as both payment id and
        // signature.
        sendPaymentToServer("-1", "-1");
    }

    @Override
    public void onPaymentSuccess(String orderId, PaymentData paymentData) {
        // Sends Razorpay's payment id and signature for the order kept in placeOrderResponse.
        sendPaymentToServer(paymentData.getPaymentId(), paymentData.getSignature());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (llCheckoutBar != null) {
            // Shown for one layout pass so that it gets a measured height, then hidden in the
            // posted runnable; animateCheckoutBar slides by that height.
            llCheckoutBar.setAlpha(1f);
            llCheckoutBar.setVisibility(View.VISIBLE);

            llCheckoutBar.post(new Runnable() {
                @Override
                public void run() {
                    if (llCheckoutBar != null) {
                        llCheckoutBar.getMeasuredHeight();

                        llCheckoutBar.setVisibility(View.GONE);

                    }

                    if (vCheckoutShadow != null) {

                        vCheckoutShadow.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (llPayViewContainer != null) {
            // Once laid out, the pay view container is set to a height of 54dp.
            llPayViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (llPayViewContainer != null) {
                        ViewGroup.LayoutParams params = llPayViewContainer.getLayoutParams();
                        params.height = getResources().getDimensionPixelSize(R.dimen.dp_54);
                        llPayViewContainer.setLayoutParams(params);
                    }
                }
            });
        }

        if (tvFeedHyperLink != null) {
            // Sets the reviews label with its trailing arrow glyph once the view is laid out.
            tvFeedHyperLink.post(new Runnable() {
                @Override
                public void run() {
                    if (tvFeedHyperLink != null) {
                        setReviewsLabel(tvFeedHyperLink);

                    }
                }
            });
        }

    }

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Data.setLastActivity(FreshActivity.this);
			checkAutoTimeEnabled();
			// Location permission and services are checked on every resume.
			HomeActivity.checkLocation(this, getCurrentLatLng());
			// Nothing below runs when user data is gone; checkIfUserDataNull deals with that case.
			if(!HomeActivity.checkIfUserDataNull(this)) {
				menuBar.refresh();
				try {
					// Feed (6) shows the profile picture in the add-post bar and is the one type
					// that skips the wallet check.
					if (getAppType() == 6) {
						int imageSize = getResources().getDimensionPixelSize(R.dimen.dp_40);
						Picasso.with(FreshActivity.this).load(Data.userData.userImage).transform(new CircleTransform()).resize(imageSize, imageSize).centerCrop()
								.placeholder(R.drawable.placeholder_img).into(headerImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (getAppType() != 6) {
					checkWalletBalance(FreshActivity.this);
				}

				// Device location is refreshed every 10 s while the screen is resumed.
				getPeriodicUpdater().start(this, 10000L);

				// The FAB shows when both the user setting and the server flag allow it and one of
				// the home screens is visible; an open FAB menu is never touched.
				if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1 && Data.userData.getFabEnabled() == 1) {
					if ((getFreshHomeFragment() != null && !getFreshHomeFragment().isHidden())
							|| (getMealFragment() != null && !getMealFragment().isHidden())
							|| (getGroceryFragment() != null && !getGroceryFragment().isHidden())
							|| (getMenusFragment() != null && !getMenusFragment().isHidden())
							|| (getFeedHomeFragment() != null && !getFeedHomeFragment().isHidden())
							|| (getAnywhereHomeFragment() != null && !getAnywhereHomeFragment().isHidden())
							|| (getFeedReserveSpotFragment() != null && !getFeedReserveSpotFragment().isHidden())
							|| (getFeedSpotReservedSharingFragment() != null && !getFeedSpotReservedSharingFragment().isHidden())
							|| (getFeedClaimHandleFragment() != null && !getFeedClaimHandleFragment().isHidden())
							|| (getProsHomeFragment() != null && !getProsHomeFragment().isHidden())) {
						if (!fabView.isOpened()) {
							fabView.setFabVisibility(View.VISIBLE);
							fabView.setMenuOpen(false);
						}
					}
				} else {
					if (!fabView.isOpened()) {
						fabView.setFabVisibility(View.GONE);
					}
				}

				// The saved last address decides the location; onCreate saved '{}', so the first
				// resume takes the first branch.
				SearchResult sr = gson.fromJson(Prefs.with(this).getString("sp_fresh_last_address_obj", "{}"), SearchResult.class);
				// No id, or id -10, means back to the device location: the chosen address is
				// cleared and then fetched again for that location.
				if (sr.getId() == null || sr.getId() == -10) {
					setLatLng(new LatLng(Data.latitude, Data.longitude));
					setAddressType("");
					// This is read before setAddressId(0) runs, so the comparison below uses
					// the address id held on entry.
					int prevAddressId = getAddressId();
					setAddressId(0);
					setAddressText("");
					Prefs.with(FreshActivity.this).save("sp_fresh_last_address_obj", "{}");
					DeliveryAddressModel model = getDeliveryAddressModel();
					// The cart address is cleared too when it was the same saved address.
					if(model != null && model.getId() == prevAddressId) {
						saveDeliveryAddress(model.getAddress(), model.getLatLng(), 0, "");
					}

					fetchAddressForLocation(getCurrentLatLng(), getAppType());
				} else if (sr.getId() > 0 && sr.getId() == getAddressId()) {
					setLatLng(sr.getLatLng());
					setAddressType(sr.getName());
					setAddressText(sr.getAddress());
					int prevAddressId = getAddressId();
					DeliveryAddressModel model = getDeliveryAddressModel();
					if(model != null && model.getId() == prevAddressId) {
						saveDeliveryAddress(sr.getAddress(), sr.getLatLng(), sr.getId(), sr.getName());
					}
				} else {
					// Otherwise, with no address chosen, the nearest saved address is taken, shown
					// and stored as last address.
					if(getAddressId() == 0) {
						sr = HomeUtil.getNearBySavedAddress(this, getCurrentLatLng(), false);
						if (sr != null) {
							setAddressType(sr.getName());
							setLatLng(sr.getLatLng());
							setAddressId(sr.getId());
							setAddressText(sr.getAddress());
							updateLocationText();
							saveLastAddress(getAppType());
						}
					}
				}
			}

			// A flag set elsewhere asks for the menu bar's user info to be reloaded once.
			if (AccountActivity.updateMenuBar) {
				menuBar.refreshUserInfo();
				AccountActivity.updateMenuBar = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the screen is recreated.
		outState.putBoolean("showingEarlyBirdDiscount", showingEarlyBirdDiscount);
	}

	@Subscribe
	public void onSortEvent(SortSelection sortSelection) {
		try {
			Comparator sortIt = null;
			// Restaurant types have three orders (A-Z, price up, price down), the others four with
			// popularity second; any other position has no comparator and the method returns.
			// Lists are sorted in place inside the loaded responses, and UpdateMainList makes the
			// lists redraw.
			if(isRestaurantMode()) {
				switch (sortSelection.position) {
					case 0:
						sortIt = new ItemCompareAtoZ();
						GAUtils.event(getServiceLabel(), "Sort Popup", "A-Z");
						break;
					case 1:
						sortIt = new ItemComparePriceLowToHigh();
						GAUtils.event(getServiceLabel(), "Sort Popup", "Price:Low to high");
						break;
					case 2:
						sortIt = new ItemComparePriceHighToLow();
						GAUtils.event(getServiceLabel(), "Sort Popup", "Price:High to Low");
						break;
				}
				if (sortIt == null) {
					return;
				}
				try {
					for (Category category : getVendorMenuResponse().getCategories()) {
						if (category.getSubcategories() != null) {
							for (Subcategory subCategory : category.getSubcategories()) {
								Collections.sort(subCategory.getItems(), sortIt);
							}
						} else if (category.getItems() != null) {
							Collections.sort(category.getItems(), sortIt);
						}
					}
					bus.post(new UpdateMainList(true));
				} catch (Exception e1) {
				}
			} else {
				switch (sortSelection.position) {
					case 0:
						sortIt = new SubItemCompareAtoZ();
						GAUtils.event(getServiceLabel(), "Sort Popup", "A-Z");
						break;
					case 1:
						sortIt = new SubItemComparePriority();
						GAUtils.event(getServiceLabel(), "Sort Popup", "Popularity ");
						break;
					case 2:
						sortIt = new SubItemComparePriceLowToHigh();
						GAUtils.event(getServiceLabel(), "Sort Popup", "Price:Low to high");
						break;
					case 3:
						sortIt = new SubItemComparePriceHighToLow();
						GAUtils.event(getServiceLabel(), "Sort Popup", "Price:High to Low");
						break;
				}
				if (sortIt == null) {
					return;
				}
				try {
					for (com.mimevo.retrofit.model.Category category : productsResponse.getCategories()) {
						Collections.sort(category.getSubItems(), sortIt);
					}
					bus.post(new UpdateMainList(true));
				} catch (Exception e1) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<FilterCuisine> getTempFilterCuisines() {
		return cuisineFiltersCopy;
	}

	public RelativeLayout getMainRelativeLayout() {
		return fragmentContainer;
	}

	public void openFeedFromRestaurant() {
		// Collapses the header without animation and hides the checkout bar and the search and
		// cart row before opening the vendor's feed.
		if(getVendor() != null) {
			appBarLayout.setExpanded(false, false);
			animateCheckoutBar(View.GONE);
			topBar.searchCartLayout.setVisibility(View.GONE);
			GAUtils.event("Menus ", "Restaurant Home ", "Feed Clicked ");
			getTransactionUtils().openRestaurantFeedFragment(this, fragmentContainer, getVendor());
		}
	}

	public ArrayList<FilterCuisine> getSelectedFilterCuisines() {
		return filterCuisines;
	}

	public RestaurantAddReviewFragment findRestaurantAddReviewFragment() {
		return (RestaurantAddReviewFragment) getSupportFragmentManager().findFragmentByTag(RestaurantAddReviewFragment.class.getName());
	}

	public void resetDeliveryState() {
		// Clears the current type's cart, the checkout choices and the address, and pops back to
		// the home; 300 ms later the location is resolved again, and cartSyncPending stays true
		// until then.
		cartSyncPending = true;
		resetCartForType(getAppType());
		searchQuery = "";
		selectedSlot = null;
		paymentOption = null;
		setPlaceOrderResponse(null);
		Data.setAddressFetched(false);
		setAddressType("");
		setLatLng(null);
		setAddressId(0);
		Prefs.with(this).save("sp_fresh_last_address_obj", "{}");
		setAddressText("");

		// The slider reset waits 100 ms and its errors are ignored.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					resetSlider();
				} catch (Exception e) {
				}
			}
		}, 100);
		saveAppTypePrefs(false);
		popToRootFragment();
		updateCartValues();
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resolveLocation(Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE));
				cartSyncPending = false;
			}
		}, 300);
		clearSearchFocus();
	}

	public RestaurantImageFragment findRestaurantImageFragment() {
		return (RestaurantImageFragment) getSupportFragmentManager().findFragmentByTag(RestaurantImageFragment.class.getName());
	}

	/**
	 * The plain activity back, without any of performBackPressed's checks.
	 */
	public void superBackPressed() {
		super.onBackPressed();
	}

	public LatLng getCurrentLatLng2() {
		return getCurrentLatLng();
	}

	public FetchFeedbackResponse.Review getReview() {
		return review;
	}

	public RestaurantReviewsListFragment findRestaurantReviewsListFragment() {
		return (RestaurantReviewsListFragment) getSupportFragmentManager().findFragmentByTag(RestaurantReviewsListFragment.class.getName());
	}

	public void refreshOrderViaChatAdapter() {
		if (getMealFragment() != null && getMealFragment().getAdapter() != null) {
			getMealFragment().getAdapter().notifyDataSetChanged();
		}
	}

	public void setDeliveryAddressView(View view) {
		// Wraps the supplied row and wires its click to onDeliveryAddressClicked.
		this.deliveryAddressView = new DeliveryAddressView(this, view);
		setupDeliveryAddressClick();
	}

	public void setTitle(String title) {
		getTopBar().title.setText(title);
	}

	public DeliveryAddressModel getDeliveryAddressModel() {
		try {
			String key = "sp_delivery_customer_cart_address";
			if(getAppType() == 4) {
				key = "sp_menus_cart_address";
			} else if(getAppType() != 8 && getAppType() != 2) {
				key = "sp_fresh_cart_address";
			}
			// The pref key depends on app type: 4 reads the menus key, 2 and 8 read the delivery
			// customer key, and every other type reads the fresh key. With nothing stored the
			// empty string parses to null, so callers see no cart address.
			deliveryAddressModel = gson.fromJson(Prefs.with(this).getString(key, ""), DeliveryAddressModel.class);
		} catch (Exception e) {
		}
		return deliveryAddressModel;
	}

	public int getOffsetRange() {
		return offsetRange;
	}

	public void collapseAppBar() {
		// After 50 ms the app bar behaviour is fed a nested pre-scroll of 1 px in y; a layout
		// without a behaviour is left alone.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) (
						(CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
				if (behavior != null) {
					behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 1, new int[2]);
				}
			}
		}, 50);
	}

	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public int getStoreId() {
		return storeId;
	}

	public void resetSlider() {
		// Puts the slider back to its start: theme colours, text shown, overlay transparent,
		// handle at the start edge.
		rlSliderContainer.setBackgroundResource(R.color.theme_color);
		relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_color_bg);
		sliderText.setVisibility(View.VISIBLE);
		viewAlpha.setAlpha(0f);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvSlide.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.setMarginStart(0);
		relativeLayoutSlider.updateViewLayout(tvSlide, layoutParams);
	}

	public DeliveryAddressView getDeliveryAddressView() {
		return deliveryAddressView;
	}

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public void refreshMenuBarAndWallet() {
		// Menu bar refresh and a wallet check, which still waits five minutes between fetches.
		menuBar.refresh();
		checkWalletBalance(this);
	}

	public DeliveryAddressesFragment findDeliveryAddressesFragment() {
		return (DeliveryAddressesFragment) getSupportFragmentManager().findFragmentByTag(DeliveryAddressesFragment.class.getName());
	}

	public List<Integer> getSelectedIndices() {
		return selectedIds;
	}

	public void saveCurrentDeliveryAddress() {
		// Saves the chosen address, location, id and name as the cart address of the current type.
		saveDeliveryAddress(getSelectedAddress(), getCurrentLatLng(), getAddressId(), getAddressType());
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	public String getSelectedAddress() {
		return selectedAddress;
	}

	public void saveFilterPreferences() {
		// Here appType is a flag: 1 for menus, 0 for every other type, which is stored under the
		// delivery-customer keys.
		int appType = (getAppType() == 4) ? 1 : 0;
		// An empty pair is saved when no sort is chosen, then set back to null after writing so
		// hasAnyItems stays false.
		if(selectedKeyValue == null) selectedKeyValue = new MenusResponse.KeyValuePair("");
		Prefs.with(FreshActivity.this).saveObject(appType == 0 ? "sp_delivery_customer_filter_sort_by_obj" : "sp_menus_filter_sort_by_obj", selectedKeyValue, MenusResponse.KeyValuePair.class);
		if(selectedKeyValue != null) {
			if (TextUtils.isEmpty(selectedKeyValue.getKey())) {
				selectedKeyValue = null;
			}
		}

		// Cuisine and quick filters are saved as JSON arrays; loadFilterPrefs reads them back with
		// the same type tokens.
		JsonElement jsonElementCuisine = gson.toJsonTree(filterCuisines, new TypeToken<List<FilterCuisine>>() {
		}.getType());
		if (jsonElementCuisine != null) {
			if (jsonElementCuisine.isJsonArray()) {
				Prefs.with(FreshActivity.this).save(appType == 0 ? "sp_delivery_customer_filter_cuisines_gson" : "sp_menus_filter_cuisines_gson",
						jsonElementCuisine.getAsJsonArray().toString());
			}
		}

		JsonElement jsonElementSort = gson.toJsonTree(keyValueList, new TypeToken<List<MenusResponse.KeyValuePair>>() {
		}.getType());
		if (jsonElementSort != null) {
			if (jsonElementSort.isJsonArray()) {
				Prefs.with(FreshActivity.this).save(appType == 0 ? "sp_delivery_customer_filter_quick_obj" : "sp_menus_filter_quick_obj",
						jsonElementSort.getAsJsonArray().toString());
			}
		}
	}

	public FabView getFabView() {
		return fabView;
	}

	public int getAddressId() {
		return addressId;
	}

	public void resetItemSelection() {
		// Restaurant types add selected menu items to the cart; the others rebuild the active cart
		// from the product list.
		if (isRestaurantMode()) {
			saveSelectedItems();
		} else {
			syncCartItems(null);
		}
	}

	public FeedAddPostFragment findFeedAddPostFragment() {
		return (FeedAddPostFragment) getSupportFragmentManager().findFragmentByTag(FeedAddPostFragment.class.getName());
	}

	public String getAddressType() {
		return addressType;
	}

	/**
	 * The name of the chosen place (a saved address's name such as Home, or the locality of a
	 * located point); the address bar shows it before the address text.
	 */
	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public void onSearchButtonClicked() {
		try {
			// At the menus top level (no category) the search screen opens; inside a category the
			// list's own search is toggled. Vendor screens open the vendor search only when
			// shouldIgnoreBack allows. Fresh searches the open subcategory or, with none, the
			// whole store.
			if (isRestaurantMode()) {
				if (getCurrentFragment() instanceof MenusFragment) {
					if (getCategoryId() < 0) {
						getTransactionUtils().openMenusSearchFragment(this, getMainRelativeLayout(), null);
						topBar.title.setVisibility(View.GONE);
						topBar.title.invalidate();
						topBar.setSearchVisibility(true);
					} else {
						getMenusFragment().toggleSearch(true, true);
						topBar.title.setVisibility(View.GONE);
						topBar.title.invalidate();
						topBar.setSearchVisibility(true);
						GAUtils.event(getServiceLabel(), "Home ", "Search Button Clicked ");
					}
				} else if (getCurrentFragment() instanceof VendorMenuFragment || getCurrentFragment() instanceof RestaurantImageFragment) {
					if (getCurrentFragment() instanceof VendorMenuFragment) {
						GAUtils.event(getServiceLabel(), "Restaurant Home ", "Search Button Clicked ");
					}
					if (shouldIgnoreBack()) {
						getTransactionUtils().openVendorMenuSearchFragment(FreshActivity.this, fragmentContainer);
					}
				}
			} else {
				if (getFreshFragment() != null) {
					if(getFreshFragment().getSubCategory() != null) {
						getTransactionUtils().openSearchFragment(FreshActivity.this, fragmentContainer, getFreshFragment().getSubCategory().getCategoryId(), getSuperCategories().getDeliveryStore().getVendorId());
						GAUtils.event("Fresh ", getFreshFragment().getSubCategory().getCategoryName(), "Search Button Clicked ");
					}
				} else {
					getTransactionUtils().openSearchFragment(FreshActivity.this, fragmentContainer, -1, getSuperCategories().getDeliveryStore().getVendorId());
					GAUtils.event("Fresh ", "Home ", "Search Button Clicked ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void syncCartItems(final SubItem subItem) {
		try {
			// null rebuilds the vendor's entries from every product; a sub item updates only its
			// own entry. Meals clear the map first and keep it only if the first category has a
			// selected product.
			HashMap<Integer, SubItem> itemHashMap = getActiveCart().getVendorCartItems(getVendorId());

			if (getAppType() == 2 && subItem == null) {
				itemHashMap.clear();
			}

			int position = 0;
			if (subItem == null && getProductsResponse()!=null && getProductsResponse().getCategories() != null) {
				for (com.mimevo.retrofit.model.Category category : getProductsResponse().getCategories()) {
					int itemStockAvailable = 0;
					for (SubItem subItem1 : category.getSubItems()) {
						if (subItem1.getSubItemQuantitySelected() > 0) {
							itemHashMap.put(subItem1.getSubItemId(), subItem1);

							// Counts selected products in the first category only, as position is
							// 0 just for it.
							if (getAppType() == 2 && position == 0) {
								itemStockAvailable++;
							}
						} else {
							itemHashMap.remove(subItem1.getSubItemId());
						}
					}

					// for meals only the first category decides whether the cart is kept
					if (getAppType() == 2 && position == 0 && itemStockAvailable == 0) {
						itemHashMap.clear();
						return;
					}

					position++;
				}
			} else if (subItem != null) {
				// One item is added with a positive quantity and removed otherwise.
				if (subItem.getSubItemQuantitySelected() > 0) {
					itemHashMap.put(subItem.getSubItemId(), subItem);
				} else {
					itemHashMap.remove(subItem.getSubItemId());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int updateHeaderText(Fragment fragment) {
		// Returns 1 when the hint line's state was set here for the given screen and 0 when no
		// case applied or binding failed; updateTopBar hides the hint on 0.
		try {
			if(getCurrentFragment() instanceof FreshCheckoutMergedFragment){
				setCheckoutHintVisibility(View.GONE);
				return 1;
			}
			if (getFreshFragment() != null
					|| (getFreshSearchFragment()!=null && getVendorMenuFragment()==null)) {

				int visibility = View.GONE;

				if (fragment instanceof FreshFragment || fragment instanceof FreshSearchFragment) {
					// A store header message from the products response wins over one from the
					// super categories.
					if (Data.userData.isStoreHeaderEnabled()) {
						if (getProductsResponse() != null && !TextUtils.isEmpty(getProductsResponse().getHeaderMessage())) {
							titleText.setText(getProductsResponse().getHeaderMessage());
							visibility = View.VISIBLE;
						} else if (getSuperCategories() != null && !TextUtils.isEmpty(getSuperCategories().getHeaderMessage())){
							titleText.setText(getSuperCategories().getHeaderMessage());
							visibility = View.VISIBLE;
						}
					} else {
						// Fresh without a store header shows the gap to free delivery: threshold
						// 500 and cart 320 show 180.
						if (cartCount > 0 && cartTotal < getDeliveryStore().getFreeDeliveryAmount()) {
							visibility = View.VISIBLE;
							double awayFromFreeDel = getDeliveryStore().getFreeDeliveryAmount() - cartTotal;
							titleText.setText(getString(R.string.away_from_free_delivery_value_format, Utils.getMoneyDecimalFormat().format(awayFromFreeDel)));
						}
					}
				}
				setCheckoutHintVisibility(visibility);
			} else if (getMealFragment() != null && getFeedbackFragment() == null) {
				int visibility = View.GONE;

				// Meals show their banner text only when the meals list asks for a banner.
				if (getMealFragment().shouldShowBanner()) {
					if (Data.getMealsData().getBanner() != null && !TextUtils.isEmpty(Data.getMealsData().getBanner().getText())) {
						titleText.setText(Utils.formatHtml(Utils.formatHtml(Data.getMealsData().getBanner().getText())));
						visibility = View.VISIBLE;

					}
				}
				setCheckoutHintVisibility(visibility);
			} else if (fragment instanceof VendorMenuFragment || fragment instanceof MenusSearchFragment) {
				int visibility = View.GONE;

				if (getVendor() != null && !(getCurrentFragment() instanceof MenusFragment)) {

					// An open vendor shows, in this order of preference, its display message, the
					// minimum order while the cart is below it, or the gap to free delivery when
					// enabled for it.
					if (!getVendor().isClosed() ) {

						if (!TextUtils.isEmpty(getVendor().getDisplayMessage())) {
							titleText.setText(getVendor().getDisplayMessage());
							visibility = View.VISIBLE;
						} else if(cartTotal < getVendor().getMinimumOrderAmount()){
							titleText.setText(getString(R.string.minimum_order).concat(" ").concat(Utils.formatCurrencyAmount(getVendor().getMinimumOrderAmount(), currency, currencyCode)));
							visibility = View.VISIBLE;
						} else if(cartCount > 0 && getVendor().getShowFreeDelivery() == 1 && cartTotal < getVendor().getFreeDeliveryAmount()){
							visibility = View.VISIBLE;
							double awayFromFreeDel = getVendor().getFreeDeliveryAmount() - cartTotal;
							titleText.setText(getString(R.string.away_from_free_delivery_value_format, Utils.getMoneyDecimalFormat().format(awayFromFreeDel)));
						}
					}

				}
				setCheckoutHintVisibility(visibility);
			} else if (fragment instanceof AnywhereHomeFragment) {
				int visibility = View.GONE;
				// The anywhere home shows the feed banner when it has text.
				if (Data.getFeedData().getBanner() != null && !TextUtils.isEmpty(Data.getFeedData().getBanner().getText())) {
					titleText.setText(Utils.formatHtml(Utils.formatHtml(Data.getFeedData().getBanner().getText())));
					visibility = View.VISIBLE;
				}

				setCheckoutHintVisibility(visibility);
			} else {
				return 0;
			}

			return 1;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void populateSortOptions(Fragment fragment) {
		// The order here must match the comparator positions in onSortEvent: fresh lists four
		// entries, a vendor menu three; any other screen leaves the list empty.
		this.sortList.clear();
		if (fragment instanceof FreshFragment) {
			this.sortList.add(new SortResponseModel(0, "A-Z", false));
			this.sortList.add(new SortResponseModel(1, "Popularity", false));
			this.sortList.add(new SortResponseModel(2, "Price: Low to High", false));
			this.sortList.add(new SortResponseModel(3, "Price: High to Low", false));
		} else if (fragment instanceof VendorMenuFragment) {
			this.sortList.add(new SortResponseModel(0, "A-Z", false));
			this.sortList.add(new SortResponseModel(1, "Price: Low to High", false));
			this.sortList.add(new SortResponseModel(2, "Price: High to Low", false));
		}
	}

	public void setSearchText(String s) {
		// The watcher is detached while the text is set, so setting it starts no search.
		if (topBar != null && topBar .searchEditText != null && searchWatcher != null) {
			topBar.searchEditText.removeTextChangedListener(searchWatcher);
			topBar.searchEditText.setText(s);
			topBar .searchEditText.addTextChangedListener(searchWatcher);
		}
	}
	public boolean resumePendingOrder(boolean set) {
		// A pending order needs both a vendor id and the item JSON array. With set true its menu
		// reopens with those items, location, category and address, and the order keys are removed
		// whether or not one was found.
		boolean pending = false;
		try {
			Integer vendorId = Prefs.with(FreshActivity.this).getInt("order_status_pending_id", -1);
			Integer topCategoryId = Prefs.with(FreshActivity.this).getInt("order_status_id", -1);
			String array = Prefs.with(FreshActivity.this).getString("order_status_json_array", null);
			LatLng latLng = Prefs.with(FreshActivity.this).getObject("order_status_lat_lng", LatLng.class);
			String addressText = Prefs.with(FreshActivity.this).getString("order_status_address", null);

			if (vendorId != -1 && array != null) {
				pending = true;
				if (set) {
					loadRestaurantMenu(vendorId, true, new JSONArray(array), latLng, topCategoryId, addressText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (set) {
			Prefs.with(FreshActivity.this).remove("order_status_pending_id");
			Prefs.with(FreshActivity.this).remove("order_status_json_array");
			Prefs.with(FreshActivity.this).remove("order_status_id");
			Prefs.with(FreshActivity.this).remove("order_status_lat_lng");
		}
		return pending;
	}

	/**
	 * Types 1 and 3 clear the fresh cart (grocery shares it), 4 and 8 the reorder cart, and any other
	 * type the meals cart. The selections held in memory are then reset, so the lists no longer
	 * show the emptied cart's quantities.
	 */
	public void resetCartForType(int applicationType) {
		if (applicationType == 1) {
			clearFreshCart();
		} else if (applicationType == 3) {
			clearFreshCart();
		} else if (applicationType == 4
				|| applicationType == 8) {
			clearReorderCart(applicationType);
		} else {
			clearMealsCart();
		}

		if (applicationType == 4
				|| applicationType == 8) {
			if (getVendorMenuResponse() != null) {
				for (Category category : getVendorMenuResponse().getCategories()) {
					if (category.getSubcategories() != null) {
						for (Subcategory subcategory : category.getSubcategories()) {
							for (Item item : subcategory.getItems()) {
								item.getItemSelectedList().clear();
							}
						}
					} else if (category.getItems() != null) {
						for (Item item : category.getItems()) {
							item.getItemSelectedList().clear();
						}
					}
				}
			}
		} else {
			if (productsResponse != null) {
				for (com.mimevo.retrofit.model.Category category : productsResponse.getCategories()) {
					for (SubItem subItem : category.getSubItems()) {
						subItem.setSubItemQuantitySelected(0);
					}
				}
			}
		}
	}

	public void setSearchQuery(String query) {
		this.searchQuery = query;
	}

	public void loadFilterPrefs(int applicationType) {
		// Menus (4) read the menus keys and every other type the delivery-customer keys; a saved
		// sort with an empty key means none. A list is replaced only when JSON was saved for it.
		boolean isMenus = applicationType == 4;
		this.selectedKeyValue = Prefs.with(FreshActivity.this).getObject(isMenus ? "sp_menus_filter_sort_by_obj" : "sp_delivery_customer_filter_sort_by_obj", MenusResponse.KeyValuePair.class);
		if (this.selectedKeyValue != null && TextUtils.isEmpty(this.selectedKeyValue.getKey())) {
			this.selectedKeyValue = null;
		}
		String filterJson = Prefs.with(this).getString(isMenus ? "sp_menus_filter_cuisines_gson" : "sp_delivery_customer_filter_cuisines_gson", "");
		if (!TextUtils.isEmpty(filterJson)) {
			this.filterCuisines = gson.fromJson(filterJson, new TypeToken<List<FilterCuisine>>() {
			}.getType());
		}
		filterJson = Prefs.with(this).getString(isMenus ? "sp_menus_filter_quick_obj" : "sp_delivery_customer_filter_quick_obj", "");
		if (!TextUtils.isEmpty(filterJson)) {
			this.keyValueList = gson.fromJson(filterJson, new TypeToken<List<MenusResponse.KeyValuePair>>() {
			}.getType());
		}
	}

	public void loadClientByName(final String client) {
		// Pops to the root, then 10 ms later: the menus client with a loaded list switches to the
		// Restaurants category (id 1), loading it instead while refreshing or without a response;
		// any other client switches offering.
		popToRootFragment();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (client.equalsIgnoreCase(Config.getMenusClientId()) && getMenusFragment() != null) {
					if (getMenusFragment().isRefreshing() || getMenusResponse() == null) {
						getMenusFragment().loadCategory(new MenusResponse.Category(1, "Restaurants"));
					} else {
						getMenusFragment().switchCategory(new MenusResponse.Category(1, "Restaurants"));
					}
				}
				else {
					switchOffering(client);
				}
			}
		}, 10L);
	}

	public void saveLastAddress(int applicationType) {
		// Saved as a confirmed SearchResult with the current id; feed (6) has its own key and
		// every other type shares the fresh key that onResume reads.
		try {
			Gson gson = new Gson();
			SearchResult searchResult = new SearchResult(
                    getAddressType(),
					getSelectedAddress(),
					"",
					getCurrentLatLng().latitude,
					getCurrentLatLng().longitude);
			searchResult.setId(getAddressId());
			searchResult.setConfirmed(1);
			if (applicationType == 6) {
				Prefs.with(FreshActivity.this).save("sp_asklocal_last_address_obj", gson.toJson(searchResult, SearchResult.class));
			} else {
				Prefs.with(FreshActivity.this).save("sp_fresh_last_address_obj", gson.toJson(searchResult, SearchResult.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showFragmentForType(int applicationType) {
		// Does nothing while a checkout or feedback screen is open. Otherwise refreshes the home
		// of the given type at the current location, refreshes offering visibility unless the
		// menus list was refreshed or test mode is on, and saves the address as the cart address.
		try {
			updateLocationText();
			if (getFreshCheckoutFragment() == null
					&& getFeedbackFragment() == null
					&& getProsCheckoutFragment() == null
			) {
				boolean popFragment = true;
				if (applicationType == 1) {
					if (getFreshHomeFragment() != null) {
						getFreshHomeFragment().refresh(true);
					}
				} else if (applicationType == 2) {
					if (getMealFragment() != null) {
						getMealFragment().getAllProducts(true, getCurrentLatLng());
					}
				} else if (applicationType == 3) {
					if (getGroceryFragment() != null) {

						getGroceryFragment().refreshProducts(true, getCurrentLatLng());
					}
				}
				else if (applicationType == 4 || applicationType == 8) {
					if (getMenusFragment() != null) {
						popFragment = false;
						getMenusFragment().getAllMenus(true, getCurrentLatLng(), false, null, 0);
					}
				} else if (applicationType == 6) {
					if (getFeedHomeFragment() != null) {
						getFeedHomeFragment().refresh(true, true, true);
					}
				} else if (applicationType == 7) {
					if (getProsHomeFragment() != null) {
						getProsHomeFragment().refreshData(true);
					}
				}

				if (popFragment) {
					if (!isTestMode()) {
						if (offeringsController == null) {
							offeringsController = new OfferingsVisibilityController(this, getCurrentLatLng(), fabView, menuBar);
						}
						offeringsController.refresh(getCurrentLatLng());
					}
				}

				saveCurrentDeliveryAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPendingState(boolean filterApplied) {
		this.filterApplied = filterApplied;
	}

	public void resolveLocation(int applicationType) {
		// Without a location or address text the last saved address is restored, which may geocode
		// again; otherwise the offering reloads at once.
		if (currentLatLng == null || TextUtils.isEmpty(getSelectedAddress())) {
			restoreLastAddress(applicationType);
		} else {
			showFragmentForType(applicationType);
		}
	}

	public void setTopBarCentered(boolean isCentered) {
		// Centered leaves a 50-unit end margin and drops the start-of rule; otherwise the title is
		// start-aligned with a 20-unit start margin and kept before the action button.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.title.getLayoutParams();
		if (isCentered) {
			topBar.title.setGravity(Gravity.CENTER);
			params.setMargins(0, 0, (int) (50 * ASSL.Xscale()), 0);
			params.addRule(RelativeLayout.START_OF, 0);
			params.setMarginStart(0);
			params.setMarginEnd((int) (50 * ASSL.Xscale()));
		} else {
			topBar.title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			params.setMargins((int) (20 * ASSL.Xscale()), 0, 0, 0);
			params.addRule(RelativeLayout.START_OF, topBar .getActionButton().getId());
			params.setMarginStart((int) (20 * ASSL.Xscale()));
			params.setMarginEnd(0);
			topBar.title.setPaddingRelative(0, 0, 0, 0);
		}
		topBar.title.setLayoutParams(params);
	}

	public void clearKeyboardStateHandler() {
		keyboardStateHandler = null;
	}

	private void applyClientType(String clientType, boolean shouldAppSwitch) {
		float mealsBottomMarginDp = 60;
		try {
			// At launch a user whose default is delivery customer is sent there when an order is
			// pending or a client id came in through a deep link.
			if (shouldAppSwitch && Data.userData != null && Data.userData.isDeliveryCustomerDefault()) {
				if (resumePendingOrder(false) || !Prefs.with(this).getString("sp_client_id_via_deep_link", "").equalsIgnoreCase("")) {
					Config.setClientId(Config.getDeliveryCustomerClientId());
					clientType = Config.getDeliveryCustomerClientId();
				}
			}
			// Meals and fresh save their app type before the cart reset below; the other types
			// save theirs after their fragment is added.
			if (clientType.equalsIgnoreCase(Config.getMealsClientId())) {
				Prefs.with(this).save("sp_apptype", 2);
			} else if (clientType.equalsIgnoreCase(Config.getFreshClientId())) {
				Prefs.with(this).save("sp_apptype", 1);
			}
			// On a switch the totals of the cart being left are reset and recomputed before the
			// new client's cart is loaded.
			if (!shouldAppSwitch) {
				resetCart();
				updateCartValues();
			}

			refreshCart(clientType, true);
			if (clientType.equalsIgnoreCase(Config.getMealsClientId())) {
				Prefs.with(this).save("sp_apptype", 2);
				showMealFragment(shouldAppSwitch);
			} else if (clientType.equalsIgnoreCase(Config.getGroceryClientId())) {
				handleAppSwitchCart();
				showGroceryFragment();
				Prefs.with(this).save("sp_apptype", 3);
			} else if (clientType.equalsIgnoreCase(Config.getMenusClientId())
					|| clientType.equalsIgnoreCase(Config.getDeliveryCustomerClientId())) {
				getTopBar().searchEditText.setHint(getString(R.string.search_items_menus));
				int applicationType;
				if (clientType.equalsIgnoreCase(Config.getMenusClientId())) {
					applicationType = 4;
				} else {
					applicationType = 8;
				}
				loadFilterPrefs(applicationType);
				handleAppSwitchCart();

				// Delivery customer always adds without animation and sets hasDeliveryPending,
				// which performBackPressed uses to return to it.
				if (applicationType == 8) {
					hasDeliveryPending = true;
					showMenusFragment();
				} else {
					if (shouldAppSwitch) {
						showMenusFragment();
					} else {
						showMenusFragmentWithAnimation();
					}
				}

				Prefs.with(FreshActivity.this).save("sp_apptype", applicationType);
				Data.appType = applicationType;

				// The filter drawer's fragment is replaced in a posted runnable, after this method
				// returns, and skipped if the screen is finishing.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							if (!FreshActivity.this.isFinishing()) {
								FragmentTransaction ft = FreshActivity.this.getSupportFragmentManager().beginTransaction();
								ft.replace(llRightDrawer.getId(),
										new MenusFilterFragment(),
										MenusFilterFragment.class.getName());

								ft.commitAllowingStateLoss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else if(clientType.equalsIgnoreCase(Config.getFeedClientId())){
				showAnywhereHomeFragment(shouldAppSwitch);
				Prefs.with(FreshActivity.this).save("sp_apptype", 6);
			} else if(clientType.equalsIgnoreCase(Config.getProsClientId())){
				showProsHomeFragment();
				Prefs.with(FreshActivity.this).save("sp_apptype", 7);
			} else {
				Prefs.with(FreshActivity.this).save("sp_apptype", 1);
				handleAppSwitchCart();
				showFreshHomeFragment(shouldAppSwitch);
			}

			// Any other client clears the deep-link client id that the launch check above reads.
			if (!clientType.equalsIgnoreCase(Config.getMenusClientId()) && !clientType.equalsIgnoreCase(Config.getDeliveryCustomerClientId())) {
				Prefs.with(this).save("sp_client_id_via_deep_link", "");
			}

			// The bottom margin grows from 60 to 95 dp when a meals banner, or outside test mode a
			// feed banner, has text.
			if (((getAppType() == 2 && Data.getMealsData() != null && Data.getMealsData().getBanner() != null && !TextUtils.isEmpty(Data.getMealsData().getBanner().getText())) ||
					(!isTestMode() && getAppType() == 6 && Data.getFeedData() != null && Data.getFeedData().getBanner() != null && !TextUtils.isEmpty(Data.getFeedData().getBanner().getText())))) {
				mealsBottomMarginDp = 95;
			}

			fabView.setBottomMarginDp(mealsBottomMarginDp);
			fabView.setMenuMarginDp(200);

			ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) addressBar.getLayoutParams();
			layoutParams.leftMargin = 0;
			layoutParams.setMarginStart(0);
			layoutParams.topMargin = 0;
			layoutParams.rightMargin = (int) (40 * ASSL.getScale());
			layoutParams.setMarginEnd((int) (40 * ASSL.getScale()));
			float scale = getResources().getDisplayMetrics().density;
			// Turned into pixels with rounding: 95 dp at density 3 gives 285.5, stored as 285 px.
			mealsBottomMarginDp = mealsBottomMarginDp * scale + 0.5f;
			layoutParams.bottomMargin = (int) mealsBottomMarginDp;
			addressBar.setLayoutParams(layoutParams);
			addressBar.invalidate();

			// Read back by the cart pushes and by later launches.
			Prefs.with(this).save("last_opened_client_id", clientType);

			Data.currentAppType = getAppType();
		} catch (Exception e) {
			// On any failure the fresh home is shown instead.
			e.printStackTrace();
			showFreshHomeFragment(shouldAppSwitch);
		}
	}

	public void clearReorderCart(int applicationType) {
		// Drops the reorder id and the stored cart of menus (4) or delivery customer (any other
		// value), reloads the cart, now empty, and resets selections.
		Prefs.with(this).remove(applicationType == 4
				? "cart_status_reorder_id"
				: "cart_status_reorder_id_customer_delivery");
		Paper.book().delete(applicationType == 4
				? "db_menus_cart" : "db_delivery_customer_cart");
		refreshCart((applicationType == 4) ? Config.getMenusClientId() : Config.getDeliveryCustomerClientId(), true);
		resetCart();
	}

	public void removeCartEntry(int restaurantId) {
		try {
			getActiveCart().removeCart(restaurantId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void restoreLastAddress(int applicationType) {
		// Tries the saved last address, then the nearest saved address, which is then stored as
		// last, then a geocode of the current location.
		try {
			Gson gson = new Gson();
			SearchResult searchResult = gson.fromJson(Prefs.with(FreshActivity.this).getString((applicationType == 6)
					? "sp_asklocal_last_address_obj" : "sp_fresh_last_address_obj", "{}"), SearchResult.class);
			if (searchResult != null && !TextUtils.isEmpty(searchResult.getAddress())) {
				applySearchResult(searchResult, applicationType);
			} else {
				searchResult = HomeUtil.getNearBySavedAddress(FreshActivity.this, getCurrentLatLng(), true);
				if (searchResult != null && !TextUtils.isEmpty(searchResult.getAddress())) {
					applySearchResult(searchResult, applicationType);
					saveLastAddress(applicationType);
				} else {
					fetchAddressForLocation(getCurrentLatLng(), applicationType);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPendingDelivery(boolean addressConfirmed) {
		this.addressConfirmed = addressConfirmed;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

    public void updateCheckoutBar(int visibility) {

        // Shows the bar without animation only when asked and both total and count are positive,
        // and never under a feedback screen; otherwise hides it, keeping the shadow while the hint
        // shows. A pending slide or hide is cancelled first.
        if (llCheckoutBar != null) {
            llCheckoutBar.clearAnimation();
            vCheckoutShadow.clearAnimation();
            getHandler().removeCallbacks(hideCheckoutRunnable);

            if (visibility == View.VISIBLE && cartTotal > 0 && cartCount > 0) {
                if (getFeedbackFragment() != null) {
                    llCheckoutBar.setVisibility(View.GONE);
                    vCheckoutShadow.setVisibility(View.GONE);
                } else {
                    llCheckoutBar.setVisibility(View.VISIBLE);
                    vCheckoutShadow.setVisibility(View.VISIBLE);
                }

            } else {
                llCheckoutBar.setVisibility(View.GONE);
                if (titleText.getVisibility() != View.VISIBLE) {
                    vCheckoutShadow.setVisibility(View.GONE);
                }
            }

        }
    }

    public void setAddressChanged(boolean addressChanged) {
        this.addressChanged = addressChanged;
    }

    public void setAddressPending(boolean addressPending) {
        this.addressPending = addressPending;
    }

    public void showAnywhereHomeFragment(boolean replace) {
        // replace true adds plainly, as at launch; false fades in and hides the current top
        // fragment, which needs a non-empty back stack.
        if (!FreshActivity.this.isFinishing()) {
            if (replace) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(fragmentContainer.getId(), new AnywhereHomeFragment(), AnywhereHomeFragment.class.getName());
                ft.addToBackStack(AnywhereHomeFragment.class.getName());
                ft.commitAllowingStateLoss();
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(production.momo.customer.R.anim.fade_in, production.momo.customer.R.anim.hold,
                        production.momo.customer.R.anim.hold, production.momo.customer.R.anim.fade_out);
                ft.add(fragmentContainer.getId(), new AnywhereHomeFragment(), AnywhereHomeFragment.class.getName());
                ft.addToBackStack(AnywhereHomeFragment.class.getName());
                // hide the fragment currently on top of the back stack
                ft.hide(getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                ft.commitAllowingStateLoss();
            }
        }
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void saveCheckoutData(boolean isClear) {
        // isClear saves an empty record. The app type defaults to Data.appType here. Menus and
        // delivery customer share one key, and types other than 1, 2, 3, 4 and 8 save nothing.
        Gson gson = new Gson();
        int appType = Prefs.with(this).getInt("sp_apptype", Data.appType);

        CheckoutSaveData checkoutSaveData;
        if (isClear) {
            checkoutSaveData = new CheckoutSaveData();
        } else {
            checkoutSaveData = new CheckoutSaveData(getPaymentOption().getOrdinal(), getSearchQuery(),
                    getSelectedAddress(), getCurrentLatLng(), getAddressId(), getAddressType());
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
            Prefs.with(this).save("sp_menus_checkout_save_data", gson.toJson(checkoutSaveData, CheckoutSaveData.class));
        } else if (appType == 8) {
            Prefs.with(this).save("sp_menus_checkout_save_data", gson.toJson(checkoutSaveData, CheckoutSaveData.class));
        }

    }

    public void setKeyBoardStateHandler(KeyboardLayoutListener.KeyBoardStateHandler keyBoardStateHandler) {
        this.keyboardStateHandler = keyBoardStateHandler;
    }

    public void setAddressFromLatLng(LatLng latLng, String address) {
        // A saved address near the point replaces the given one and reloads through
        // onAddressUpdated; otherwise the point and text are used with id 0 and no name. In both
        // cases checkout is told to refresh the address. A null point is ignored.
        if (latLng != null) {
            // prefer a saved address close to the given location
            SearchResult result = HomeUtil.getNearBySavedAddress(this, latLng, true);
            if (result != null) {
                setSelectedAddress(result.getAddress());
                setLatLng(result.getLatLng());
                setAddressId(result.getId());
                setAddressType(result.getName());
                onAddressUpdated(new AddressAdded(true, false));
            } else {
                setSelectedAddress(address);
                setLatLng(latLng);
                setAddressId(0);
                setAddressType("");
            }
            setAddressChanged(true);
            setShouldRefreshAddress(this, false);
            if (getFreshCheckoutFragment() != null) {
                getFreshCheckoutFragment().refreshAddress(true);
            }
        }
    }

    private void setDeliveryAddressText(String address) {
        // Writes the text to the delivery row when present and to the top bar, then refreshes an
        // anywhere home on top.
        DeliveryAddressView view = deliveryAddressView;
        if (view != null) {
            view.tvDeliveryAddress.setText(address);
        }
        getTopBar().getTvAddress().setText(address);
        refreshAnywhereHome();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void openFeedback(String clientId) {
        // A client id not listed gets null feedback data.
        LoginResponse.FeedbackData feedbackData = clientId.equals(Config.getFreshClientId()) ? Data.getFreshFeedbackData()
                : clientId.equals(Config.getMealsClientId()) ? Data.getMealsFeedbackData()
                : clientId.equals(Config.getGroceryClientId()) ? Data.getGroceryFeedbackData()
                : clientId.equals(Config.getMenusClientId()) ? Data.getMenusFeedbackData()
                : clientId.equals(Config.getDeliveryCustomerClientId()) ? Data.getDeliveryCustomerFeedbackData()
                : clientId.equals(Config.getFeedClientId()) ? Data.getFeedFeedbackData() : null;
        getTransactionUtils().addFeedbackFragment(this, fragmentContainer, clientId, feedbackData, true);
    }

    /**
     * Readies the screen to leave the offering shown for the client clientId: the drawer and the
     * FAB menu close (with their animation when animate), and the cart of the offering shown is
     * saved as onPause saves it, so that coming back to it finds it again.
     */
    private void prepareOffering(String clientId, boolean animate) {
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START, animate);
            }
            if (fabView.fabMenu.isOpen()) {
                fabView.fabMenu.close(animate, false);
            }
            if (isRestaurantMode()) {
                getCurrentCart().save();
            } else if (getAppType() == 2 || getAppType() == 1) {
                getActiveCart().save();
            }
            resetItemSelection();
            persistCarts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchOffering(String clientId) {
        // Saves the current offering's cart first. With the client's login data loaded it switches
        // at once; otherwise it logs in again for that client and switches on success if the data
        // has arrived. Retry calls this again, and a failure leaves the screen as it was.
        prepareOffering(clientId, false);
        if (!hasDataForKey(clientId)) {
            ApiLoginUsingAccessToken.Callback callback = new ApiLoginUsingAccessToken.Callback() {
                @Override
                public void noNet() {
                    DialogPopup.alertPopup(FreshActivity.this, getString(production.momo.customer.R.string.connection_lost_title),
                            getString(production.momo.customer.R.string.connection_lost_desc));
                }

                @Override
                public void onRetry(View view) {
                    try {
                        FreshActivity.this.switchOffering(clientId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        if (FreshActivity.this.hasDataForKey(clientId)) {
                            FreshActivity.this.addressBar.setVisibility(View.GONE);
                            FreshActivity.this.fabView.setFabVisibility(View.GONE);
                            FreshActivity.this.popToRootFragment();
                            Prefs.with(FreshActivity.this).save("last_opened_client_id", clientId);
                            FreshActivity.this.applyClientType(clientId, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNoRetry(View view) {
                }

                @Override
                public void onFailure(boolean success, String message, LoginResponse loginResponse) {
                }
            };
            new ApiLoginUsingAccessToken(this).login(Data.userData.accessToken, getCurrentLatLng().latitude,
                    getCurrentLatLng().longitude, clientId, true, callback, false);
        } else {
            // The address bar and FAB are hidden and the stack popped to its root before the new
            // offering's fragment is added over it.
            addressBar.setVisibility(View.GONE);
            fabView.setFabVisibility(View.GONE);
            popToRootFragment();
            Prefs.with(this).save("last_opened_client_id", clientId);
            applyClientType(clientId, false);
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
        // Also refreshes the applied-filter dot.
        topBar.rlFilter.setVisibility(visibility);
        // the filter drawer can only be opened while the filter button is shown
        drawerLayout.setDrawerLockMode(visibility == View.VISIBLE ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        topBar.ivFilterApplied.setVisibility(!hasAnyItems() ? View.GONE : View.VISIBLE);
    }

    public void setViewAlphaEnabled(boolean enabled) {
        // Enabling resets only a view marked Disabled, to green at alpha 0; disabling marks it and
        // shows it grey and opaque.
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

    public void setOffsetRange(int offsetRange) {
        this.offsetRange = offsetRange;
    }

    public void setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    public void performBackPressed(boolean logEvent) {
        // With a delivery-customer flow pending, back from a meals, fresh, anywhere or merchant
        // screen returns to it: the stack is popped, delivery customer saved as last client and
        // type 8, then the plain back runs.
        if (hasDeliveryPending() && (getCurrentFragment() instanceof MealFragment || getCurrentFragment() instanceof FreshHomeFragment
                || getCurrentFragment() instanceof AnywhereHomeFragment || getCurrentFragment() instanceof MerchantInfoFragment)) {
            popToRootFragment();
            Prefs.with(this).save("last_opened_client_id", Config.getDeliveryCustomerClientId());
            Prefs.with(this).save("sp_apptype", 8);
            Data.appType = getAppType();
            super.onBackPressed();
            return;
        }
        // Analytics only, labelled by the screen being left.
        if (logEvent) {
            if (getCurrentFragment() instanceof MealAddonItemsFragment) {
                GAUtils.event(getServiceLabel(), "Add ons ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof FreshCheckoutMergedFragment) {
                GAUtils.event(getServiceLabel(), "Checkout ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof DeliveryAddressesFragment) {
                GAUtils.event(getServiceLabel(), "Delivery Address ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof RestaurantAddReviewFragment) {
                GAUtils.event(getServiceLabel(), "Add Feed ", "Feed Closed ");
            } else if (getCurrentFragment() instanceof MenusItemCustomizeFragment) {
                GAUtils.event(getServiceLabel(), "Customize Item ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof MenusSearchFragment && getAppType() == 4) {
                GAUtils.event(getServiceLabel(), "Restaurant Search ", "Back Button Clicked ");
            } else if (getCurrentFragment() instanceof MenusFilterFragment) {
                GAUtils.event(getServiceLabel(), "Filters Minimize ", "");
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
        // An open filter drawer closes through its fragment and the press ends there.
        if (drawerLayout.isDrawerOpen(GravityCompat.END) && getMenusFilterFragment() != null) {
            getMenusFilterFragment().closeFilter(true);
            return;
        }
        // The address list may use the press itself, for example to leave its own search.
        if (getCurrentFragment() instanceof DeliveryAddressesFragment && findDeliveryAddressesFragment().handleBackPress()) {
            return;
        }
        setBackPressedHandled(true);
        // With both reserve-spot screens in the stack, back asks for a second press to quit.
        if (getFeedSpotReservedSharingFragment() != null && getFeedReserveSpotFragment() != null) {
            handleDoubleBackToQuit();
            return;
        }
        // A feedback screen directly over the home that is not yet submitted also asks for a
        // second press.
        if (getFeedbackFragment() != null && getSupportFragmentManager().getBackStackEntryCount() == 2
                && !getFeedbackFragment().isFeedbackSubmitted) {
            handleDoubleBackToQuit();
            return;
        }
        try {
            Utils.hideSoftKeyboard(this, topBar.searchEditText);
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
                            // The edit flag is cleared so the repeated back passes this check.
                            addToAddressBookFragment.locationEdited = false;
                            FreshActivity.this.performBackPressed(false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, false, false);
        } else if (openedAddressSearch) {
            // Back from the address search becomes an AddressSearch event instead of a pop.
            openedAddressSearch = false;
            try {
                bus.post(new AddressSearch(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getCurrentFragment() instanceof MenusFragment && getMenusFragment().isSearchOpened()) {
            // An open list search closes first.
            getMenusFragment().toggleSearch(false, true);
        } else {
            // Inside a category of the menus list, back returns to all categories when there are
            // several.
            if (getCurrentFragment() instanceof MenusFragment && getCategoryId() > 0
                    && getMenusResponse().getCategories() != null && getMenusResponse().getCategories().size() > 1) {
                getMenusFragment().switchCategory(null);
                return;
            }
            // At the root entry back either leaves a selected menus category by reloading all
            // menus or asks for a second press to quit.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (getMenusFragment() != null && getMenusFragment().selectedCategoryId != -1) {
                    getMenusFragment().selectedCategoryId = -1;
                    getMenusFragment().getAllMenus(true, getCurrentLatLng(), false, null, 0);
                } else {
                    handleDoubleBackToQuit();
                }
                return;
            }
            if (getCurrentFragment() instanceof FreshSearchFragment) {
                getFreshSearchFragment().clearSearch();
            } else if (getCurrentFragment() instanceof MenusSearchFragment) {
                getMenusSearchFragment().clearSearch();
            }
            // Reviews opened from the restaurant image pop here and again in the final step below.
            if (getCurrentFragment() instanceof RestaurantReviewsListFragment && findRestaurantImageFragment() != null) {
                super.onBackPressed();
            }
            if (getCurrentFragment() != null && getCurrentFragment() instanceof FreshSearchFragment) {
                topBar.setSearchVisibility(false);
            }
            // With the review keyboard open it is hidden first, and the back runs 250 ms later
            // through exitRunnable.
            if (getCurrentFragment() instanceof RestaurantAddReviewFragment && findRestaurantAddReviewFragment().isKeyboardOpen()) {
                try {
                    Utils.hideSoftKeyboard(this, findRestaurantAddReviewFragment().getFeedbackEditText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.postDelayed(exitRunnable, 250L);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void setBackPressedHandled(boolean backPressedHandled) {
        this.backPressedHandled = backPressedHandled;
    }

    public boolean isMerchantFragment(Fragment fragment) {
        // Vendor menu and merchant info use the tall restaurant header.
        return fragment instanceof MerchantInfoFragment || fragment instanceof VendorMenuFragment;
    }

    public boolean isEarlyBirdDiscount() {
        return showingEarlyBirdDiscount;
    }

    public void setShowingEarlyBirdDiscount(boolean show) {
        this.showingEarlyBirdDiscount = show;
    }

    public void applySortFromResponse(Fragment fragment, JSONObject response) {
        // The sort index of the first response (sorted_by, default 0) is kept for later responses;
        // it indexes sortList, which populateSortOptions must have filled, and is applied through
        // onSortEvent.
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

    public void updateCartValues(double total, int count) {
        try {
            // A positive total slides the bar in unless checkout, add-ons or feedback is on top,
            // and fills amount and count, with the singular string for a count of 1. Zero or less
            // slides it out and leaves the labels as they were.
            if (total > 0.0) {
                if (!(getCurrentFragment() instanceof FreshCheckoutMergedFragment) && !(getCurrentFragment() instanceof MealAddonItemsFragment)
                        && !(getCurrentFragment() instanceof FeedbackFragment)) {
                    animateCheckoutBar(View.VISIBLE);
                } else {
                    animateCheckoutBar(View.GONE);
                }
                tvCartAmount.setText(String.format(getResources()
                        .getString(production.momo.customer.R.string.rupees_value_format), Utils.getMoneyDecimalFormat().format(total)));
                tvCheckoutItemsCount.setText(Utils.fromHtml(getString(count == 1
                        ? production.momo.customer.R.string.checkout_bracket_item
                        : production.momo.customer.R.string.checkout_bracket_items, String.valueOf(count))));
            } else {
                animateCheckoutBar(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void updateTopBar(Fragment currentFragment) {
		try {

			// The list icon of the anywhere home shows only when feed items exist.
			boolean isAnywhereHome = currentFragment instanceof AnywhereHomeFragment;
			if (isAnywhereHome && Data.getFeedData().getItems() != null
					&& Data.getFeedData().getItems().size() != 0) {
				topBar.ivAnywhereList.setVisibility(View.VISIBLE);
			} else {
				topBar.ivAnywhereList.setVisibility(View.GONE);
			}

			// Start from a reset state: extra actions hidden, FAB hidden, filter drawer locked.
			// Each branch then turns on what its screen needs.
			topBar.ivSecondaryAction.setVisibility(View.GONE);

            if (bottomBarView.getVisibility() != View.VISIBLE) {
				bottomBarView.setVisibility(View.VISIBLE);
			}
            fabView.setFabVisibility(View.GONE);
            topBar.addressSearchField.setVisibility(View.GONE);
            topBar.ivBack.setImageResource(R.drawable.ic_back_selector);
            topBar.ivExtraAction.setVisibility(View.GONE);
			int excitingOffersIvPadding = (int)(ASSL.getScale() * 20f);
            topBar.tvExtraAction.setVisibility(View.GONE);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
			bRequestBooking.setVisibility(View.GONE);

			// These defaults stand for any screen unless a branch below changes them.
			int visibilityPayView = View.GONE;
			int visibilityTvDelivery = View.GONE;
			int visibilityIvSearch = View.GONE;
			int visibilityIvFilter = View.VISIBLE;
			int visibilityLlDelivery = View.GONE;
			int visibilityCartBar = View.GONE;
			int visibilityIvCart = View.GONE;
			int visibilitySearchCancel = View.GONE;
			int visibilityMenusBar = View.GONE;
			int visibilityAddToCart = View.GONE;
			int excitingOffersIv = View.GONE;

			if(currentFragment instanceof FreshHomeFragment){
				// In test mode home screens show a back arrow instead of the menu and lock the
				// side menu.
				topBar.ivMenu.setVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				topBar.ivBack.setVisibility(isTestMode() ? View.VISIBLE : View.GONE);
				drawerLayout.setDrawerLockMode(isTestMode() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
						: DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				}

				topBar.title.setVisibility(View.GONE);
				topBar.title.setText(getResources().getString(R.string.fatafat));
				topBar.getTitleCenter().setText(getResources().getString(R.string.fatafat));
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityIvSearch = View.VISIBLE;
				visibilityLlDelivery = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;
				visibilityIvCart = View.VISIBLE;

			} else if(currentFragment instanceof FreshFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.fatafat));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityLlDelivery = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;
				visibilityIvCart = View.VISIBLE;
				excitingOffersIv = View.VISIBLE;

			} else if(currentFragment instanceof DeliveryStoresFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.delivery_stores));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof MealFragment){
				topBar.ivMenu.setVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				topBar.ivBack.setVisibility(isTestMode() ? View.VISIBLE : View.GONE);
				drawerLayout.setDrawerLockMode(isTestMode() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
						: DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				}

				visibilityLlDelivery = (Data.getMealsData() != null && Data.getMealsData().getHideDeliveryBar() == 1)
						? View.GONE : View.VISIBLE;

				topBar.title.setVisibility(View.GONE);
				topBar.title.setText(getResources().getString(R.string.meals));
				topBar.getTitleCenter().setText(getResources().getString(R.string.meals));
				visibilityIvSearch = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;

			} else if(currentFragment instanceof GroceryFragment){
				topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);
				fabView.setFabVisibility(View.GONE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.grocery));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityLlDelivery = View.VISIBLE;

			} else if(currentFragment instanceof MenusFragment){
				boolean hideDeliveryBar = (getMenusFragment() != null && getMenusFragment().isDeliveryBarHidden());
				visibilityLlDelivery = hideDeliveryBar ? View.GONE : View.VISIBLE;

				// Delivery customer at its top level (no category) also updates the app session
				// and may show the FAB.
				if(getAppType() == 8) {
					topBar.title.setText(R.string.delivery_new_name);
					topBar.getTitleCenter().setText(R.string.title_fatafat_home_page);
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
					topBar.ivMenu.setVisibility(View.VISIBLE);
					topBar.ivBack.setVisibility(View.GONE);
					if (getCategoryId() < 0) {
						Data.appSession.update();
						if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
							fabView.setFabVisibility(View.VISIBLE);
						}
					}

				} else {
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
					topBar.title.setText(R.string.menus);
					topBar.getTitleCenter().setText(R.string.menus);
					topBar.ivMenu.setVisibility(View.VISIBLE);
					topBar.ivBack.setVisibility(View.GONE);

					if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                        fabView.setFabVisibility(View.VISIBLE);
					}
				}
				topBar.getLlDelivery().setLayoutTransition(null);
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;

				topBar.title.setVisibility(View.GONE);

				visibilityIvSearch = View.VISIBLE;
				visibilityIvCart = View.VISIBLE;
				visibilityMenusBar = View.VISIBLE;

			} else if (currentFragment instanceof TabbedSearchFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.GONE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityLlDelivery = View.VISIBLE;

			} else if (currentFragment instanceof VendorMenuFragment
					|| currentFragment instanceof RestaurantImageFragment
					|| currentFragment instanceof MerchantInfoFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);

				topBar.title.setText(vendor != null ? vendor.getName() : "");
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				// Only the vendor menu gets the hint, cart bar and offers icon; image and merchant
				// info screens share the rest.
				if(currentFragment instanceof VendorMenuFragment) {
					visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
					visibilityCartBar = View.VISIBLE;
					visibilityIvCart = View.VISIBLE;
					excitingOffersIv = View.VISIBLE;
				}
				visibilityLlDelivery = View.VISIBLE;

			} else if(currentFragment instanceof MenusItemCustomizeFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getString(R.string.customize_item));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityAddToCart = View.VISIBLE;
			} else if(currentFragment instanceof ItemDetailFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getVendor().getName());
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof FreshCheckoutMergedFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.checkout));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityPayView = View.VISIBLE;

			}
			else if (currentFragment instanceof AddToAddressBookFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.confirm_address));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			}
			else if (currentFragment instanceof DeliveryAddressesFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.GONE);
				topBar.addressSearchField.setVisibility(View.VISIBLE);
                topBar.addressSearchField.requestFocus();
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityIvFilter = View.GONE;
				visibilityLlDelivery = View.VISIBLE;

			} else if(currentFragment instanceof FreshSearchFragment
					|| currentFragment instanceof MenusSearchFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.GONE);
				topBar.llSearchContainer.setVisibility(View.VISIBLE);
                topBar.setSearchVisibility(true);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;

				visibilityLlDelivery = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;
				visibilitySearchCancel = View.VISIBLE;

			} else if(currentFragment instanceof FeedbackFragment
					|| currentFragment instanceof NewFeedbackFragment){

				topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

			} else if(currentFragment instanceof OrderStatusFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof MealAddonItemsFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.pick_addons));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof RestaurantReviewsListFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				if(getVendor() != null) {
					topBar.title.setText(getVendor().getName());
				}
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				visibilityLlDelivery = View.VISIBLE;
			} else if(currentFragment instanceof RestaurantAddReviewFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.ivBack.setImageResource(R.drawable.ic_cross_grey_selector);
				excitingOffersIvPadding = (int)(ASSL.getScale() * 25f);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.write_a_review);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				visibilityLlDelivery = View.VISIBLE;
			} else if(currentFragment instanceof FeedAddPostFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.add_post);
				topBar.ivBack.setImageResource(R.drawable.ic_cross_grey_selector);
				excitingOffersIvPadding = (int)(ASSL.getScale() * 25f);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if (currentFragment instanceof AnywhereHomeFragment) {

				topBar.getLlDelivery().setLayoutTransition(null);
				topBar.ivMenu.setVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				topBar.ivBack.setVisibility(isTestMode() ? View.VISIBLE : View.GONE);
				drawerLayout.setDrawerLockMode(isTestMode() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
						: DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.delivery_new_name);

				if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				}
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityPayView = View.VISIBLE;

			}else if (currentFragment instanceof SuggestStoreFragment) {

				topBar.getLlDelivery().setLayoutTransition(null);
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.title_suggest_store);
                fabView.setFabVisibility(View.GONE);
				visibilityTvDelivery = View.GONE;
				visibilityPayView = View.VISIBLE;

			} else if (currentFragment instanceof FeedHomeFragment
					|| currentFragment instanceof FeedReserveSpotFragment
					|| currentFragment instanceof FeedSpotReservedSharingFragment
					|| currentFragment instanceof FeedClaimHandleFragment) {
				topBar.getLlDelivery().setLayoutTransition(null);

				topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(Data.getFeedTitle(this));

				if(Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(View.VISIBLE);
				}
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;

				visibilityLlDelivery = View.VISIBLE;
			} else if (currentFragment instanceof FeedPostDetailFragment
					|| currentFragment instanceof FeedNotificationsFragment
					|| currentFragment instanceof FeedChangeCityFragment) {
				topBar.getLlDelivery().setLayoutTransition(null);

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);

				if(currentFragment instanceof FeedPostDetailFragment){
					topBar.title.setText(Data.getFeedTitle(this));
				} else if(currentFragment instanceof FeedNotificationsFragment){
					topBar.title.setText(R.string.notifications);
				} else if(currentFragment instanceof FeedChangeCityFragment){
					topBar.title.setText(R.string.select_city);
				}
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityLlDelivery = View.VISIBLE;

			}else if (currentFragment instanceof SupportFAQItemFragment || currentFragment instanceof SupportRideIssuesFragment || currentFragment instanceof SupportFAQItemsListFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getString(R.string.order_is_late));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
			}  else if (currentFragment instanceof MealsBulkOrderFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getString(R.string.bulk_order));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
			} else if(currentFragment instanceof ProsHomeFragment){
                topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);

				if(Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(View.VISIBLE);
				}

                topBar.title.setVisibility(View.VISIBLE);
                topBar.title.setText(getResources().getString(R.string.pros));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				visibilityLlDelivery = View.VISIBLE;
			}  else if(currentFragment instanceof ProsProductsFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof ProsCheckoutFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.checkout));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				bRequestBooking.setVisibility(View.VISIBLE);

			} else if(currentFragment instanceof ProsOrderStatusFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else {
				// Screens not listed keep the defaults and show the delivery row.
				visibilityLlDelivery = View.VISIBLE;
			}

			/**
			 * Common changes
			 */

			addressBar.setVisibility(View.GONE);

			topBar.ivBack.setPaddingRelative(excitingOffersIvPadding, excitingOffersIvPadding, excitingOffersIvPadding, excitingOffersIvPadding);
			topBar.getIvSearch().setVisibility(visibilityIvSearch);
			if(visibilityTvDelivery != View.VISIBLE){
				setCheckoutHintVisibility(View.GONE);
			}
			topBar.getIvFilter().setVisibility(visibilityIvFilter);
			topBar.getLlDelivery().setVisibility(visibilityLlDelivery);
			// The cart bar is forced off when total or count is not positive.
			updateCheckoutBar(cartTotal <= 0 || cartCount <= 0 ? View.GONE : visibilityCartBar);
			topBar.getIvCart().setVisibility(visibilityIvCart);
			topBar.getIvSearchCancel().setVisibility(visibilitySearchCancel);
			setMenusBarVisibility(visibilityMenusBar);
			llAddToCart.setVisibility(visibilityAddToCart);
			llPayViewContainer.setVisibility(visibilityPayView);

			// The title is centered when the delivery row is hidden; the lists below override that
			// for particular screens.
			setTopBarCentered(visibilityLlDelivery != View.VISIBLE);

			if (currentFragment instanceof FeedReserveSpotFragment
					|| currentFragment instanceof FeedSpotReservedSharingFragment
					|| currentFragment instanceof FeedNotificationsFragment
					|| currentFragment instanceof FeedChangeCityFragment
					|| currentFragment instanceof RestaurantReviewsListFragment
					|| currentFragment instanceof RestaurantAddReviewFragment
					|| currentFragment instanceof FeedbackFragment) {
                setTopBarCentered(true);
			} else if(currentFragment instanceof MenusFragment
					|| currentFragment instanceof FreshHomeFragment
					|| currentFragment instanceof MealFragment
					|| ((currentFragment instanceof AnywhereHomeFragment)
					|| (currentFragment instanceof SuggestStoreFragment))) {
                setTopBarCentered(false);
			}

			topBar.ivExcitingOffers.setVisibility(excitingOffersIv);

			topBar.ivVendorInfo.setVisibility(currentFragment instanceof VendorMenuFragment ? View.VISIBLE : View.GONE);

			addPostView.setVisibility(View.GONE);

			// Header size, scroll flags and offset listeners follow, with the restaurant layout
			// for merchant screens.
			updateToolbarForFragment(isMerchantFragment(currentFragment), currentFragment);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public boolean hasDataForKey(String key) {
        // Maps each known client id to whether that offering's login data is loaded in Data; an
        // unknown id gives false, so switchOffering logs in for it.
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
            case "GROCERYoT5cKZ2a":
                return Data.getGroceryData() != null;
            case "DELIVERYc7Wm2s":
                return Data.getDeliveryCustomerData() != null;
            default:
                return false;
        }
    }

    public Pair<Double, Integer> addSubItem(SubItem subItem) {
        // Cart and totals are updated before the hint line reads cartTotal and cartCount.
        syncCartItems(subItem);
        Pair<Double, Integer> firstPair = this.calculateSubItemTotals();
        try {
            if (getFreshFragment() != null) {
                updateHeaderText(getFreshFragment());
            } else if (getFreshSearchFragment() != null) {
                updateHeaderText(getFreshSearchFragment());
            }
            // The badge uses the cartTotal and cartCount fields, not the pair returned by
            // calculateSubItemTotals.
            updateCartValues(cartTotal, cartCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstPair;
    }

    public void setLatLng(LatLng latLng) {

        this.currentLatLng = latLng;
    }

    private void applySearchResult(SearchResult result, int applicationType) {

        setAddressType(result.getName());
        setLatLng(result.getLatLng());
        setAddressId(result.getId());
        setAddressText(result.getAddress());
        showFragmentForType(applicationType);

    }

    public boolean isMealOrMenuFragment(Fragment fragment) {
        // The home lists of meals, menus and fresh.
        return ((fragment instanceof MealFragment) || (fragment instanceof MenusFragment)
                || (fragment instanceof FreshHomeFragment));
    }

    public int bindVendorTimeView(MenusResponse.Vendor vendor,
                                  TextView textView, int colorId, boolean trimKmTime) {
        try {
            SpannableStringBuilder spannableStringBuilder;
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            String timeLabel;

            // Open vendors show the label, then bold '20-30 mins ' for min 20 and delivery 30
            // (only '30 mins ' without a minimum) and a full stop; closed ones show the opening
            // time formatted by DateOperations. The drawables take the given colour, and GONE is
            // returned only when binding throws.
            if (vendor.getIsClosed() == 0) {
                String timeText = String.valueOf(vendor.getDeliveryTime());
                if (vendor.getMinDeliveryTime() != null) {
                    timeText = vendor.getMinDeliveryTime() + "-" + timeText;
                }
                timeLabel = getString(production.momo.customer.R.string.delivers_in);
                spannableStringBuilder = new SpannableStringBuilder(timeText + " mins ");
            } else {
                timeLabel = getString(production.momo.customer.R.string.opens_at);
                spannableStringBuilder = new SpannableStringBuilder(String.valueOf(
                        DateOperations.formatTime(vendor.getOpensAt() + " ", false)));
            }

            spannableStringBuilder.setSpan(boldSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(timeLabel);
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

    public void updateCartItems(ArrayList<SubItem> subItems) {
        // Copies cart quantities onto the product list, every product for null or only the given
        // ones, through syncCartItem.
        try {
            HashMap<Integer, SubItem> cartItemMap = getActiveCart().getVendorCartItems(getVendorId());
            if (subItems == null && getProductsResponse() != null && getProductsResponse().getCategories() != null) {
                for (com.mimevo.retrofit.model.Category category : getProductsResponse().getCategories()) {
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

    public void tintCompoundDrawables(TextView textView, int color) {
        // Missing compound drawables are skipped.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        color,
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public void setAddressText(String address) {

        this.selectedAddress = address;
    }

    public void openFeedDetail(int feedId, int openCommentBox) {
        try {
            // Only the id is set; the detail screen loads the rest.
            FeedDetail feedDetail = new FeedDetail();
            feedDetail.setFeedId(feedId);
            getTransactionUtils().openFeedDetailsFragment(FreshActivity.this, getMainRelativeLayout(), feedDetail, -1, false, openCommentBox);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateToolbarForFragment(boolean isRestaurantFragment, Fragment fragment) {
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        CoordinatorLayout.LayoutParams coll = (CoordinatorLayout.LayoutParams) fragmentContainer.getLayoutParams();
        if (fragment instanceof RestaurantImageFragment) {
            // Clear the scrolling behavior for the restaurant image fragment
            coll.setBehavior(null);
        } else {
            coll.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        fragmentContainer.requestLayout();
        // The collapsing parent's minimum height is 90dp for the restaurant image and 1dp
        // otherwise.
        findViewById(production.momo.customer.R.id.llCollapParent).setMinimumHeight(
                getResources().getDimensionPixelSize(fragment instanceof RestaurantImageFragment ?
                        production.momo.customer.R.dimen.dp_90 : production.momo.customer.R.dimen.dp_1));
        if (isRestaurantFragment) {
            findViewById(production.momo.customer.R.id.layout_rest_details).setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams clP = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // The restaurant header is 270 scaled units tall.
            clP.height = (int) (270 * ASSL.getScale());
            appBarLayout.setLayoutParams(clP);
            appBarLayout.requestLayout();
            // Flags are cleared, then set to 19, the sum of AppBarLayout's scroll (1),
            // exit-until-collapsed (2) and snap (16) flags.
            p.setScrollFlags(0);
            p.setScrollFlags(19);
            collapsingToolbar.setLayoutParams(p);
            CollapsingToolbarLayout.LayoutParams toolLayoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            TypedValue tv = new TypedValue();
            // The toolbar takes the theme's action bar height, so the collapsed bar matches a
            // normal one.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                toolLayoutParams.height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                toolbar.setLayoutParams(toolLayoutParams);
            }
            topBar.getTitleLayout().setSelected(false);
            applyToolbarState(appBarLayout, State.EXPANDED);
            // restaurantOffsetListener is attached only in this restaurant branch and removed in every other
            // branch.
            appBarLayout.addOnOffsetChangedListener(this.restaurantOffsetListener);

        } else {

            findViewById(production.momo.customer.R.id.layout_rest_details).setVisibility(View.GONE);
            appBarLayout.removeOnOffsetChangedListener(restaurantOffsetListener);
            CoordinatorLayout.LayoutParams clP = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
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
                // 21 is scroll (1) plus enter-always (4) plus snap (16): the feed header leaves on
                // scroll down and returns on scroll up.
                p.setScrollFlags(0);
                p.setScrollFlags(21);
                collapsingToolbar.setLayoutParams(p);
                appBarLayout.addOnOffsetChangedListener(this.offsetListener);

            } else {
                // Other screens do not scroll the header, and neither offset listener stays
                // attached.
                p.setScrollFlags(0);
                collapsingToolbar.setLayoutParams(p);
                appBarLayout.removeOnOffsetChangedListener(restaurantOffsetListener);
                appBarLayout.removeOnOffsetChangedListener(offsetListener);
            }
        }

    }

    public void restoreState(Bundle savedInstanceState) {
        // Re-adds the fragments saved in the bundle to the container.
        getTransactionUtils().restoreFragments(FreshActivity.this, fragmentContainer, savedInstanceState);
    }

    private void checkWalletBalance(Activity activity) {
        try {
            // The API object is built once. A fetch happens only when five minutes have passed
            // since checkBalanceLastTime; with nothing stored, the default is ten minutes back, so
            // the first check fetches. Success refreshes the menu bar and broadcasts
            // INTENT_ACTION_WALLET_UPDATE.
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
                            setUserCheckoutResponse(MyApplication.getInstance().getDataHolder().getUserCheckoutResponse());
                            refreshMenuBar();
                            Intent intent = new Intent("INTENT_ACTION_WALLET_UPDATE");
                            LocalBroadcastManager.getInstance(FreshActivity.this).sendBroadcast(intent);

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

            long checkBalanceLastTime = Prefs.with(activity).getLong("checkBalanceLastTime", System.currentTimeMillis() - (10 * 60 * 1000));

            if (System.currentTimeMillis() - checkBalanceLastTime >= (5 * 60 * 1000)) {
                walletBalanceApi.getBalance(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSuperCategories(SuperCategoriesData superCategoriesData) {
        // Both the currency and the currency code are taken from the default_currency resource
        // here.
        currency = getString(production.momo.customer.R.string.default_currency);
        currencyCode = getString(production.momo.customer.R.string.default_currency);
        this.superCategories = superCategoriesData;
    }

    public void setProductsResponse(ProductsResponse productsResponse) {

        // processItems runs on the new response as it is stored.
        this.productsResponse = productsResponse;
        currency = getString(production.momo.customer.R.string.default_currency);
        currencyCode = getString(production.momo.customer.R.string.default_currency);
        productsResponse.processItems();

    }

    public void setVendorMenuResponse(VendorMenuResponse vendorMenuResponse) {

        this.vendorMenuResponse = vendorMenuResponse;

        // Unlike the other setters, a vendor menu brings its own currency and code.
        currency = vendorMenuResponse.getCurrency();
        currencyCode = vendorMenuResponse.getCurrencyCode();

        vendorMenuResponse.processItems();

    }

    public void setUserCheckoutResponse(UserCheckoutResponse userCheckoutResponse) {
        // Replaces the currency fields with those of the checkout data.
        this.userCheckoutResponse = userCheckoutResponse;
        currency = userCheckoutResponse.getCurrency();
        currencyCode = userCheckoutResponse.getCurrencyCode();

    }

    public void setSlot(Slot slot) {
        selectedSlot = slot;
    }

    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    private void syncCartItem(HashMap<Integer, SubItem> cartItemMap, SubItem subItem) {
        // An item in the cart takes the cart's quantity capped at stock: cart 5 and stock 3 give
        // 3, which replaces the cart entry; stock 0 gives 0 and removes it. An item not in the
        // cart is set to 0.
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

    public void setPromoCoupon(PromoCoupon promoCoupon) {
        this.promoCoupon = promoCoupon;
    }

    public void handleAddressSelection(SearchResult searchResult, boolean isUserDefaultLocation, int position, boolean reloadCart, int type) {

        // The API is built once with this callback. On success the address list is popped; a
        // default-location change resets the address, resolves it again and clears checkout's last
        // address when it was that one; otherwise the new id is stored unless the anywhere home is
        // open. An open checkout is told in both cases.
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
                            getSupportFragmentManager().popBackStack(DeliveryAddressesFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        int appType = Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
                        if (!isUserDefaultLocation) {
                            if (getAnywhereHomeFragment() == null) {

                                setAddressId(searchResult.getId());
                                saveLastAddress(appType);
                            }

                        } else {
                            setAddressType("");
                            setLatLng(null);
                            setAddressId(0);
                            setAddressText("");
                            setPendingState(true);
                            saveLastAddress(appType);
                            resolveLocation(Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE));
                            try {
                                if (getUserCheckoutResponse() != null) {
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
                            if (getFreshCheckoutFragment() != null) {
                                getFreshCheckoutFragment().onAddressChanged();
                                GAUtils.event(
                                        getServiceLabel(), "Checkout ",
                                        "Delivery Address Modified ");

                            } else {
                                if (getProsCheckoutFragment() != null) {
                                    getProsCheckoutFragment().onAddressChanged();
                                    GAUtils.event(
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

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public boolean canAddSubItem(int position, SubItem subItem) {
        // Meals only: with an add-on from the second category chosen, a product outside that
        // category cannot be added while exactly one meal is selected in the first. With 1 meal
        // and 1 add-on chosen, another meal gives false.
        boolean canAdd = true;
        if (hasSubCategories()) {
            // Quantities are refreshed from the cart first, so the checks read current values.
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

    /**
     * Opens the cart of the offering shown as a tap on the checkout bar does: an empty cart only
     * tells so.
     */
    public void openCart() {
        getCheckoutBar().performClick();
    }

    public void openCheckout(int type, boolean forceOpen) {
        // A restaurant vendor taking chat orders, in test mode and with chat available, gets
        // order-via-chat with the cart total; otherwise checkout opens only when forced or when
        // shouldIgnoreBack allows. Other types open checkout directly.
        if (isRestaurantMode() && getVendor() != null) {
            if (getVendor().getOrderViaChat() == 1 && isTestMode() && getMenusFragment() != null
                    && getMenusFragment().isChatAvailable() && Data.getMenusData() != null) {

                FreshCheckoutMergedFragment.openOrderViaChat(this,
                        FreshCheckoutMergedFragment.getCartItems(FreshActivity.this, null),
                        null, this, updateCartValues().first, getString(production.momo.customer.R.string.default_currency),
                        getString(production.momo.customer.R.string.default_currency));
                return;
            }
            if (forceOpen || shouldIgnoreBack()) {
                getTransactionUtils().openCheckoutFragment(FreshActivity.this, fragmentContainer);
            }
        } else {
            getTransactionUtils().openCheckoutFragment(FreshActivity.this, fragmentContainer);
        }

    }

    public void setSelectedVendor(MenusResponse.Vendor vendor, String currency, String currencyCode) {
        // Also tells the restaurant cart which vendor is now open.
        this.vendor = vendor;
        this.currency = currency;
        this.currencyCode = currencyCode;
        getCurrentCart().setCurrentVendor(vendor);

    }

    public void setMenusResponse(MenusResponse menusResponse) {
        currency = getString(production.momo.customer.R.string.default_currency);
        currencyCode = getString(production.momo.customer.R.string.default_currency);
        this.menusResponse = menusResponse;

    }

    public void setSelectedKeyValue(MenusResponse.KeyValuePair keyValuePair) {
        this.selectedKeyValue = keyValuePair;

    }

    public boolean checkVendorCartBeforeAdd(int position, Item item, final MenusCategoryItemsAdapter.CallbackCheckForAdd callbackCheckForAdd) {
        // Returns false and asks to clear when the restaurant cart holds another restaurant's
        // items; OK clears it, lets the pending add through the callback and redraws the vendor
        // menu. True when the cart is empty, holds the same restaurant, no vendor is open, or the
        // check throws.
        try {
            RestaurantCart particularCart = getCurrentCart().getRestaurantCart();
            if (getVendor() != null && particularCart != null) {
                if (!getVendor().getRestaurantId().equals(particularCart.getVendor().getRestaurantId())) {

                    DialogPopup.alertPopupTwoButtonsWithListeners(FreshActivity.this, "",
                            getString(production.momo.customer.R.string.previous_vendor_cart_message_format,
                                    particularCart.getVendor().getName()),
                            getString(production.momo.customer.R.string.ok),
                            getString(production.momo.customer.R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clearReorderCart(getAppType());

                                    if (callbackCheckForAdd != null) {
                                        callbackCheckForAdd.onAddAllowed(position, item);
                                    }
                                    getVendorMenuFragment().onUpdateListEvent(new UpdateMainList(true));
                                    updateCartValues();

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
        // Geocodes with a loading dialog: the parsed sublocality, else the plain address, becomes
        // the place name, with id 0 and no address text, and the offering reloads. A failure on
        // the result offers a server-error retry; one on starting the lookup, a connection retry.
        try {
            DialogPopup.showLoadingDialog(FreshActivity.this, "Loading...");

            GoogleJungleCaching.INSTANCE.getAddressForLatLng(latLng, (sublocality, address) -> {

                product.clicklabs.jugnoo.utils.Log.i(logTag, "getAddressAndFetchOfferingData address=" + String.valueOf(sublocality));

                try {
                    String zone ;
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

                    setAddressType(zone);
                    setLatLng(latLng);
                    setAddressId(0);
                    setAddressText("");
                    showFragmentForType(type);

                } catch (Exception e) {
                    e.printStackTrace();
                    showRetryDialog(DialogErrorType.SERVER_ERROR, latLng, type);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            DialogPopup.dismissLoadingDialog();
            showRetryDialog(DialogErrorType.CONNECTION_LOST, latLng, type);

        }

    }

	public interface CityChangeCallback {
		void onCancel();
		void onContinue();
	}

	/**
	 * Holds the location, names and vendor for an order sent by chat; the four-argument
	 * constructor leaves name null.
	 */
	public static class OrderViaChatData {
		private LatLng location;
		private String addressText;
		private String name;
		private String vendorName;
		private int vendorId;

		public OrderViaChatData(LatLng location, String vendorName, String addressText, String name, int vendorId) {
			this.location = location;
			this.vendorName = vendorName;
			this.addressText = addressText;
			this.name = name;
			this.vendorId = vendorId;
		}

		public String getName() {
			return name;
		}

		public OrderViaChatData(LatLng location, String vendorName, String addressText, int vendorId) {
			this.location = location;
			this.vendorName = vendorName;
			this.addressText = addressText;
			this.vendorId = vendorId;
		}

		public String getVendorName() {
			return vendorName;
		}

		public LatLng getLocation() {
			return location;
		}

		public int getVendorId() {
			return vendorId;
		}

		public String getAddressText() {
			return addressText;
		}
	}

	private void applyToolbarState(AppBarLayout appBarLayout, State state) {
		// EXPANDED gives a transparent bar with light icons and hides the title; COLLAPSED a white
		// bar with dark icons and hides the header details; IDLE shows both again and leaves the
		// fades to restaurantOffsetListener.
		switch (state) {
			case EXPANDED:

				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				topBar.title.setVisibility(View.INVISIBLE);

				topBar.getLeftIcon().setSelected(true);
				topBar.getRightIcon().setAlpha(255f);
				topBar.ivSearch.setSelected(true);
				topBar.ivCart.setSelected(true);
				topBar.searchLayout.setAlpha(255f);
				topBar.cartLayout.setAlpha(255f);

				topBar.ivMenu.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				topBar.ivMenu.getDrawable().setAlpha(255);
				titleView.setTextColor(titleView.getTextColors().withAlpha(255));
				ratingStarsLayout.setAlpha(1.0f);
				deliveryTimeText.setAlpha(1.0f);
				break;
			case COLLAPSED:

				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				restaurantDetailsLayout.setVisibility(View.GONE);
				topBar.getLeftIcon().setSelected(false);
				topBar.getRightIcon().setAlpha(255f);
				topBar.ivSearch.setSelected(false);
				topBar.ivCart.setSelected(false);
				topBar.searchLayout.setAlpha(255f);
				topBar.cartLayout.setAlpha(255f);

				topBar.ivMenu.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.lightBlackTxtColor), PorterDuff.Mode.SRC_ATOP);
				topBar.ivMenu.getDrawable().setAlpha(255);
				topBar.title.setTextColor(topBar.title.getTextColors().withAlpha(255));
				break;
			case IDLE:
				restaurantDetailsLayout.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				break;

		}
	}

	@Override
	public void onDialogDismissed() {

	}

	public void setLocation(LatLng currentLatLng) {
		this.currentLatLng = currentLatLng;
	}

	private void showRetryDialog(DialogErrorType dialogErrorType, LatLng currentLatLng, int type) {
		// Retry repeats the lookup for the same point and type; declining closes every activity of
		// the task.
		DialogPopup.showErrorDialog(this, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View v) {
				fetchAddressForLocation(currentLatLng, type);
			}

			@Override
			public void onNegativeClick(View v) {
				ActivityCompat.finishAffinity(FreshActivity.this);
			}
		});
	}

	public void showOrderStatus(int orderId, int currentState, int type) {
		// Acts only when shouldIgnoreBack returns true; the header collapses without animation
		// first.
		if (shouldIgnoreBack()) {
			appBarLayout.setExpanded(false, false);
			getTransactionUtils().openOrderStatusFragment(this, getMainRelativeLayout(), orderId, currentState, type);
		}
	}

	public boolean checkForCityChange(final int cityId, final CityChangeCallback callback) {
		// Returns true and asks when the cart has items for another city: yes empties the fresh
		// cart, takes the new city and continues; no reloads the cart address and cancels. With an
		// empty cart and another city, that city's entry is dropped and false returned.
		if (getSubItemsList().size() > 0 && getActiveCart().getCityId() != cityId)  {
			DialogPopup.alertPopupTwoButtonsWithListeners(this, "", getString(R.string.delivery_address_changed_alert), getString(R.string.yes), getString(R.string.no), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearFreshCart();
					removeCartEntry(cityId);
					getActiveCart().setCityId(cityId);
					resetCart();
					updateCartValues();
					callback.onContinue();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDeliveryAddress(false, true);
					callback.onCancel();
				}
			}, false, false);
			return true;
		}
		if(getActiveCart().getCityId() != cityId)
			removeCartEntry(cityId);
		return false;
	}

	public void openFeedDetail(FeedDetail feedDetail) {
		getTransactionUtils().openFeedDetailsFragment(this, getMainRelativeLayout(), feedDetail, -1, false, 0);
	}

	/**
	 * The feed's add-post screen: a new post when feedDetail is null, else that post to edit.
	 */
	public void openFeedAddPost(FeedDetail feedDetail) {
		getTransactionUtils().openFeedAddPostFragment(this, getMainRelativeLayout(), feedDetail);
	}

	public void setOrderViaChatData(OrderViaChatData orderViaChatData) {
		this.orderViaChatData = orderViaChatData;
	}

	public void saveDeliveryAddress(String address, LatLng latLng, int id, String type) {
		// Key by type matches getDeliveryAddressModel: 4 menus, 8 and 2 delivery customer, every
		// other type fresh.
		this.deliveryAddressModel = new DeliveryAddressModel(address,
				latLng, id, type);

		try {
			if (getAppType() == 4) {
				Prefs.with(this).save("sp_menus_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			} else if (getAppType() == 8) {
				Prefs.with(this).save("sp_delivery_customer_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			}else if(getAppType() == 2){
				Prefs.with(this).save("sp_delivery_customer_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			} else {
				Prefs.with(this).save("sp_fresh_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			}
		} catch (Exception e) {
		}
	}

	public static void setShouldRefreshAddress(Activity activity, boolean shouldRefreshAddress) {
		Prefs.with(activity).save("should_refresh_address", shouldRefreshAddress);
	}

	public boolean loadDeliveryAddress(boolean forceRefreshIfChanged, boolean forceRefresh) {
		// Reads the cart address when none is cached or forceRefresh is set, applies it and fires
		// onAddressUpdated with skipRefresh equal to forceRefreshIfChanged. Returns true when the
		// location moved more than 50 as measured by MapUtils.distance.
		if (deliveryAddressModel == null || forceRefresh) {
			try {
				String key = "sp_fresh_cart_address";
				if (getAppType() == 4) {
					key = "sp_menus_cart_address";
				} else if ((getAppType() == 8)
						|| (getAppType() == 2)) {
					key = "sp_delivery_customer_cart_address";
				}
				deliveryAddressModel = gson.fromJson(Prefs.with(this).getString(key, "{}"), DeliveryAddressModel.class);
			} catch (Exception e) {
			}
		}
		LatLng prevLatLng = getCurrentLatLng();

		try {
			if (deliveryAddressModel != null) {
				setSelectedAddress(deliveryAddressModel.getAddress());
				setLatLng(deliveryAddressModel.getLatLng());
				setAddressId(deliveryAddressModel.getId());
				setAddressType(deliveryAddressModel.getType());
				onAddressUpdated(new AddressAdded(true, forceRefreshIfChanged));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		double distance = MapUtils.distance(prevLatLng, getCurrentLatLng());
		return distance > 50;
	}

	public int bindVendorName(MenusResponse.Vendor vendor, TextView vendorName, int textColor, boolean isStoreDetails) {
		// A status message wins; a null one falls back to the delivery-time text; an empty string
		// hides the view.
		if (!TextUtils.isEmpty(vendor.getStatusMessage()) ) {
			vendorName.setText(Utils.formatText(Utils.formatText(vendor.getStatusMessage() + " ")));
			tintCompoundDrawables(vendorName, ContextCompat.getColor(this, textColor));
			return View.VISIBLE;
		}
		else if(vendor.getStatusMessage() == null){
			bindVendorTimeView(vendor, vendorName, textColor, true);
			return View.VISIBLE;
		}
		else {
			return View.GONE;
		}
	}

	/**
	 * Text is the rating, with a star glyph first when iconRequired. The colour is a #RRGGBB value
	 * or green otherwise ('#FFF' gives green); it can tint the background and is returned.
	 */
	public int bindRating(TextView textView, Double rating, String ratingColor, boolean isBackGroundTint, boolean iconRequired) {
		SpannableString spannableString;
		if(iconRequired) {
			spannableString = new SpannableString(getString(R.string.star_icon) + " " + rating);
		}else {
			spannableString = new SpannableString(String.valueOf(rating));
		}
		// The icon font covers only the first character, the star glyph, when iconRequired is set.
		if(iconRequired) {
			spannableString.setSpan(new CustomTypeFaceSpan("", Fonts.iconFont(this)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannableString);
		int color;
		if (ratingColor != null && ratingColor.startsWith("#") && ratingColor.length() == 7) {
			color = Color.parseColor(ratingColor);
		}  else {
			color = Color.GREEN;
		}
		if(isBackGroundTint){
			tintBackground(textView, color);
		}
		return color;
	}
	public int resolveColor(String ratingColor, Integer defaultColor) {
		// Same #RRGGBB rule as bindRating, with the given resource or the light text colour as
		// fallback.
		if (ratingColor != null && ratingColor.startsWith("#") && ratingColor.length() == 7) {
			return Color.parseColor(ratingColor);
		} else if(defaultColor != null){
			return ContextCompat.getColor(this, defaultColor);
		}else{
			return ContextCompat.getColor(this, R.color.text_color_light);
		}
	}
	public void tintBackground(TextView textView, int color){
		if (textView.getBackground() != null) {
			textView.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		}
	}

	public void updateRatingView(boolean isFromFeedback, float rating) {
		// A review reached from feedback is kept, any other is cleared, before the review screen
		// opens with the chosen rating.
		if(getVendor() != null) {
			if (!isFromFeedback) {
				review = null;
			}
			getTransactionUtils().openReviewFragment(this, fragmentContainer, getVendor().getRestaurantId().intValue(), Float.valueOf(rating));
		}
	}
	public void setFeedbackReview(FetchFeedbackResponse.Review review){
		this.review = review;
	}

	public void loadRestaurantMenu(int restaurantId, boolean animate, JSONArray itemList, LatLng pickupLatLng, int storeVendorId, String restaurantDisplayName) {
		loadRestaurantMenuWithSearch(restaurantId, animate, itemList, pickupLatLng, storeVendorId, restaurantDisplayName, null);
	}

	/**
	 * The fetcher is built on each call, so its retry callback keeps this call's item list, pickup
	 * point, vendor id, display name and search; the restaurant id and animate flag come from the
	 * retry.
	 */
	public void loadRestaurantMenuWithSearch(int restaurantId, boolean animate, JSONArray itemList, LatLng pickupLatLng, int storeVendorId, String restaurantDisplayName, VendorDirectSearch vendorDirectSearch) {
		ApiFetchRestaurantMenu menuFetcher = new ApiFetchRestaurantMenu(this, new ApiFetchRestaurantMenu.Callback() {
			@Override
			public void onRetry(View dialog, int retryRestaurantId, boolean retryAnimate) {
				loadRestaurantMenuWithSearch(retryRestaurantId, retryAnimate, itemList, pickupLatLng, storeVendorId, restaurantDisplayName, vendorDirectSearch);
			}

			@Override
			public void onCancel(View dialog) {

			}

			@Override
			public void onSuccess() {
			}
		});
		menuFetcher.fetchMenu(restaurantId, getCurrentLatLng().latitude, getCurrentLatLng().longitude, animate, itemList, pickupLatLng, storeVendorId, restaurantDisplayName, vendorDirectSearch);
	}

	/**
	 * Method used to get and refresh cart
	 *
	 * @param clientId the client whose cart is read
	 * @param refresh  boolean specify cart needs to refresh or not
	 */
	private void refreshCart(String clientId, boolean refresh) {
		// grocery shares the fresh cart
		if (clientId.equalsIgnoreCase(Config.getFreshClientId()) || clientId.equalsIgnoreCase(Config.getGroceryClientId())) {

			// refresh true re-reads Paper even over a loaded cart, and a missing key gives an
			// empty cart. Only the two AppCarts are recalculated.
			if (appCart == null || refresh) {
				appCart = Paper.book().read("db_fresh_cart", new AppCart());
			}
			appCart.recalculate();

		} else if (clientId.equalsIgnoreCase(Config.getMealsClientId())) {

			if (mealsCart == null || refresh) {
				mealsCart = Paper.book().read("db_meals_cart", new AppCart());
			}
			mealsCart.recalculate();

		} else if (clientId.equalsIgnoreCase(Config.getMenusClientId())) {

			if (menusCart == null || refresh) {
				menusCart = Paper.book().read("db_menus_cart", new MenusCart());
			}
		} else if (clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId())) {
			if (deliveryCart == null || refresh) {
				deliveryCart = Paper.book().read("db_delivery_customer_cart", new MenusCart());
			}
		}
	}

	public void setVendor(Integer vendorId, DeliveryStore deliveryStore) {
		// The store being replaced is saved as previous vendor; with none yet, the new one is
		// saved as previous. The id also goes to sp_vendor_id for getVendorId.
		this.selectedId = vendorId;
		if(this.deliveryStore != null){
			savePreviousVendor(this.deliveryStore);
		}else{
			savePreviousVendor(deliveryStore);
		}

		this.deliveryStore = deliveryStore;
		Prefs.with(this).save("sp_vendor_id", vendorId.intValue());
	}

	public void savePreviousVendor(DeliveryStore deliveryStore){
		Paper.book().write("db_previous_vendor", deliveryStore);
	}

	public void addItemToCart(SubItem subItem) {
		// Adds to the active cart under the current vendor id.
		getActiveCart().addSubItem(getVendorId(), subItem);
	}

	public void startRazorpayPayment(JSONObject options, boolean upiPayment) {
		// Options are rewritten in place: auth_order_id dropped, user_email and phone_no moved to
		// prefill keys, theme colour set, method upi or blank, with the user's UPI id either way.
		// A missing key throws, and Checkout is not opened.
		final Checkout co = new Checkout();
		co.setImage(R.mipmap.ic_launcher);
		try {
			options.remove("auth_order_id");
			options.put("prefill.email", options.remove("user_email").toString());
			options.put("prefill.contact", options.remove("phone_no").toString());
			options.put("theme.color", "#FD7945");

			if (upiPayment) {
				options.put("prefill.method", "upi");
				options.put("prefill.vpa", Data.userData == null ? "" : Data.userData.getUpiId());
			} else {
				options.put("prefill.method", "");
				options.put("prefill.vpa", Data.userData == null ? "" : Data.userData.getUpiId());

			}
			Log.i(logTag, "startRazorPayPayment options=" + options);

			co.setFullScreenDisable(true);

			co.open(this, options);
		} catch (Exception e) {
			Log.error("TAG", "Error in starting Razorpay Checkout");
		}
	}

	public void sendPaymentToServer(String razorpayPaymentID, String signature) {
		try {
			// A service posts the result with the order and auth ids; the loading dialog stays
			// until the INTENT_ACTION_RAZOR_PAY_CALLBACK broadcast closes it.
			Pair pair = AccessTokenGenerator.getAccessTokenPair(this);
			Intent intent = new Intent(this, RazorpayCallbackService.class);
			intent.putExtra("access_token", (String) pair.first);
			intent.putExtra("razorpay_payment_id", razorpayPaymentID);
			intent.putExtra("razorpay_signature", signature);
			intent.putExtra("order_id", getPlaceOrderResponse().getOrderId().intValue());
			intent.putExtra("auth_order_id", getPlaceOrderResponse().getPaymentInfo().getAuthOrderId().intValue());
            startService(intent);
			DialogPopup.showLoadingDialog(this, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPlaceOrderResponse(PlaceOrderResponse placeOrderResponse) {
		// A null response deletes the Paper copy as well.
		this.placeOrderResponse = placeOrderResponse;
		if (placeOrderResponse != null) {
			Paper.book().write("db_place_order_resp", placeOrderResponse);
		} else {
			Paper.book().delete("db_place_order_resp");
		}
	}

	public void setReviewsLabel(TextView reviewLabel){
		// Reviews label followed by a smaller arrow drawn in the icon font.
		SpannableString spannableString = new SpannableString(getString(R.string.back_arrow));
		spannableString.setSpan(new CustomTypeFaceSpan("", Fonts.iconFont(this)),
				0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reviewLabel.setText(R.string.reviews);
		reviewLabel.append(" ");
		reviewLabel.append(spannableString);
	}

	public void bindRatingRow(
			LinearLayout llRatingRowLayout,
			TextView tvStoreRating,
			Double rating,
			int starHalfEmptyRes,
			int starFilledRes,
			TextView tvOrderCount,
			int totalOrders) {
		// -1 picks the default star colour in drawStars.
		bindRatingRowWithCount(llRatingRowLayout, tvStoreRating, rating, starHalfEmptyRes, starFilledRes,tvOrderCount, totalOrders, -1);

	}

	public void bindRatingRowWithCount(
			LinearLayout llRatingRowLayout,
			TextView tvStoreRating,
			Double rating,
			int starHalfEmptyRes,
			int starFilledRes,
			TextView tvOrderCount,
			int totalOrders, int color) {
		// 0. fallback
		if (rating == null) {
			rating = 0d;
		}
		// 1- reinitialize layout
		llRatingRowLayout.removeAllViews();

		// 2- Add the rating text view
		if (tvStoreRating != null) {
			llRatingRowLayout.addView(tvStoreRating);
			tvStoreRating.setText(String.valueOf(rating));
		}

		// 3- Add star icons
		drawStars(llRatingRowLayout, rating, starHalfEmptyRes, starFilledRes, color);

		// 4- Add order count text view
		if (tvOrderCount != null) {
			llRatingRowLayout.addView(tvOrderCount);
			tvOrderCount.setText(totalOrders>0?"(" + totalOrders + ")":"");
		}
	}

	public void clearRatingRow(
			LinearLayout llRatingRowLayout,
			TextView tvStoreRating,
			TextView tvOrderCount) {
		// 1- reinitialize layout
		llRatingRowLayout.removeAllViews();

		// 2- Clear the rating text
		tvStoreRating.setText("");

		// 3- Clear the order count text
		if (tvOrderCount != null) {
			tvOrderCount.setText("");
		}
	}

	public void drawStars(
			LinearLayout llRatingRowLayout,
			Double rating,
			int starHalfEmptyRes,
			int starFilledRes, int color) {
		// 1- Draw 5 icons as per the rating value (0-5)
		// 1.1- Draw filled icons equal to integral part of rating
		// 1.2- Draw intermediate half/empty star for fractional part
		// 1.3- Draw empty icons to mark rating out of 5
		int filledStars = rating.intValue();
		for (int i = 0; i < 5; i++) {
			ImageView ivStarIcon = new ImageView(FreshActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.dp_11), getResources().getDimensionPixelSize(R.dimen.dp_11));
			if (i == 0) {
				params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_5), 0, 0, 0);
				params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_5));
				params.setMarginEnd(0);
			} else {
				params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_1), 0, 0, 0);
				params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_1));
				params.setMarginEnd(0);
			}
			int starColor = color != -1? color : ContextCompat.getColor(FreshActivity.this, R.color.green_delivery_stores);
			if (i < filledStars) {
				ivStarIcon.setImageResource(starFilledRes);
				ivStarIcon.setColorFilter(new PorterDuffColorFilter(starColor, PorterDuff.Mode.SRC_IN));
			} else if (i == filledStars) {
				// fractional part rounded to one decimal: below 0.3 empty, below 0.8 half, else filled
				final double fractionalValue = 1.0 * Math.round(10 * (rating - Math.floor(rating))) / 10;

				// Below 0.3 the full-star image is drawn untinted, like the empty stars after it.
				if (fractionalValue < 0.3) {
					ivStarIcon.setImageResource(starFilledRes);
				} else if (fractionalValue < 0.8) {
					ivStarIcon.setImageResource(starHalfEmptyRes);
				} else {
					ivStarIcon.setImageResource(starFilledRes);
					ivStarIcon.setColorFilter(new PorterDuffColorFilter(starColor, PorterDuff.Mode.SRC_IN));
				}

			} else {
				ivStarIcon.setImageResource(starFilledRes);
			}
			llRatingRowLayout.addView(ivStarIcon, params);
		}
	}

	public void onAppResume() {

	}

	private void noOp() {

	}

	public void setCategory(MenusResponse.Category category) {
		this.selectedCategory = category;
	}

	/**
	 * This can only hide the FAB, never show it. With no current fragment it
	 * stays as it is.
	 */
	public void updateOfferingsVisibility(OfferingsVisibilityResponse.OfferingsVisibilityData offeringsDataResponse) {
			if (offeringsDataResponse != null && fabView != null) {
				if(fabView.applyOfferingsVisibility(offeringsDataResponse)){
					if(menuBar != null && menuBar.getMenuAdapter() != null){
						menuBar.getMenuAdapter().notifyDataSetChanged();
					}
				}
				boolean shouldShowFab = (getCurrentFragment() == null)? true :

                        isTestMode() ? (((getCurrentFragment() instanceof MenusFragment)) && !(getMenusFragment().shouldHideFab())) :
						(((getCurrentFragment() instanceof MealFragment)) || (getCurrentFragment() instanceof MenusFragment)
                        || (getCurrentFragment() instanceof FreshFragment) || (getCurrentFragment() instanceof AnywhereHomeFragment)
                        || (getCurrentFragment() instanceof ProsHomeFragment));

				if(!shouldShowFab){
					fabView.setFabVisibility(View.GONE);
				}
			}
	}

	public void setVendorDirectSearch(VendorDirectSearch vendorSearch) {
		this.vendorSearch = vendorSearch;
	}

	public void setSelectedItem(Item selectedItem) {
		this.selectedItem = selectedItem;
	}

	public void openItemDetail(int position, Item item){
		// Remembers the item, collapses the header without animation and opens its detail screen.
		setSelectedItem(item);
		appBarLayout.setExpanded(false, false);
		getTransactionUtils().openItemDetailFragment(this, getMainRelativeLayout(), position);
	}
}
