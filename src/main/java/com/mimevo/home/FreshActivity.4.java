package com.mimevo.home;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.mivevex.pay.activities.PaySDKUtils;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.adapters.FreshSortingAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.SortSelection;
import com.mimevo.commoncalls.ApiFetchRestaurantMenu;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.dialogs.FreshSortDialog;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.feed.ui.views.TypeWriterTextView.Typewriter;
import com.mimevo.fragments.AddToAddressBookFragment;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealAddonItemsFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFilterFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.MerchantInfoFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.pros.ui.fragments.ProsCheckoutFragment;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SortResponseModel;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.DeepLinkAction;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;

public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory,
		PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

	private MenusResponse.Category selectedCategory;
	private PaymentOption paymentOption;
	private boolean refreshPending;
	private Item selectedItem;
	private FetchFeedbackResponse.Review currentReview;
	private MenusResponse.Vendor vendor;
	protected Bus bus;
	private MenusResponse menusResponse;
	private MenusResponse.KeyValuePair selectedKeyValue;
	public int sortIndexMeals;
	private LatLng selectedLatLng;
	private VendorMenuResponse vendorMenuResponse;
	private PaySDKUtils paySdkUtils;
	public AppBarLayout appBarLayout;
	private Toolbar toolbar;
	private CoordinatorLayout coordinatorLayout;
	private DeliveryAddressView deliveryAddressView;
	public CallbackManager callbackManager;
	private OrderViaChatData orderViaChatData;
	public boolean isAutoTime;
	private DeliveryAddressModel deliveryAddressModel;
	public CollapsingToolbarLayout collapsingToolbarLayout;
	private View headerView;
	private State scrollState;
	private Typewriter typewriterTextView;
	public TextView textViewPrimary;
	private ImageView imageViewHeader;
	public TextView textViewSecondary;
	public int scrollOffset;
	public TextView textViewTertiary;
	public LinearLayout linearLayoutHeader;
	private boolean appBarLocked;
	private RelativeLayout relativeLayoutHeader;
	private boolean useCustomClientId;
	public LinearLayout linearLayoutFooter;
	public RelativeLayout addressBar;
	public ImageView imageViewFooter;
	public TextView textViewAddress;
	private int cartCount2;
	public int headerHeight;
	private KeyboardLayoutListener keyboardLayoutListener;
	private Handler handler;
	private KeyboardLayoutListener.KeyBoardStateHandler keyboardStateHandler;
	private String searchText;
	private VendorDirectSearch vendorSearch;
	private ApiFetchRestaurantMenu menuFetcher;
	private DrawerLayout drawerLayout;
	private String selectedTabName;
	private AppCart appCart;
	LinearLayout llCheckoutBar;
	private RelativeLayout fragmentContainer;
	private String selectedFilterName;
	private AppCart mealsCart;
	public TextView titleText;
	private Integer selectedId;
	private MenuBar menuBar;
	private DeliveryStore deliveryStore;
	private TopBar topBar;
	private boolean pendingCheckout;
	private PlaceOrderResponse placeOrderResponse;
	private FABViewTest fabView;
	private FreshSortDialog sortDialog;
	private ProductsResponse productsResponse;
	private MenusCartSelectedLayout cartSelectedLayout;
	private UserCheckoutResponse userCheckoutResponse;
	private MenusCart menusCart;
	private MenusCart deliveryCart;
	public View viewAlpha;
	private boolean orderPlaced;
	private ArrayList<SortResponseModel> sortList = new ArrayList<>();
	public boolean isFirstLaunch = false;
	public int sortIndexFresh = -1;
	public int sortIndexMenus = -1;
	public boolean addressConfirmed = false;
	private boolean refreshAllowed = true;
	private DeepLinkAction deepLinkAction;
	private int currentTabIndex;
	private boolean menusLoaded;
	private ArrayList<FilterCuisine> filterCuisines;
	private ArrayList<MenusResponse.KeyValuePair> keyValueList;
	private ArrayList<MenusResponse.KeyValuePair> quickFilterList;
	private boolean deliveryPending;
	private TextWatcher searchTextWatcher;
	private Gson gson;
	private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
	private int previousOffset;

	/**
	 * shouldIgnoreBack treats only IDLE as settled.
	 */
	public enum State {
		EXPANDED,
		COLLAPSED,
		IDLE
	}

	public static class OrderViaChatData {
		private LatLng location;
		private String vendorName;
		private String addressText;
		private String name;
		private int vendorId;

		public OrderViaChatData(LatLng location, String vendorName, String addressText,
								String name, int vendorId) {
			this.location = location;
			this.vendorName = vendorName;
			this.addressText = addressText;
			this.name = name;
			this.vendorId = vendorId;
		}

		public String getName2() {
			return name;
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

		/**
		 * This constructor leaves name null, so getName2 returns null for objects built with it.
		 */
		public OrderViaChatData(LatLng location, String vendorName, String addressText,
								int vendorId) {
			this.location = location;
			this.vendorName = vendorName;
			this.addressText = addressText;
			this.vendorId = vendorId;
		}
	}

	public void addFragmentToContainer() {
		getTransactionUtils().addHomeFragment(this, fragmentContainer);
	}

	/**
	 * A vendor that has items in the active cart takes priority. The saved vendor id is used only
	 * when no vendor has items.
	 */
	public Integer getSelectedVendorId() {
		Set<Integer> vendorId = getActiveCart().getVendorCartMap().keySet();

		// Returns the first vendor that has items, in the order the cart map's key set yields
		// them.
		for (Integer id : vendorId) {
			if (getActiveCart().getVendorItems(id).size() > 0) {
				return id;
			}

		}

		// The saved id is read only once. It is reset to -1 right away, so a second call returns 0
		// unless the cart has items.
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
	 * Sets the address bar's bottom margin from what sits below it, and gives the FAB menu the
	 * same margin. Any exception, such as a null view, is printed and the layout is left as it
	 * was.
	 */
	public void updateAddressBarMargins() {
		try {
			boolean isCartVisible = cartSelectedLayout != null && cartSelectedLayout.getRootLayout().getVisibility() == View.VISIBLE;
			boolean isHeaderVisible = titleText.getVisibility() == View.VISIBLE;
			// Calculate margin based on cart and header visibility
			float marginBottomDp = (isCartVisible ? 70 : 20) + (isHeaderVisible ? 25 : 0);
			fabView.setMenuMarginBottom(marginBottomDp); // Update the FAB button margin
			// Convert dp to pixels
			int marginPx = (int) (marginBottomDp * getResources().getDisplayMetrics().density + 0.5f);
			// Get layout params of addressBar
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addressBar.getLayoutParams();
			// Reset left and top margins, scale the right margin, set the computed bottom margin
			params.leftMargin = 0;
			// Both the absolute and the relative margins are written so they agree whichever side
			// is treated as start.
			params.setMarginStart(0);
			params.topMargin = 0;
			params.rightMargin = (int) (40 * ASSL.getScaleX());
			params.setMarginEnd((int) (40 * ASSL.getScaleX()));
			params.bottomMargin = marginPx;
			// Apply updated params to addressBar
			addressBar.setLayoutParams(params);
			addressBar.invalidate(); // Refresh layout
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DeliveryStore getPreviousVendor() {
		return Paper.book().read("db_previous_vendor", null);
	}

	public VendorDirectSearch getVendorDirectSearch(){
		return vendorSearch;
	}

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
			// Splits only on a comma followed by exactly one space. "a,b" stays a single entry and
			// is dialled as one number.
			String[] phoneNumbers = getVendor().getPhoneNumbers().split("\\,\\ ");
			// With a single number the call starts at once and no chooser dialog is shown. A null
			// vendor throws here and is caught, so nothing happens.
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

	public MenusResponse.Vendor getVendor() {
		return vendor;
	}

	/**
	 * Back is handled only when a scrollable fragment is on top, the scroll state is IDLE and
	 * cartCount2 is not -1. In every other case it is ignored.
	 */
	public boolean shouldIgnoreBack() {
		return getCurrentFragment() == null ||
				!isScrollableFragment(getCurrentFragment()) || this.scrollState != State.IDLE || cartCount2 == -1;
	}

	public MealFragment getMealFragment() {
		return (MealFragment) getSupportFragmentManager()
				.findFragmentByTag(MealFragment.class.getName());
	}

	public void hideCartSelectedLayout() {
		cartSelectedLayout.setVisibility(View.GONE);
		updateAddressBarMargins();
	}

	public boolean handleBackPress() {
		if (isRestaurantMode()) {
			return navigateBack(-1, null, null);
		}
		return validateCartVendor();
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	public void openShareScreen() {
		startActivity(new Intent(this, ShareActivity.class));
		overridePendingTransition(production.momo.customer.R.anim.right_in, production.momo.customer.R.anim.right_out);
	}

	public void clearFreshCart() {
		// The stored cart and the previous vendor are deleted before the cart is reloaded for the
		// client id, and clearCart runs last.
		Paper.book().delete("db_fresh_cart");
		Paper.book().delete("db_previous_vendor");
		loadCartForClient(Config.getFreshClientId(), true);
		clearCart();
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
				getWindow().setSoftInputMode(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LatLng getSelectedLatLng() {
		return selectedLatLng;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	public void popToRootFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		for (int i = 0; i < fragmentManager.getBackStackEntryCount() - 1; i++) {
			fragmentManager.f();
		}
	}

	/**
	 * The cart is loaded for the client id only when the cart chosen for the current app type is
	 * null. App type 4 uses menusCart and every other type uses deliveryCart.
	 */
	public MenusCart getCurrentCart() {
		if ((getAppType() == 4 ? menusCart : deliveryCart) == null) {
			loadCartForClient(Config.getClientId(this), true);
		}
		return getAppType() == 4 ? menusCart : deliveryCart;
	}

	/**
	 * filterCuisines and keyValueList must be non-null, or this throws.
	 */
	public boolean hasAnyItems() {
		return selectedKeyValue != null || filterCuisines.size() > 0 ||
				keyValueList.size() > 0;

	}

	public void clearMealsCart() {
		Paper.book().delete("db_meals_cart");
		Paper.book().delete("db_previous_vendor");
		loadCartForClient(Config.getMealsClientId(), true);
		clearCart();
	}

	public MenusCartSelectedLayout getCartSelectedLayout() {
		return cartSelectedLayout;
	}

	/**
	 * Looks at the second category, index 1, so at least two categories are needed. The first one
	 * is never checked for sub items.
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
	 * The checkout or addon fragment gets to reset its own view first. Only when neither is
	 * present are the loaded quantities zeroed here.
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
						Iterator<Category> iterator = getProductsResponse().getCategories().iterator();
						while (iterator.hasNext()) {
							for (SubItem subItem : iterator.next().getSubItems()) {
								// Only sub items with a positive quantity are zeroed and saved, so
								// untouched items are not written to the cart again.
								if (subItem.getQuantity().intValue() > 0) {
									subItem.setQuantity(Integer.valueOf(0));
									saveSubItemToCart(subItem);
								}
							}
						}
					}
					getCartTotals();
				}
			}
			// Runs in every branch, after the view state has been reset, so the stored meals cart
			// is removed last.
			clearMealsCart();
			clearCart();
			getCartTotals();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
		} else return Config.getClientId(this);
	}

	public MenusFragment getMenusFragment() {
		return (MenusFragment) getSupportFragmentManager()
				.findFragmentByTag(MenusFragment.class.getName());
	}

	public boolean isRestaurantMode() {
		return getAppType() == 4 || getAppType() == 8;
	}

	/**
	 * The app type is captured when the dialog is built. The delete branch therefore uses that
	 * value even if the preference changes before the user taps.
	 */
	public void showDeleteCartDialog() {
		final int appType = Prefs.with(this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
		DialogPopup.alertPopupTwoButtonsWithListeners(this, "", getResources().getString(production.momo.customer.R.string.delete_fresh_cart_message),
				getResources().getString(production.momo.customer.R.string.delete),
				getResources().getString(production.momo.customer.R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The open checkout fragment is told first, or else the addon fragment,
						// and only then is the stored cart cleared.
						FreshCheckoutMergedFragment checkoutFragment = FreshActivity.this.getFreshCheckoutFragment();
						if (checkoutFragment != null) {
							checkoutFragment.onCartCleared();
						} else {
							MealAddonItemsFragment addonItemsFragment = FreshActivity.this.getMealAddonItemsFragment();
							if (addonItemsFragment != null) {
								addonItemsFragment.onCartCleared();
							}
						}
						// App type 1 clears the fresh cart and 3 clears the grocery cart. App
						// types 4 and 8 clear the reorder cart. Every other value falls through to
						// the meals cart.
						if (appType == 1) {
							FreshActivity.this.clearFreshCart();
						} else if (appType == 3) {
							FreshActivity.this.clearGroceryCart();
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
	 * Returns a reversed copy of the current vendor's items. If any step throws, an empty list is
	 * returned.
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
	 * Enabled unless the tag is exactly the string "Disabled". A null tag counts as enabled.
	 */
	public boolean isViewAlphaEnabled() {
		return viewAlpha.getTag() == null || !viewAlpha.getTag().equals("Disabled");
	}

	/**
	 * Needs at least one back stack entry whose name is not null. Only the top entry is checked.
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

	public AddToAddressBookFragment getAddToAddressBookFragment() {
		return (AddToAddressBookFragment) getSupportFragmentManager()
				.findFragmentByTag(AddToAddressBookFragment.class.getName());
	}

	/**
	 * A null store falls back to the persisted previous vendor. If that is also null, the lookup
	 * repeats on every call.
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

	/**
	 * App type 2 always gets 0. For other types, the preference is read once and cached, so later
	 * changes to it are not seen here.
	 */
	public Integer getVendorId() {
		if(getAppType() == 2) return 0;
		if (selectedId == null) {
			selectedId = Prefs.with(this).getInt("sp_vendor_id", 0);
		}
		return selectedId;
	}

	public boolean isAppBarLocked() {
		return appBarLocked;
	}

	@Override
	public Handler getHandler() {
		// Created lazily. A Handler built with no arguments binds to the looper of the thread that
		// makes the first call.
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
		return Prefs.with(this).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
	}

	public OrderViaChatData getOrderViaChatData() {
		return orderViaChatData;
	}

	/**
	 * If the setting is missing, isAutoTime keeps its previous value, which is false unless set
	 * before.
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
		titleText.setVisibility(View.GONE);
		getTransactionUtils().openDeliveryAddressFragment(this, getMainRelativeLayout(),
				isMealOrMenuFragment(getCurrentFragment()));
		GAUtils.trackEvent(getServiceLabel(), "Home ", "Delivery Address Clicked ");
	}

	/**
	 * App type 2 uses mealsCart. Every other type uses appCart.
	 */
	public AppCart getActiveCart() {
		return (getAppType() == 2) ? mealsCart : appCart;
	}

	public PaymentOption getPaymentOption() {
		// Falls back to CASH while no option has been chosen.
		return paymentOption == null ? PaymentOption.CASH : paymentOption;
	}

	public boolean hasDeliveryPending() {
		return deliveryPending;
	}

	public PlaceOrderResponse getPlaceOrderResponse() {
		// Read from storage only while the field is null. A null result is read again on the next
		// call.
		if (placeOrderResponse == null) {
			placeOrderResponse = (PlaceOrderResponse) Paper.book().read("db_place_order_resp");
		}
		return placeOrderResponse;
	}

	// Opens checkout shortly after an app switch that asked for the cart, once the data is loaded
	public void handleAppSwitchCart() {
		// A missing app_switch_bundle throws here and is caught, so no checkout is opened.
		try {
			Bundle bundle = getIntent().getBundleExtra("app_switch_bundle");
			boolean isCartSwitch = bundle.getBoolean("app_cart_switch_bundle", false);
			if (isCartSwitch) {
				// The delay of 400 ms gives the data a moment to load. If no categories are
				// present by then, isFirstLaunch is set so a later step can handle the request.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// App type 8 is checked here first against the products response. It
							// reaches the vendor menu branch only if that response has no
							// categories.
							if (getAppType() != 4 && productsResponse != null
									&& productsResponse.getCategories() != null) {
								// The cart is cleared before the checkout bar is clicked in both
								// branches.
								clearCart();
								llCheckoutBar.performClick();
							} else if (isRestaurantMode() && getVendorMenuResponse() != null
									&& getVendorMenuResponse().getCategories() != null) {
								clearCart();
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
	 * Returns -1 when reading the count fails, for example when the active cart is null.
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
		// Needs both a pending deep link action and a menu bar.
		if (deepLinkAction != null && menuBar != null) {
			DeepLinkAction.openDeepLink(this, getCurrentLatLng());
		}
	}

	/**
	 * Returns -1 when no category is selected.
	 */
	public int getCategoryId() {
		return selectedCategory == null ? -1 : selectedCategory.getId();
	}

	public ProductsResponse getProductsResponse() {
		return productsResponse;
	}

	/**
	 * App type 2 stores the position in sortIndexMeals and 4 stores it in sortIndexMenus. Type 3
	 * and all others share sortIndexFresh.
	 */
	public void openSortDialog() {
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
				// The selection is posted on the bus before the dialog is dismissed.
				getBus().post(new SortSelection(position));
				if (sortDialog != null) {
					sortDialog.dismiss();
				}
			}
		}, production.momo.customer.R.style.Feed_Popup_Theme, this, sortList);
		sortDialog.showBelow(topBar.sortButton);
		if (getAppType() == 4 && getCurrentFragment() instanceof VendorMenuFragment) {
			GAUtils.trackEvent(getServiceLabel(), "Restaurant Home ", "Sort Button Clicked ");
		} else if (getAppType() == 1 && getFreshFragment() != null && getFreshFragment().getSelectedSubCategory() != null) {
			GAUtils.trackEvent("Fresh ", getFreshFragment().getSelectedSubCategory().getSubCategoryName(), "Sort Button Clicked ");
		}
	}

	public MenusResponse.Category getSelectedCategory() {
		return selectedCategory;
	}

	public ProsCheckoutFragment getProsCheckoutFragment() {
		return (ProsCheckoutFragment) getSupportFragmentManager().findFragmentByTag(ProsCheckoutFragment.class.getName());
	}

	public void openFilterDrawer() {
		GAUtils.trackEvent(getServiceLabel(), "Home ", "Filter Button Clicked ");
		drawerLayout.g(8388613);
	}
}
