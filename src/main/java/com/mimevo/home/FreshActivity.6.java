package com.mimevo.home;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.CallbackManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.SortSelection;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.dialogs.FreshSortDialog;
import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.feed.ui.views.TypeWriterTextView.Typewriter;
import com.mimevo.fragments.DeliveryAddressesFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.RestaurantAddReviewFragment;
import com.mimevo.fragments.RestaurantImageFragment;
import com.mimevo.fragments.RestaurantReviewsListFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.retrofit.model.DeliveryAddress;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SubItemCompareAtoZ;
import com.mimevo.retrofit.model.SubItemComparePriceHighToLow;
import com.mimevo.retrofit.model.SubItemComparePriceLowToHigh;
import com.mimevo.retrofit.model.SubItemComparePriority;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.ItemCompareAtoZ;
import com.mimevo.retrofit.model.menus.ItemComparePriceHighToLow;
import com.mimevo.retrofit.model.menus.ItemComparePriceLowToHigh;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.DeepLinkAction;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory,
		PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

	private RelativeLayout fragmentContainer;
	public RelativeLayout relativeLayoutSlider;
	public RelativeLayout rlSliderContainer;
	private TopBar topBar;
	private MenuBar menuBar;
	private DeepLinkAction deepLinkAction;
	protected Bus bus;
	private String currencyCode;
	private long animationDuration;

	private MenusCartSelectedLayout cartSelectedLayout;
	private SuperCategoriesData superCategories;
	public int selectedPosition;
	private int storeId;
	private MenusResponse.Vendor vendor;
	public boolean cartLoaded;
	private List<Integer> selectedIds;
	private AppCart appCart;
	private String addressId = "";
	private int addressId2 = 0;
	private SearchResult searchResult;
	private String addressType = "", searchQuery = "";
	private OrderViaChatData orderViaChatData;
	private Gson gson;
	private int offsetRange;
	public ImageView arrowImage;
	public LinearLayout linearLayoutContainer;
	public float alphaRatio = 0.0f;
	public TextView sliderText, tvSlide;
	public View viewAlpha;
	public CallbackManager callbackManager;
	private FABViewTest fabView;
	private DrawerLayout drawerLayout;
	private ProductsResponse productsResponse;
	private boolean filterApplied;
	private ArrayList<FilterCuisine> filterCuisines;
	private FreshSortDialog sortDialog;
	private MenusResponse.KeyValuePair selectedKeyValue;
	private ArrayList<MenusResponse.KeyValuePair> keyValueList;
	private ArrayList<FilterCuisine> cuisineFiltersCopy;
	private ArrayList<MenusResponse.KeyValuePair> keyValueListCopy;
	private PromoCoupon promoCoupon;

	private DeliveryStore deliveryStore;
	public int currentTabType = -1;

	private ApiAddHomeWorkAddress addHomeWorkApi;

	private boolean cartSyncPending;

	private MenusCart menusCart, deliveryCart;
	private boolean showingEarlyBirdDiscount;
	private PlaceOrderResponse placeOrderResponse;
	private PaymentOption paymentOption;
	private DeliveryAddress deliveryAddress;
	private Slot selectedSlot;
	private boolean isMenusOpen;
	private PushDialog pushDialog;
	private ApiFetchWalletBalance walletBalanceApi;
	private ImageView headerImage;
	public AppBarLayout appBarLayout;
	private CoordinatorLayout coordinatorLayout;
	private UserCheckoutResponse userCheckoutResponse;
	private OfferingsVisibilityController offeringsController;
	private Runnable exitRunnable;
	private int backPressCount;
	private Runnable hideCheckoutRunnable;
	private Runnable deferredRunnable;
	private DeliveryAddressView deliveryAddressView;
	private MenusResponse.Category category;
	private FetchFeedbackResponse.Review review;
	private int mapZoom;
	private View addPostView;
	private Typewriter typewriter;
	private PaytmRechargeDialog paytmDialog;
	private DeliveryAddressModel deliveryAddressModel;
	private KeyboardLayoutListener keyboardListener;

	public class DeliveryAddressModel {
		@Expose
		@SerializedName("address")
		private String address;
		@Expose
		@SerializedName("latitude")
		private Double latitude;
		@Expose
		@SerializedName("longitude")
		private Double longitude;
		@Expose
		@SerializedName("id")
		private Integer id;
		@Expose
		@SerializedName("type")
		private String type;

		/**
		 * latlng must be non-null; both coordinates are copied into boxed fields for Gson.
		 */
		public DeliveryAddressModel(String address, LatLng latlng, int id, String addressType) {
			this.address = address;
			this.latitude = latlng.latitude;
			this.longitude = latlng.longitude;
			this.id = id;
			this.type = addressType;
		}

		public String getAddress() {
			return address;
		}

		/**
		 * Both coordinates must be present, since they are unboxed into the LatLng.
		 */
		public LatLng getLatLng() {
			return new LatLng(latitude, longitude);
		}

		public String getType() { return type; }

		/**
		 * Returns the stored id unboxed, so it needs a non-null id.
		 */
		public int getId2() {
			return id;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Data.setLastActivity(FreshActivity.this);
			checkAutoTimeEnabled();
			HomeActivity.checkLocation(this, getCurrentLatLng());
			if(!HomeActivity.checkIfUserDataNull(this)) {
				menuBar.refresh();
				try {
					// The profile image is loaded only for app type 6. A load failure is caught on
					// its own so the rest of onResume still runs.
					if (getAppType() == 6) {
						int px2 = getResources().getDimensionPixelSize(R.dimen.dp_40);
						Picasso.with(FreshActivity.this).load(Data.userData.userImage).transform(new CircleTransform()).resize(px2, px2).centerCrop()
								.placeholder(R.drawable.placeholder_img).into(headerImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// App type 6 skips the wallet balance check.
				if (getAppType() != 6) {
					checkWalletBalance(FreshActivity.this);
				}

				// Restarts the periodic updater with a 10 000 ms (10 s) interval on every resume.
				getPeriodicUpdater().start(this, 10000L);

				// The FAB shows only when the user setting (default 1) and the user data flag are
				// both 1 and one of the listed home fragments is visible. If it is enabled but
				// none is visible, its state is left as it was.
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
						// An opened FAB menu is never changed here, whether showing or hiding.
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

				// A missing pref parses as "{}", which gives a null id and takes the first branch.
				// An id of -10 is handled the same way: fall back to the device location and clear
				// the saved address.
				SearchResult sr = gson.fromJson(Prefs.with(this).getString("sp_fresh_last_address_obj", "{}"), SearchResult.class);
				if (sr.getId() == null || sr.getId() == -10) {
					setLatLng(new LatLng(Data.latitude, Data.longitude));
					setAddressName("");
					// This is read before setSelectedIndex(0) runs, so the comparison below uses
					// the address id held on entry.
					int prevAddressId = getAddressId();
					setSelectedIndex(0);
					setAddressText("");
					Prefs.with(FreshActivity.this).save("sp_fresh_last_address_obj", "{}");
					DeliveryAddressModel model = getDeliveryAddressModel();
					// The stored cart address is re-saved with id 0 and an empty type only when it
					// points at the address being dropped. A cart address for any other id is left
					// untouched.
					if(model != null && model.getId2() == prevAddressId) {
						saveDeliveryAddress(model.getAddress(), model.getLatLng(), 0, "");
					}

					fetchAddressForLocation(getCurrentLatLng(), getAppType());
				} else if (sr.getId() > 0 && sr.getId() == getAddressId()) {
					setLatLng(sr.getLatLng());
					setAddressName(sr.getName());
					setAddressText(sr.getAddress());
					int prevAddressId = getAddressId();
					DeliveryAddressModel model = getDeliveryAddressModel();
					if(model != null && model.getId2() == prevAddressId) {
						saveDeliveryAddress(model.getAddress(), model.getLatLng(), 0, "");
					}
				} else {
					// A nearby saved address is looked up only when no address is selected (id 0).
					// If none is found, nothing changes.
					if(getAddressId() == 0) {
						sr = HomeUtil.getNearbySavedAddress(this, getCurrentLatLng(), false);
						if (sr != null) {
							setAddressName(sr.getName());
							setLatLng(sr.getLatLng());
							setSelectedIndex(sr.getId());
							setAddressText(sr.getAddress());
							updateLocationText();
							saveLastAddress(getAppType());
						}
					}
				}
			}

			// One-shot flag: user info is refreshed once and the flag is cleared so later resumes
			// skip it.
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
		// Only the early bird flag is saved here. All other state is rebuilt on resume.
		outState.putBoolean("showingEarlyBirdDiscount", showingEarlyBirdDiscount);
	}

	@Subscribe
	public void onSortEvent(SortSelection sortSelection) {
		try {
			Comparator sortIt = null;
			// Positions differ by mode. Restaurant mode uses 0 A-Z, 1 price low to high and 2
			// price high to low. The other mode uses 0 A-Z, 1 popularity, 2 low to high and 3 high
			// to low.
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
				// An unknown position leaves no comparator, so nothing is sorted and no list
				// update is posted.
				if (sortIt == null) {
					return;
				}
				try {
					for (Category category : getVendorMenuResponse().getCategories()) {
						// Lists are sorted in place. When a category has subcategories, only their
						// item lists are sorted and the category's own items are skipped.
						if (category.getSubcategories() != null) {
							for (Subcategory subCategory : category.getSubcategories()) {
								Collections.sort(subCategory.getItems(), sortIt);
							}
						} else if (category.getItems() != null) {
							Collections.sort(category.getItems(), sortIt);
						}
					}
					// Posted only when every list sorted without throwing. A failure partway
					// leaves earlier lists already sorted, with no update posted.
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
				// An unknown position in this mode likewise returns with nothing sorted and no
				// update posted.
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

	/**
	 * Clears the cart, search, slot, payment, order response and address for the current app type,
	 * then pops every fragment.
	 */
	public void resetDeliveryState() {
		// Stays true until the 300 ms task below resolves the location again.
		cartSyncPending = true;
		resetCartForType(getAppType());
		searchQuery = "";
		selectedSlot = null;
		paymentOption = null;
		setPlaceOrderResponse(null);
		Data.setAddressFetched(false);
		setAddressName("");
		setLatLng(null);
		setSelectedIndex(0);
		Prefs.with(this).save("sp_fresh_last_address_obj", "{}");
		setAddressText("");

		// Runs after the current message so the slider is reset once the steps below have run.
		// Errors are ignored.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					resetSlider();
				} catch (Exception e) {
				}
			}
		}, 100);
		// Must run before the delayed task, which reads "sp_apptype" back when it resolves the
		// location.
		saveAppTypePrefs(false);
		popAllFragments();
		getCartTotals();
		// The 300 ms delay places location resolution and clearing of the pending flag after the
		// fragment pops and cart totals above.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resolveLocation(Prefs.with(FreshActivity.this).getInt("sp_apptype", Data.defaultAppType));
				cartSyncPending = false;
			}
		}, 300);
		clearSearchFocus();
	}

	public RestaurantImageFragment findRestaurantImageFragment() {
		return (RestaurantImageFragment) getSupportFragmentManager().findFragmentByTag(RestaurantImageFragment.class.getName());
	}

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
		this.deliveryAddressView = new DeliveryAddressView(this, view);
		setupDeliveryAddressClick();
	}

	@Override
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
			// customer key, and every other type reads the fresh key.
			deliveryAddressModel = gson.fromJson(Prefs.with(this).getString(key, "{}"), DeliveryAddressModel.class);
		} catch (Exception e) {
		}
		// If parsing throws, the model cached by the previous successful call is returned, or null
		// if there has been none.
		return deliveryAddressModel;
	}

	public int getCartItemCount2() {
		return offsetRange;
	}

	/**
	 * Posted with a 50 ms delay rather than run at once.
	 */
	public void collapseAppBar() {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) (
						(CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
				if (behavior != null) {
					// Feeds the behavior a 1-pixel nested pre-scroll, as if content had scrolled
					// up, which moves the app bar toward collapsed. Nothing happens when the
					// layout params carry no behavior.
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
		rlSliderContainer.setBackgroundResource(R.color.theme_color);
		relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_color_bg);
		sliderText.setVisibility(View.VISIBLE);
		viewAlpha.setAlpha(0f);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvSlide.getLayoutParams();
		// Both the left and start margins are zeroed so the slide label returns to its origin in
		// LTR and RTL layouts.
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

	public void refreshMenuBar2() {
		menuBar.refresh();
		checkWalletBalance(this);
	}

	public DeliveryAddressesFragment findDeliveryAddressesFragment() {
		return (DeliveryAddressesFragment) getSupportFragmentManager().findFragmentByTag(DeliveryAddressesFragment.class.getName());
	}

	public List<Integer> getSelectedIndices() {
		return selectedIds;
	}

	public void loadSavedAddress2() {
		saveDeliveryAddress(getSearchQuery2(), getCurrentLatLng(), getAddressId(), getAddressType());
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	public String getSearchQuery2() {
		return addressId;
	}

	public void saveFilterPreferences() {
		// 1 selects the menus pref keys (app type 4), and 0 selects the delivery customer keys for
		// every other type.
		int appType = (getAppType() == 4) ? 1 : 0;
		// A null selection is saved as an empty-key pair, so the sort pref always holds an object.
		if(selectedKeyValue == null) selectedKeyValue = new MenusResponse.KeyValuePair("");
		Prefs.with(FreshActivity.this).saveObject(appType == 0 ? "sp_delivery_customer_filter_sort_by_obj" : "sp_menus_filter_sort_by_obj", selectedKeyValue, MenusResponse.KeyValuePair.class);
		// After saving, an empty key is turned back into null in memory. On disk "no sort" is an
		// empty-key object, while in the field it is null.
		if(selectedKeyValue != null) {
			if (TextUtils.isEmpty(selectedKeyValue.getKey())) {
				selectedKeyValue = null;
			}
		}

		JsonElement jsonElementCuisine = gson.toJsonTree(filterCuisines, new TypeToken<List<FilterCuisine>>() {
		}.getType());
		// The cuisine list is written only when it serializes to a JSON array. A null list is not
		// saved, and the previous pref stays.
		if (jsonElementCuisine != null) {
			if (jsonElementCuisine.isJsonArray()) {
				JsonElement jsonElementSortBy = jsonElementCuisine.getAsJsonArray();
				Prefs.with(FreshActivity.this).save(appType == 0 ? "sp_delivery_customer_filter_cuisines_gson" : "sp_menus_filter_cuisines_gson",
						jsonElementSortBy.toString());
			}
		}

		JsonElement jsonElementSort = gson.toJsonTree(keyValueList, new TypeToken<List<MenusResponse.KeyValuePair>>() {
		}.getType());
		// The quick-filter list follows the same rule: only a JSON array is written.
		if (jsonElementSort != null) {
			if (jsonElementSort.isJsonArray()) {
				JsonElement jsonElementSort2 = jsonElementSort.getAsJsonArray();
				Prefs.with(FreshActivity.this).save(appType == 0 ? "sp_delivery_customer_filter_quick_obj" : "sp_menus_filter_quick_obj",
						jsonElementSort2.toString());
			}
		}
	}

	public FABViewTest getFabView() {
		return fabView;
	}

	public int getAddressId() {
		return addressId2;
	}

	public void resetItemSelection() {
		if (isRestaurantMode()) {
			saveSelectedItems();
		} else {
			syncCartItems((SubItem) null);
		}
	}

	public FeedAddPostFragment findFeedAddPostFragment() {
		return (FeedAddPostFragment) getSupportFragmentManager().findFragmentByTag(FeedAddPostFragment.class.getName());
	}

	public String getAddressType() {
		return addressType;
	}

	public void onSearchButtonClicked() {
		try {
			if (isRestaurantMode()) {
				if (getCurrentFragment() instanceof MenusFragment) {
					// A negative category id opens a separate search fragment. Otherwise search is
					// toggled inside the menus fragment.
					if (getCategoryId() < 0) {
						getTransactionUtils().openMenusSearchFragment(this, getMainRelativeLayout(), null);
						topBar.title.setVisibility(View.GONE);
						topBar.title.invalidate();
						topBar.setSearchVisible(true);
					} else {
						getMenusFragment().toggleSearch(true, true);
						topBar.title.setVisibility(View.GONE);
						topBar.title.invalidate();
						topBar.setSearchVisible(true);
						GAUtils.event(getServiceLabel(), "Home ", "Search Button Clicked ");
					}
				} else if (getCurrentFragment() instanceof VendorMenuFragment || getCurrentFragment() instanceof RestaurantImageFragment) {
					if (getCurrentFragment() instanceof VendorMenuFragment) {
						GAUtils.event(getServiceLabel(), "Restaurant Home ", "Search Button Clicked ");
					}
					// The vendor menu search opens only when shouldIgnoreBack() returns true.
					if (shouldIgnoreBack()) {
						getTransactionUtils().openVendorMenuSearchFragment(FreshActivity.this, fragmentContainer);
					}
				}
			} else {
				if (getFreshFragment() != null) {
					getTransactionUtils().openSearchFragment(FreshActivity.this, fragmentContainer, getFreshFragment().getSubCategory().getId(), getSuperCategories().getDeliveryStore().getStoreId());
					if(getFreshFragment().getSubCategory() != null) {
						GAUtils.event("Fresh ", getFreshFragment().getSubCategory().getName(), "Search Button Clicked ");
					}
				} else {
					// -1 is passed as the subcategory id when no fresh fragment is showing.
					getTransactionUtils().openSearchFragment(FreshActivity.this, fragmentContainer, -1, getSuperCategories().getDeliveryStore().getStoreId());
					GAUtils.event("Fresh ", "Home ", "Search Button Clicked ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
