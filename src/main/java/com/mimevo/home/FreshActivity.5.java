package com.mimevo.home;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.sydedex.HippoNotificationConfig;
import com.mivevex.pay.models.MessageRequest;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.AddressAdded;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.datastructure.FuguCustomActionModel;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.pros.ui.fragments.ProsHomeFragment;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.DeleteCacheIntentService;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.home.DeepLinkAction;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.tutorials.NewUserFlow;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory, PaperDBKeys,
        FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

    private final String logTag = FreshActivity.class.getSimpleName();
    public AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    public CallbackManager callbackManager;
    public float alphaRatio = 0f;
    public CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    public TextView titleText;
    public TextView amountText;
    public TextView subtitleText;
    public TextView messageText;
    private KeyboardLayoutListener keyboardListener;
    private KeyboardLayoutListener.KeyBoardStateHandler keyboardStateHandler;

    private DrawerLayout drawerLayout;

    LinearLayout llCheckoutBar;
    View vCheckoutShadow;
    public LinearLayout llPayViewContainer;
    public LinearLayout llRightDrawer;
    public LinearLayout bottomLayout;
    private RelativeLayout fragmentContainer;


    public int currentTabType = -1;
    public boolean isCartEmpty = false;
    private boolean autoRefresh;
    private FABViewTest fabView;
    public TextView tvFeedHyperLink;
    private boolean showingEarlyBirdDiscount;

    private DeliveryStore deliveryStore;
    private MenusCartSelectedLayout cartSelectedLayout;

    private boolean cartSyncPending;
    private PaytmRechargeDialog paytmDialog;
    private int backPressCount;

    private boolean cartLoaded = true;
	private Slot selectedSlot;

    //search
    private TextWatcher searchWatcher;


    private MenuBar menuBar;
    private TopBar topBar;
    private DeliveryAddressView deliveryAddressView;
    private LatLng currentLatLng2;

    protected Bus bus;
    private TransactionUtils transactionUtils;
    private Gson gson;
    private FetchFeedbackResponse.Review review;
    private MenusResponse.Category selectedCategory;
    private ArrayList<MenusResponse.KeyValuePair> keyValueList, keyValuePairsThree;
    private ProductsResponse productsResponse;
    private ArrayList<FilterCuisine> filterCuisines;
    private Handler handler;
    private VendorMenuResponse vendorMenuResponse;
    private View bottomBarView;
    private LatLng currentLatLng;


    /**
     * Reads the saved checkout state for the current app type. Each mode keeps its own preference
     * key, and a missing key falls back to a serialized empty CheckoutSaveData, so fromJson always
     * gets a JSON object.
     */
    public CheckoutSaveData getSavedCheckoutData(){
        Gson gson = new Gson();
        int type = Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.defaultAppType);
        CheckoutSaveData checkoutSaveData;
        // Types 2 and 3 are checked before restaurant mode, so they win even when
        // isRestaurantMode() would also be true.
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
            // Saved instructions belong to one restaurant. If the current vendor has a different
            // id, they are cleared so they don't carry over to another vendor.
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


    /**
     * The view is refreshed only while shouldIgnoreBack() is true.
     */
    public void refreshTransactionView(){
        if (shouldIgnoreBack()) {
            transactionUtils.refreshView(this, fragmentContainer);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 4112 ends handling here, before any fragment or the callback manager
        // sees it.
        if(resultCode == 4112){
            return;
        }

        try {
            // Request 1011 is parsed only on RESULT_OK with data present. Any result with null
            // data, for any request code, passes a null result to the checkout fragment.
            if (requestCode == 1011 && resultCode == RESULT_OK && null != data) {
                MessageRequest messageRequest = getPaySdkUtils().parseResult(data);
                getFreshCheckoutFragment().setPaytmResult(messageRequest);
            } else if (data == null){
                getFreshCheckoutFragment().setPaytmResult((MessageRequest) null);
            }

            // An exception above skips this call, because both share one try block.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onAddressUpdated(AddressAdded addressAdded) {
        try {
            if(addressAdded.addressUpdated) {
                if(getFreshCheckoutFragment()!=null) {
                    setPendingState(true);
                    GAUtils.trackEvent(getServiceLabel(), "Delivery Address ", "Modified ");
                }
                int currentMode = FreshActivity.this.getAppType();
                // With skipRefresh set, the current fragment and category are kept. The last
                // address is still saved below.
                if(!addressAdded.skipRefresh) {
                    setCategory(null);
                    showFragmentForType(currentMode);
                }
                saveLastAddress(currentMode);
                // The checkout is flagged only when it is open together with the address list or
                // the add-address screen.
                if(getFreshCheckoutFragment()!=null && (getDeliveryAddressesFragment()!=null || getAddToAddressBookFragment()!=null)) {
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
            // Back closes the left drawer first, then the FAB menu. Only when neither is open does
            // it reach handleBackPress. If either check throws, back handling still runs.
            if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            } else if(fabView.fabMenu.isOpen()){
                fabView.fabMenu.close(true, false);
                return;
            }
        } catch (Exception e) {
        }
        handleBackPress(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This try covers the whole view setup. If any step throws, the steps after it are
        // skipped, but the bus registration and code below still run.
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
            // Scales the layout against the reference size 1134 by 720.
            new ASSL(this, drawerLayout, 1134, 720, false);

            alphaRatio = getResources().getDisplayMetrics().density;

            fragmentContainer = ((RelativeLayout) findViewById(R.id.relativeLayoutContainer));

			// The flag is restored only if the saved state has the key, so a fresh start keeps
			// false.
			if (savedInstanceState != null && savedInstanceState.containsKey("showingEarlyBirdDiscount")) {
                showingEarlyBirdDiscount = savedInstanceState.getBoolean("showingEarlyBirdDiscount");
            }

            try {
                bus = ((MyApplication) getApplication()).getBus();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Both coordinates are exactly zero only when no location has been set, so the
                // login position is used instead.
                if (Utils.compareDouble(Data.latitude, 0d) == 0 && Utils.compareDouble(Data.longitude, 0d) == 0) {
                    Data.latitude = Data.loginLatitude;
                    Data.longitude = Data.loginLongitude;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            resetSearchState();

            String clientId = getIntent().getStringExtra("last_opened_client_id");

            // Intent extras override the location. Without them, the coordinates set just above
            // are used.
            double lati = getIntent().getDoubleExtra("latitude", Data.latitude);
            double longi = getIntent().getDoubleExtra("longitude", Data.longitude);

            LatLng latLng = new LatLng(lati, longi);

            // Resets the stored last address to an empty JSON object on each create.
            Prefs.with(FreshActivity.this).save("sp_fresh_last_address_obj", "{}");

            setLatLng(latLng);

            titleText = (TextView) findViewById(R.id.textViewMinOrder);
			titleText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(getAppType()  == 2 && Data.getMealsData()!=null && Data.getMealsData().getDeepLinkData()!=null && !TextUtils.isEmpty(Data.getMealsData().getDeepLinkData().getText())){
						try {
							Data.deepLinkIndex = Integer.parseInt(Data.getMealsData().getDeepLinkData().getDeepIndex());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// This check starts a new if rather than continuing the type-2 chain. So
					// handleDeepLink below also runs after the type-2 branch sets the index.
					if(getAppType()  == 8 && getMenusFragment()!=null && getMenusFragment().getDeepLinkData()!=null && !TextUtils.isEmpty(getMenusFragment().getDeepLinkData().getText())){
						try {
							Data.deepLinkIndex = getMenusFragment().getDeepLinkData().getDeepIndex();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					else if(getAppType()  == 6 && Data.getDeliveryData()!=null && Data.getDeliveryData().getDeepLinkData()!=null && !TextUtils.isEmpty(Data.getDeliveryData().getDeepLinkData().getText())){
						try {
							Data.deepLinkIndex = Integer.parseInt(Data.getDeliveryData().getDeepLinkData().getDeepIndex());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					else{
						handleDeepLink();
					}
				}
			});
            bottomBarView = findViewById(R.id.topBarMain);


            menuBar = new MenuBar(this, drawerLayout);

            topBar = new TopBar(this, drawerLayout);

            fabView = new FABViewTest(this, findViewById(R.id.relativeLayoutFABTest));

            // Delayed by one second so the FAB state refresh happens after the first layout. The
            // null check guards against the field being gone.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(fabView!=null) {
                        fabView.refreshFabState();
                    }
                }
            }, 1000);


            topBar.etSearch.addTextChangedListener(searchWatcher);
            topBar.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        FreshActivity.this.getMenusFragment().search(FreshActivity.this.topBar.etSearch.getText().toString().trim());
                        Utils.hideKeyboard(FreshActivity.this, topBar.etSearch);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the keyboard's default action run after the search.
                    return false;
                }
            });


            cartSelectedLayout = new MenusCartSelectedLayout(this, findViewById(R.id.vMenusCartSaved));
            cartSelectedLayout.setVisibility(View.GONE);

            // The checkout bar stays transparent until onPostCreate makes it visible and measures
            // it.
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
                    // Opening the right drawer resets isCartEmpty.
                    if(drawerView.equals(llRightDrawer)){
                        isCartEmpty = false;
                    }
                    Utils.hideKeyboard(FreshActivity.this);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (menuBar != null) {
                        FreshActivity.this.menuBar.getMenuListView().scrollToPosition(0);
                    }

                    Utils.hideKeyboard(FreshActivity.this);

                    // Closing the right drawer applies any filter changes: the menus list, the
                    // filter fragment and the badge are refreshed.
                    if (drawerView.equals(llRightDrawer)) {
                        refreshMenusFragment();
                        if(getMenusFilterFragment()!=null){
                            getMenusFilterFragment().updateFilters(false);
                        }
                        topBar.filterBadge.setVisibility(hasAnyItems() ? View.VISIBLE : View.GONE);
                    }
                }
            });



            View.OnClickListener cartVisibleListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideKeyboard(FreshActivity.this, topBar.etSearch);
                    int ft = Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.defaultAppType);
                    // clearCart() runs before the totals are read, so the check below sees the
                    // cart state after it.
                    clearCart();
                    // Opens the cart only when the second value of getCartTotals() is positive.
                    // Otherwise a toast shows.
                    if(getCartTotals().second>0){
                        // The addon screen opens first, and only if it is not already open and
                        // subcategories exist. After that the click goes straight to checkout.
                        if(getMealAddonItemsFragment() == null && hasSubCategories()){
                            getTransactionUtils().openMealAddonItemsFragment(FreshActivity.this, fragmentContainer);
                        }else{
                            openCheckout(ft, false);
                        }

                        if (getCurrentFragment() != null
                                && getCurrentFragment() instanceof VendorMenuFragment) {
                            GAUtils.trackEvent(getServiceLabel(), "Restaurant Home ", "Cart Clicked ");
                        }
                        else {
                            if (getCurrentFragment() instanceof FreshFragment) {
                                if(getFreshFragment().getSelectedCategory() != null)
                                    GAUtils.trackEvent("Fresh ", getFreshFragment().getSelectedCategory().getName(), "Cart Clicked ");
                            } else {
                                GAUtils.trackEvent(getServiceLabel(), "Home ", "Cart Clicked ");
                            }
                        }
                    } else {
                        Utils.showToast(FreshActivity.this, getResources().getString(R.string.your_cart_is_empty));
                    }
                }
            };


            llCheckoutBar.setOnClickListener(cartVisibleListener);


            applyClientType(clientId, true);

            LocalBroadcastManager.getInstance(FreshActivity.this).registerReceiver(cartBroadcastReceiver, createCartIntentFilter());
            showPushDialog();
            DeepLinkAction.openDeepLink(this, getCurrentLatLng());
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Kept outside the setup try so that registration is still attempted if setup failed.
            // If getBus() threw, bus is null and the exception is caught here.
            bus.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initCollapsingViews();



		// A zero delay still defers the tutorial launch until after onCreate and the current
		// message finish.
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

        // The chat bundle is consumed once and then cleared, so a later create won't replay it.
        if(Data.getChatNotificationBundle() != null) {
            HippoNotificationConfig.a(this, Data.getChatNotificationBundle());
            Data.setChatNotificationBundle(null);
        }

        // Forwards keyboard events to whatever keyboardStateHandler is set. With none set, events
        // are dropped.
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

        // The listener starts inactive and does nothing until something activates it.
        keyboardListener.setActive(false);

        fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    protected void onDestroy() {
        // The cache cleanup service starts before any teardown, so it is not stopped by exceptions
        // below.
        startService(new Intent(FreshActivity.this, DeleteCacheIntentService.class));
        try {

            if(handler!=null){
                // Drops every pending post on this handler, including delayed runnables, so none
                // run after destroy.
                handler.removeCallbacksAndMessages(null);
            }

            bus.unregister(FreshActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The receiver is unregistered outside the try, so a failed bus unregister does not leave
        // it registered.
        LocalBroadcastManager.getInstance(FreshActivity.this).unregisterReceiver(cartBroadcastReceiver);
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        try {
            if (intent.getExtras() != null)
                if (intent.getExtras().containsKey("FUGU_CUSTOM_ACTION_PAYLOAD")) {
                    product.clicklabs.jugnoo.utils.Log.i(logTag, "onNewIntent: Fugu Broadcast received");
                    String result = intent.getStringExtra("FUGU_CUSTOM_ACTION_PAYLOAD");
                    FuguCustomActionModel fuguChatActionModel = gson.fromJson(result, FuguCustomActionModel.class);
                    // A null or -1 deep index means the payload carries no link, and nothing else
                    // happens.
                    if (fuguChatActionModel.getDeepIndex() != null && fuguChatActionModel.getDeepIndex() != -1) {
                        Data.deepLinkIndex = fuguChatActionModel.getDeepIndex();
                        // Ride-history links also carry an order id and are opened under the FEED
                        // product type.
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
            // With autoRefresh on, the checkout's cart items are pushed before the carts are
            // saved.
            if (autoRefresh) {
                if (getFreshCheckoutFragment() != null) {
                    updateCartItems(null);
                }
            }
            // Restaurant mode is checked first. Types 1 and 2 save the active cart, and other
            // types skip the per-mode save.
            if(isRestaurantMode()){
                getCurrentCart().save();
            }else if(getAppType() == 2 || getAppType() == 1){
                getActiveCart().save();
            }
            resetItemSelection();
            persistCarts();
            // Filter preferences are persisted only in restaurant mode.
            if(isRestaurantMode()) {
                saveFilterPreferences();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // A failed payment is still reported to the server, with -1 as both the payment id and the
        // signature.
        sendPaymentToServer("-1", "-1");
    }

    @Override
    public void onPaymentSuccess(String orderId, PaymentData paymentData) {
        sendPaymentToServer(paymentData.getPaymentId(), paymentData.getSignature());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // The bar is made visible for one layout pass so it gets measured, then hidden in the
        // posted runnable. The measured height is read but not stored.
        if (llCheckoutBar != null) {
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
            // Posted so the height is set after the first layout, once the layout params exist.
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
            // Posted so the label is set after the view is laid out.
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
    
}
