package com.mimevo.home;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.DeepLinkAction;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;

/**
 * This activity hosts the grocery, menus, feed and pros fragments. It receives Razorpay results
 * through PaymentResultWithDataListener and routes cart and order pushes through
 * broadcastReceiver.
 */
public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory,
        PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * This is serialized with Gson under the keys address, latitude, longitude, id and type. It is
     * a non-static inner class, so it can only be constructed from a FreshActivity instance.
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
         * latLng must not be null. Its coordinates are copied into boxed fields, so later changes
         * to the caller's object cannot reach this model.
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
         * This unboxes id, so it throws a NullPointerException if the model was built without an
         * id, for example from JSON lacking the key.
         */
        public int getId2() {
            return id;
        }

        /**
         * A fresh LatLng is built on each call. The method throws a NullPointerException if either
         * coordinate is missing.
         */
        public LatLng getLatLng() {
            return new LatLng(latitude, longitude);
        }

        public String getType() {
            return type;
        }
    }

    /**
     * This is static so it can be built without an activity instance. It carries what is needed to
     * start an order from a chat: location, address, client and restaurant.
     */
    public static class OrderViaChatData {
        private LatLng latLng;
        private String address;
        private String clientId;
        private int restaurantId;
        private String restaurantName;

        public OrderViaChatData(LatLng latLng, String address, String clientId, String restaurantName, int restaurantId) {
            this.latLng = latLng;
            this.address = address;
            this.clientId = clientId;
            this.restaurantName = restaurantName;
            this.restaurantId = restaurantId;
        }

        public String getRestaurantName() {
            return restaurantName;
        }

        public String getAddress() {
            return address;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public int getRestaurantId() {
            return restaurantId;
        }

        public String getClientId() {
            return clientId;
        }

        /**
         * This constructor leaves restaurantName null, so getRestaurantName must be null-checked
         * on objects built this way.
         */
        public OrderViaChatData(LatLng latLng, String address, String clientId, int restaurantId) {
            this.latLng = latLng;
            this.address = address;
            this.clientId = clientId;
            this.restaurantId = restaurantId;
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
    public int scrollOffset;
    private LatLng lastLatLng;
    private VendorMenuResponse vendorMenuResponse;
    private PaySDKUtils paySDKUtils;
    public AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private DeliveryAddressView deliveryAddressView;
    public CallbackManager callbackManager;
    private OrderViaChatData orderViaChatData;
    public boolean scrollEnabled;
    private DeliveryAddressModel deliveryAddressModel;
    public CollapsingToolbarLayout collapsingToolbar;
    private View addPostView;
    private State scrollState;
    private Typewriter typewriter;
    public TextView titleText;
    private ImageView headerImage;
    public TextView subTitleText;
    public int selectedPosition;
    public TextView addressText;
    public LinearLayout bottomLayout;
    public Button bRequestBooking;
    public Button buttonPlaceOrder;
    private boolean cartLoaded;
    private RelativeLayout bottomBar;
    private boolean addressConfirmed;
    public LinearLayout checkoutLayout;
    public RelativeLayout addressBar;
    public ImageView arrowImage;
    public TextView amountText;
    private int cartCount;
    public int previousIndex;
    private KeyboardLayoutListener keyboardLayoutListener;
    private Handler handler;
    private KeyboardLayoutListener.KeyBoardStateHandler keyBoardStateHandler;
    private String currencyCode;
    private VendorDirectSearch vendorSearch;
    private ApiFetchRestaurantMenu apiFetchRestaurantMenu;
    private DrawerLayout drawerLayout;
    private String cityName;
    private AppCart appCart;
    public LinearLayout llAddToCart;
    LinearLayout llCheckoutBar;
    public LinearLayout llPayViewContainer;
    public LinearLayout llRightDrawer;
    private RelativeLayout fragmentContainer;
    private String searchText;
    private AppCart mealsCart;
    public TextView titleView;
    private Integer selectedId;
    private MenuBar menuBar;
    private DeliveryStore deliveryStore;
    private TopBar topBar;
    private boolean firstLaunch;
    private PlaceOrderResponse placeOrderResponse;
    private FABViewTest fabView;
    private FreshSortDialog sortDialog;
    private TransactionUtils transactionUtils;
    public RelativeLayout relativeLayoutSlider;
    public RelativeLayout rlAddToCart;
    public RelativeLayout rlSliderContainer;
    private ProductsResponse productsResponse;
    public TextView sliderText;
    private SuperCategoriesData superCategoriesData;
    private MenusCartSelectedLayout menusCartSelectedLayout;
    TextView tvCartAmount;
    TextView tvCheckoutItemsCount;
    public TextView tvFeedHyperLink;
    public TextView tvItemTotalValue;
    public TextView tvSlide;
    private UserCheckoutResponse userCheckoutResponse;
    private MenusCart menusCart;
    private PushDialog pushDialog;
    private MenusCart deliveryCart;
    View vCheckoutShadow;
    public View viewAlpha;
    private LatLng selectedLatLng;
    private PaytmRechargeDialog paytmRechargeDialog;
    public boolean refreshMenusOnResume;
    private PromoCoupon selectedPromoCoupon;
    private boolean cartSyncPending;
    private ApiAddHomeWorkAddress apiAddHomeWorkAddress;
    private List<Integer> selectedIds;
    private final String logTag = FreshActivity.class.getSimpleName();
    private String selectedAddress = "";
    private int selectedAddressId = 0;
    private String selectedAddressType = "";
    private String cartClientId = "";
    private ArrayList<SortResponseModel> sortList = new ArrayList<>();
    private HippoNotificationConfig hippoNotificationConfig = new HippoNotificationConfig();
    private double cartTotalPrice = 0.0;
    private int cartTotalQuantity = 0;
    public boolean isFilterApplied = false;
    public float alphaRatio = 0.0F;
    public boolean isCartEmpty = false;
    /**
     * -1 means no tab has been selected yet.
     */
    public int selectedTabIndex = -1;
    /**
     * -1 means no scroll position has been saved yet.
     */
    public int lastScrollPosition = -1;
    public boolean isAutoTime = false;
    private boolean firstResume = true;

    // Handles cart and order status pushes, and Razorpay payment callbacks
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // runOnUiThread runs the body at once when already on the main thread and posts it
            // otherwise. Either way, the fragment and view calls below always run on the UI
            // thread.
            FreshActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception here is printed and swallowed, so a malformed push cannot
                    // crash the activity. That covers a null action, which makes the String switch
                    // throw, and a message that is not JSON.
                    try {
                        String action = intent.getAction();
                        switch (action) {
                            case "INTENT_ACTION_RAZOR_PAY_CALLBACK": {
                                // The loading dialog is dismissed first, so it closes whether or
                                // not a response payload came back.
                                DialogPopup.dismissLoadingDialog();
                                String response = intent.getStringExtra("response");
                                // A missing or empty response is passed on as null, so
                                // onRazorpayCallback must accept null. A non-JSON response throws
                                // before the callback and is swallowed below.
                                if (!TextUtils.isEmpty(response)) {
                                    FreshActivity.this.getCheckoutFragment().onRazorpayCallback(new JSONObject(response));
                                } else {
                                    FreshActivity.this.getCheckoutFragment().onRazorpayCallback(null);
                                }
                                break;
                            }
                            case "fatafat-cart-broadcast": {
                                // A flag of -1 means the push carried no flag. Then open_type
                                // decides the action: 1 opens the cart, 10 refreshes it, and any
                                // other value does nothing.
                                int flag = intent.getIntExtra("flag", -1);
                                if (flag == -1) {
                                    intent.getStringExtra("message");
                                    int openType = intent.getIntExtra("open_type", 0);
                                    if (openType == 1) {
                                        FreshActivity.this.openCart();
                                    } else if (openType == 10) {
                                        FreshActivity.this.refreshCart(true);
                                    }
                                } else if (flag == PushFlags.DISPLAY_MESSAGE.getOrdinal()
                                        || flag == PushFlags.PROS_STATUS_SILENT.getOrdinal()) {
                                    // Routing checks the deep index in this order: a feed post, a
                                    // restaurant review, then a pros job. The -1 defaults and the
                                    // > 0 checks mean each branch needs its ids present and
                                    // positive.
                                    if (intent.getIntExtra("deepindex", -1) == AppLinkIndex.FEED_PAGE.getOrdinal()
                                            && intent.getIntExtra("post_id", -1) != -1) {
                                        boolean isFeedOnTop = FreshActivity.this.getTopFragment() instanceof FeedHomeFragment;
                                    } else if ((intent.getIntExtra("deepindex", -1) == AppLinkIndex.MENUS_PAGE.getOrdinal()
                                            || intent.getIntExtra("deepindex", -1)
                                            == AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal())
                                            && intent.getIntExtra("restaurant_id", -1) > 0
                                            && intent.getIntExtra("feedback_id", -1) > 0) {
                                        // The review list is refetched only if its fragment
                                        // exists. Otherwise the push is dropped and not saved as a
                                        // deep link.
                                        if (FreshActivity.this.getRestaurantReviewsListFragment() != null) {
                                            FreshActivity.this.getRestaurantReviewsListFragment().fetchFeedback(false);
                                        }
                                    } else if (intent.getIntExtra("deepindex", -1) == AppLinkIndex.PROS_PAGE.getOrdinal()
                                            && intent.getIntExtra("job_id", -1) > 0) {
                                        if (FreshActivity.this.getProsHomeFragment() != null) {
                                            // With feedback pending, the back stack is popped up
                                            // to and including ProsProductsFragment unless pros
                                            // home is already on top. Then onResume is called on
                                            // pros home directly so it runs its resume path again.
                                            // Without pending feedback, refreshData(true) is used
                                            // instead.
                                            if (intent.getIntExtra("is_feedback_pending", 0) == 1) {
                                                if (!(FreshActivity.this.getTopFragment() instanceof ProsHomeFragment)) {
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
                                        // through Data and then calls handleDeepLink.
                                        Data.saveDeepLinkData(FreshActivity.this, intent);
                                        FreshActivity.this.handleDeepLink();
                                    }
                                } else if (PushFlags.INITIATE_PAYTM_RECHARGE.getOrdinal() == flag) {
                                    String message = intent.getStringExtra("message");
                                    // The message must be a JSON object. If parsing fails, the
                                    // exception is caught below and the recharge dialog is not
                                    // opened.
                                    Data.userData.setPaytmRechargeInfo(JSONParser.parsePaytmRechargeInfo(new JSONObject(message)));
                                    FreshActivity.this.openPaytmRechargeDialog();
                                } else if (PushFlags.STATUS_CHANGED.getOrdinal() == flag) {
                                    intent.getStringExtra("client_id");
                                    Fragment fragment = FreshActivity.this.getTopFragment();
                                    // The payment status is forwarded only when checkout is on top
                                    // and the push has order_status. getIntExtra gives -1001 only
                                    // if that extra is not an int. is_menus is false here and true
                                    // in the menus branch, which is how listeners tell the two
                                    // sources apart.
                                    if (fragment instanceof FreshCheckoutMergedFragment && intent.hasExtra("order_status")) {
                                        LocalBroadcastManager.getInstance(FreshActivity.this)
                                                .sendBroadcast(new Intent("INTENT_ICICI_PAYMENT_STATUS_UPDATE")
                                                .putExtra("order_status", intent.getIntExtra("order_status", -1001))
                                                .putExtra("is_menus", false)
                                                .putExtra("message", intent.getStringExtra("message"))
                                                .putExtra("order_id", intent.getIntExtra("order_id", 0)));
                                    }
                                    // The menus refresh needs the menus vertical to be selected
                                    // and the menus fragment on top. The non-menus branch below
                                    // also needs window focus before it reloads the meal products.
                                    if (Data.userData.isMenusSelected() && FreshActivity.this.isMenusFragmentOnTop()
                                            && FreshActivity.this.getMenusFragment() != null) {
                                        ((MenusFragment) fragment).getAllMenus(true, FreshActivity.this.getSelectedLatLng(), false, null, 0);
                                    }
                                    if (!Data.userData.isMenusSelected() && fragment instanceof MealFragment
                                            && FreshActivity.this.hasWindowFocus()) {
                                        ((MealFragment) fragment).getAllProducts(true, FreshActivity.this.getSelectedLatLng());
                                    }
                                    // The order status broadcast is always sent for this flag,
                                    // whatever fragment is on top. Missing extras default to order
                                    // id -1 and close_tracking 0.
                                    Intent statusIntent = new Intent("INTENT_ACTION_ORDER_STATUS_UPDATE");
                                    statusIntent.putExtra("flag", flag);
                                    statusIntent.putExtra("order_id", intent.getIntExtra("order_id", -1));
                                    statusIntent.putExtra("close_tracking", intent.getIntExtra("close_tracking", 0));
                                    LocalBroadcastManager.getInstance(FreshActivity.this).sendBroadcast(statusIntent);
                                } else if (PushFlags.MENUS_STATUS.getOrdinal() == flag
                                        || PushFlags.MENUS_STATUS_SILENT.getOrdinal() == flag) {
                                    // The menus fragment is looked up once. It is refreshed
                                    // whether or not it is on top, unlike the STATUS_CHANGED
                                    // branch.
                                    MenusFragment menusFragment = FreshActivity.this.getMenusFragment();
                                    if (FreshActivity.this.getTopFragment() != null
                                            && FreshActivity.this.getTopFragment() instanceof FreshCheckoutMergedFragment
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
                                    // The same order status broadcast as above, except this branch
                                    // also forwards client_id. Listeners may get a null client_id
                                    // if the push had none.
                                    Intent statusIntent = new Intent("INTENT_ACTION_ORDER_STATUS_UPDATE");
                                    statusIntent.putExtra("flag", flag);
                                    statusIntent.putExtra("order_id", intent.getIntExtra("order_id", -1));
                                    statusIntent.putExtra("close_tracking", intent.getIntExtra("close_tracking", 0));
                                    statusIntent.putExtra("client_id", intent.getStringExtra("client_id"));
                                    LocalBroadcastManager.getInstance(FreshActivity.this).sendBroadcast(statusIntent);
                                } else if (122112 == flag) {
                                    // For this flag, the stored deep link is opened against the
                                    // current selected location.
                                    DeepLinkAction.openDeepLink(FreshActivity.this, FreshActivity.this.getSelectedLatLng());
                                } else if (122114 == flag && intent.hasExtra("client_id")) {
                                    String clientId = intent.getStringExtra("client_id");
                                    // The client is switched only when the push's client_id
                                    // differs, ignoring case, from the last opened one. This keeps
                                    // a repeat push from reloading the same client.
                                    if (!Config.getLastOpenedClientId(FreshActivity.this).equalsIgnoreCase(clientId)) {
                                        FreshActivity.this.switchToClient(clientId);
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
    private Runnable exitRunnable;
    private ApiFetchWalletBalance apiFetchWalletBalance;
    private DeepLinkAction deepLinkAction;
    private int sortIndex;
    public boolean refreshPending;
    private boolean filtersChanged;
    private ArrayList<FilterCuisine> filterCuisines;
    private ArrayList<MenusResponse.KeyValuePair> filterQuick;
    private ArrayList<FilterCuisine> cuisineFiltersCopy;
    private ArrayList<MenusResponse.KeyValuePair> filterQuickCopy;
    private ArrayList<MenusResponse.KeyValuePair> keyValueList;
    private HomeUtil homeUtil;
    private boolean addressChanged;
    private TextWatcher searchTextWatcher;
    private Gson gson;
    private AppBarLayout.OnOffsetChangedListener collapsingOffsetListener;
    private int appBarHeight;
    private long lastClickTime;
    private Runnable searchRunnable;
    private int selectedVendorId;
}
