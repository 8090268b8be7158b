package com.mimevo.home;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydedex.HippoNotificationConfig;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.feed.ui.views.TypeWriterTextView.Typewriter;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MenusFilterFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.retrofit.model.DeliveryAddress;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SortResponseModel;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.utils.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener,
		GAAction, GACategory, PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

	private final String logTag = FreshActivity.class.getSimpleName();

	private DrawerLayout drawerLayout;
	private RelativeLayout fragmentContainer;

	private ProductsResponse productsResponse;
	private MenusResponse.Category selectedCategory;
	private SuperCategoriesData superCategories;
	private UserCheckoutResponse userCheckoutResponse;
	private int parentId;
	private int selectedGroceryDataPos;
	private FetchFeedbackResponse.Review review;
	public LinearLayout llRightDrawer;
	public AppBarLayout appBarLayout;
	public CollapsingToolbarLayout collapsingToolbar;
	private ImageView headerImage;
	private Typewriter typewriter;
	public RelativeLayout addressBar;
	private DeliveryStore deliveryStore;
	private DeliveryAddress deliveryAddress;

	private int vendorId;
	private KeyboardLayoutListener keyboardListener;
	private KeyboardLayoutListener.KeyBoardStateHandler keyboardStateHandler;
	public int searchItemsCount;
	private int addressId2 = 0;
	private String addressText2 = "";
	private String searchQuery = "";
	private ArrayList<SortResponseModel> sortList = new ArrayList<>();
	private HippoNotificationConfig hippoConfig = new HippoNotificationConfig();

	public TextView titleText;
	public LinearLayout bottomLayout;

	private boolean hasDeliveryPending;

	private boolean addressConfirmed;
	private MenusResponse.KeyValuePair selectedKeyValue;
	private OfferingsVisibilityController offeringsController;

	private Handler handler;
	private OrderViaChatData orderViaChatData;
	private boolean loadFragment;

	private MenuBar menuBar;
	private FABViewTest fabView;
	public int currentTabType = -1;
	private TopBar topBar;
	private TransactionUtils transactionUtils;

	private LatLng currentLatLng2;
	private boolean cartLoaded = true;

	private Slot slot;
	private SearchResult lastSearchResult;
	private RelativeLayout contentLayout;
	private String cityName;
	private String currencyCode;
	private AppCart appCart;
	private Integer selectedCategoryId;
	private List<Integer> vendorIds;
	private double cartTotal = 0.0;
	private int cartCount = 0;
	private ArrayList<FilterCuisine> filterCuisines;
	private ArrayList<MenusResponse.KeyValuePair> keyValueList;
	private ArrayList<FilterCuisine> appliedFilterCuisines;
	private ArrayList<MenusResponse.KeyValuePair> appliedKeyValueList;
	private Gson gson;
	private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
	private Runnable pendingRunnable;

	/**
	 * Mirrors selected quantities into the active cart of the current vendor. A null subItem
	 * rebuilds from the whole products response; a non-null one updates only that entry. A
	 * quantity above 0 puts the item, otherwise it is removed. Exceptions are swallowed, so the
	 * map can be left partly updated.
	 */
	private void syncCartItems(final SubItem subItem) {
		try {
			HashMap<Integer, SubItem> itemHashMap = getActiveCart().getCartItems(getVendorId());

			// For app type 2 a full resync starts from an empty map, so items missing from the
			// current response cannot linger in the cart.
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

							// Only selections in the first category (position 0) are counted;
							// later categories never raise itemStockAvailable.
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
						// Returning here skips every later category, so a meals cart with nothing
						// selected in the first category ends up empty even if later categories
						// have selections.
						return;
					}

					position++;
				}
			} else if (subItem != null) {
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

	/**
	 * Returns 1 when a branch handled the header hint and 0 when no branch matched or an exception
	 * was thrown. The checkout fragment always hides the hint.
	 */
	public int updateHeaderText(Fragment fragment) {
		try {
			if(getCurrentFragment() instanceof FreshCheckoutMergedFragment){
				setCheckoutHintVisibility(View.GONE);
				return 1;
			}
			if (getFreshFragment() != null
					|| (getFreshSearchFragment()!=null && getVendorMenuFragment()==null)) {

				int visibility = View.GONE;

				if (fragment instanceof FreshFragment || fragment instanceof FreshSearchFragment) {
					if (Data.userData.isStoreHeaderEnabled()) {
						if (getProductsResponse() != null && !TextUtils.isEmpty(getProductsResponse().getHeaderMessage())) {
							titleText.setText(getProductsResponse().getHeaderMessage());
							visibility = View.VISIBLE;
						} else if (getSuperCategories() != null && !TextUtils.isEmpty(getSuperCategories().getHeaderMessage())){
							titleText.setText(getSuperCategories().getHeaderMessage());
							visibility = View.VISIBLE;
						}
					} else {
						// Shown only when the cart has items. With a free-delivery amount of 500
						// and a cart total of 320, the text shows 180 away.
						if (cartCount > 0 && cartTotal < getDeliveryStore().getFreeDeliveryAmount()) {
							visibility = View.VISIBLE;
							double awayFromFreeDel = getDeliveryStore().getFreeDeliveryAmount() - cartTotal;
							titleText.setText(getString(R.string.away_from_free_delivery_value_format, Utils.getDecimalFormat().format(awayFromFreeDel)));
						}
					}
				}
				setCheckoutHintVisibility(visibility);
			} else if (getMealFragment() != null && getFeedbackFragment() == null) {
				int visibility = View.GONE;

				if (getMealFragment().shouldShowBanner()) {
					if (Data.getMealsData().getBanner() != null && !TextUtils.isEmpty(Data.getMealsData().getBanner().getText())) {
						titleText.setText(Utils.formatHtml(Utils.formatHtml(Data.getMealsData().getBanner().getText())));
						visibility = View.VISIBLE;

					}
				}
				setCheckoutHintVisibility(visibility);
			} else if (fragment instanceof VendorMenuFragment || fragment instanceof MenusSearchFragment) {
				int visibility = View.GONE;

				// The vendor hint is skipped while the menus fragment is current.
				if (getVendor() != null && !(getCurrentFragment() instanceof MenusFragment)) {

					if (!getVendor().isClosed() ) {

						if (!TextUtils.isEmpty(getVendor().getDisplayMessage())) {
							titleText.setText(getVendor().getDisplayMessage());
							visibility = View.VISIBLE;
						} else if(cartTotal < getVendor().getMinimumOrderAmount()){
							titleText.setText(getString(R.string.minimum_order).concat(" ").concat(Utils.formatCurrencyAmount(getVendor().getMinimumOrderAmount(), cityName, currencyCode)));
							visibility = View.VISIBLE;
						} else if(cartCount > 0 && getVendor().getShowFreeDelivery() == 1 && cartTotal < getVendor().getFreeDeliveryAmount()){
							visibility = View.VISIBLE;
							double awayFromFreeDel = getVendor().getFreeDeliveryAmount() - cartTotal;
							titleText.setText(getString(R.string.away_from_free_delivery_value_format, Utils.getDecimalFormat().format(awayFromFreeDel)));
						}
					}

				}
				setCheckoutHintVisibility(visibility);
			} else if (fragment instanceof AnywhereHomeFragment) {
				int visibility = View.GONE;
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

	/**
	 * Sort ids follow list position, so the same id means different orders in the two fragments: 1
	 * is Popularity for fresh and price low-to-high for vendor menus. Any other fragment gets an
	 * empty list.
	 */
	public void populateSortOptions(Fragment fragment) {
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

	private TextWatcher searchWatcher;

	/**
	 * The watcher is detached while the text is set, so text set in code does not trigger a
	 * search. This does nothing until a watcher has been assigned.
	 */
	public void setSearchText(String s) {
		if (topBar != null && topBar .searchField != null && searchWatcher != null) {
			EditText searchField = topBar.searchField;
			searchField.removeTextChangedListener(searchWatcher);
			topBar.searchField.setText(s);
			topBar .searchField.addTextChangedListener(searchWatcher);
		}
	}

	boolean filterApplied;
	/**
	 * With set false this only reports whether a pending order is stored. With set true it also
	 * loads the restaurant menu and clears the stored keys. The keys are cleared even if loading
	 * throws, because the removal sits outside the try.
	 */
	public boolean resumePendingOrder(boolean set) {
		boolean pending = false;
		try {
			Integer vendorId = Prefs.with(FreshActivity.this).getInt("order_status_pending_id", -1);
			Integer topCategoryId = Prefs.with(FreshActivity.this).getInt("order_status_id", -1);
			String array = Prefs.with(FreshActivity.this).getString("order_status_json_array", (String) null);
			LatLng latLng = Prefs.with(FreshActivity.this).getObject("order_status_lat_lng", LatLng.class);
			String addressText = Prefs.with(FreshActivity.this).getString("order_status_address", (String) null);

			// An order counts as pending only when a vendor id other than -1 and a JSON array are
			// both stored.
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
	 * Type 1 clears the fresh cart, 3 the pending state, 4 and 8 the reorder cart, and any other
	 * type the meals cart. The selections held in memory are then reset, so the lists no longer
	 * show the emptied cart's quantities.
	 */
	public void resetCartForType(int applicationType) {
		if (applicationType == 1) {
			clearFreshCart();
		} else if (applicationType == 3) {
			clearPendingState();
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
					// When a category has subcategories, its direct items are not cleared.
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

	/**
	 * Type 4 reads the menus keys; every other type reads the delivery-customer keys. An empty
	 * stored string leaves the current lists unchanged.
	 */
	public void loadFilterPrefs(int applicationType) {
		boolean isMenus = applicationType == 4;
		this.selectedKeyValue = Prefs.with(FreshActivity.this).getObject(isMenus ? "sp_menus_filter_sort_by_obj" : "sp_delivery_customer_filter_sort_by_obj", MenusResponse.KeyValuePair.class);
		// A stored sort pair with an empty key is treated as no selection.
		if (this.selectedKeyValue != null && TextUtils.isEmpty(this.selectedKeyValue.getKey())) {
			this.selectedKeyValue = null;
		}
		String cuisineFilteList = Prefs.with(this).getString(isMenus ? "sp_menus_filter_cuisines_gson" : "sp_delivery_customer_filter_cuisines_gson", "");
		if (!TextUtils.isEmpty(cuisineFilteList)) {
			this.filterCuisines = (ArrayList) gson.fromJson(cuisineFilteList, new TypeToken<List<FilterCuisine>>() {
			}.b());
		}
		cuisineFilteList = Prefs.with(this).getString(isMenus ? "sp_menus_filter_quick_obj" : "sp_delivery_customer_filter_quick_obj", "");
		if (!TextUtils.isEmpty(cuisineFilteList)) {
			this.keyValueList = (ArrayList) gson.fromJson(cuisineFilteList, new TypeToken<List<MenusResponse.KeyValuePair>>() {
			}.b());
		}
	}

	/**
	 * Pops all fragments first and acts 10 ms later, so the new client or category is applied
	 * after the back stack has been emptied.
	 */
	public void loadClientByName(final String client) {
		popAllFragments();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (client.equalsIgnoreCase(Config.getMenusClientId()) && getMenusFragment() != null) {
					// Loads the category while the list is still refreshing or no response exists
					// yet; otherwise it only switches the category.
					if (getMenusFragment().isRefreshing() || getMenusResponse() == null) {
						getMenusFragment().loadCategory(new MenusResponse.Category(1, "Restaurants"));
					} else {
						getMenusFragment().switchCategory(new MenusResponse.Category(1, "Restaurants"));
					}
				}
				else {
					switchToClient(client);
				}
			}
		}, 10L);
	}

	/**
	 * Stores the current location as a confirmed address. Type 6 uses its own key; any exception
	 * leaves the previously saved value in place.
	 */
	public void saveLastAddress(int applicationType) {
		try {
			Gson gson = new Gson();
			SearchResult searchResult = new SearchResult(
                    selectedIds(),
					getSearchQuery2(),
					"",
					getCurrentLatLng().latitude,
					getCurrentLatLng().longitude);
			searchResult.setId(getAddressId());
			searchResult.setConfirmed(1);
			if (applicationType == 6) {
				Prefs.with(FreshActivity.this).save("sp_asklocal_last_address_obj", gson.a(searchResult, SearchResult.class));
			} else {
				Prefs.with(FreshActivity.this).save("sp_fresh_last_address_obj", gson.a(searchResult, SearchResult.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Apart from updating the location text, this does nothing while a checkout, feedback or pros
	 * checkout fragment is present.
	 */
	public void showFragmentForType(int applicationType) {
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
						getMealFragment().refreshProducts(true, getCurrentLatLng());
					}
				} else if (applicationType == 3) {
					if (getGroceryFragment() != null) {

						getGroceryFragment().refreshProducts(true, getCurrentLatLng());
					}
				}
				else if (applicationType == 4 || applicationType == 8) {
					// For menus and delivery customer with a menus fragment, the offerings refresh
					// below is skipped.
					if (getMenusFragment() != null) {
						popFragment = false;
						getMenusFragment().refreshVendors(true, getCurrentLatLng(), false, null, 0);
					}
				} else if (applicationType == 6) {
					if (getFeedHomeFragment() != null) {
						getFeedHomeFragment().refresh(true, true, true);
					}
				} else if (applicationType == 7) {
					if (getProsHomeFragment() != null) {
						getProsHomeFragment().refresh(true);
					}
				}

				if (popFragment) {
					if (!isTestMode()) {
						// The offerings controller is created once and reused for later refreshes;
						// it is never used in test mode.
						if (offeringsController == null) {
							offeringsController = new OfferingsVisibilityController(this, getCurrentLatLng(), fabView, menuBar);
						}
						offeringsController.refresh(getCurrentLatLng());
					}
				}

				loadSavedAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPendingState(boolean filterApplied) {
		this.filterApplied = filterApplied;
	}

	/**
	 * Without a current location or search query, the last saved address is restored instead of
	 * refreshing the fragment directly.
	 */
	public void resolveLocation(int applicationType) {
		if (currentLatLng2 == null || TextUtils.isEmpty(getSearchQuery2())) {
			restoreLastAddress(applicationType);
		} else {
			showFragmentForType(applicationType);
		}
	}

	public void setTopBarCentered(boolean isCentered) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.titleView.getLayoutParams();
		if (isCentered) {
			topBar.titleView.setGravity(Gravity.CENTER);
			// Margins are set both absolutely and as start/end, so the layout holds in LTR and
			// RTL; the 50 px end margin balances the centred title.
			params.setMargins(0, 0, (int) (50 * ASSL.horizontalScale()), 0);
			// A rule with anchor 0 removes the START_OF constraint, so the title can span the bar.
			params.addRule(RelativeLayout.START_OF, 0);
			params.setMarginStart(0);
			params.setMarginEnd((int) (50 * ASSL.horizontalScale()));
		} else {
			topBar.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			params.setMargins((int) (20 * ASSL.horizontalScale()), 0, 0, 0);
			params.addRule(RelativeLayout.START_OF, topBar .getActionButton().getId());
			params.setMarginStart((int) (20 * ASSL.horizontalScale()));
			params.setMarginEnd(0);
			topBar.titleView.setPaddingRelative(0, 0, 0, 0);
		}
		topBar.titleView.setLayoutParams(params);
	}

	@Override
	public void clearKeyboardStateHandler() {
		keyboardStateHandler = null;
	}

	/**
	 * Switches the screen to the given client. Users whose default is delivery customer are
	 * redirected to that client when an order is pending or a deep-link client id is stored. On
	 * any exception the fresh home fragment is shown as a fallback.
	 */
	private void applyClientType(String clientType, boolean shouldAppSwitch) {
		float mealsBottomMarginDp = 60;
		try {
			if (shouldAppSwitch && Data.userData != null && Data.userData.isDeliveryCustomerDefault()) {
				if (resumePendingOrder(false) || !Prefs.with(this).getString("sp_client_id_via_deep_link", "").equalsIgnoreCase("")) {
					Config.setClientId(this, Config.getDeliveryCustomerClientId());
					clientType = Config.getDeliveryCustomerClientId();
				}
			}
			// For meals and fresh, sp_apptype is saved before the cart is cleared and refreshed;
			// other clients save it only after their fragment is shown.
			if (clientType.equalsIgnoreCase(Config.getMealsClientId())) {
				Prefs.with(this).save("sp_apptype", 2);
			} else if (clientType.equalsIgnoreCase(Config.getFreshClientId())) {
				Prefs.with(this).save("sp_apptype", 1);
			}
			// Without an app switch the cart is emptied and the totals recomputed before
			// refreshCart runs.
			if (!shouldAppSwitch) {
				clearCart();
				getCartTotals();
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
				getTopBar().searchField.setHint(getString(R.string.search_items_menus));
				int applicationType;
				if (clientType.equalsIgnoreCase(Config.getMenusClientId())) {
					applicationType = 4;
				} else {
					applicationType = 8;
				}
				loadFilterPrefs(applicationType);
				handleAppSwitchCart();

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

				// The filter drawer fragment is added on a posted runnable and skipped if the
				// activity is already finishing.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							if (!FreshActivity.this.isFinishing()) {
								FragmentTransaction ft = FreshActivity.this.getSupportFragmentManager().a();
								ft.b(llRightDrawer.getId(),
										new MenusFilterFragment(),
										MenusFilterFragment.class.getName());

								ft.b();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else if(clientType.equalsIgnoreCase(Config.getFeedClientId())){
				showHomeVariant(shouldAppSwitch);
				Prefs.with(FreshActivity.this).save("sp_apptype", 6);
			} else if(clientType.equalsIgnoreCase(Config.getProsClientId())){
				showProsHomeFragment();
				Prefs.with(FreshActivity.this).save("sp_apptype", 7);
			} else {
				Prefs.with(FreshActivity.this).save("sp_apptype", 1);
				handleAppSwitchCart();
				showFreshHomeFragment(shouldAppSwitch);
			}

			// The deep-link client id is kept only while the menus or delivery-customer client
			// stays active.
			if (!clientType.equalsIgnoreCase(Config.getMenusClientId()) && !clientType.equalsIgnoreCase(Config.getDeliveryCustomerClientId())) {
				Prefs.with(this).save("sp_client_id_via_deep_link", "");
			}

			// A visible meals banner, or a feed banner outside test mode, raises the bottom margin
			// from 60 to 95 dp so the address bar and FAB clear it.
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
			layoutParams.rightMargin = (int) (40 * ASSL.uniformScale());
			layoutParams.setMarginEnd((int) (40 * ASSL.uniformScale()));
			float scale = getResources().getDisplayMetrics().density;
			// Converts dp to px, with +0.5 so the int cast rounds to nearest: 95 dp at density 1.5
			// gives 142.5 + 0.5 = 143 px.
			mealsBottomMarginDp = mealsBottomMarginDp * scale + 0.5f;
			layoutParams.bottomMargin = (int) mealsBottomMarginDp;
			addressBar.setLayoutParams(layoutParams);
			addressBar.invalidate();

			Prefs.with(this).save("last_opened_client_id", clientType);

			Data.currentAppType = getAppType();
		} catch (Exception e) {
			e.printStackTrace();
			showFreshHomeFragment(shouldAppSwitch);
		}
	}

	/**
	 * Type 4 clears the menus reorder id and stored cart; any other type clears the
	 * delivery-customer ones. The cart is refreshed from storage before the in-memory cart is
	 * cleared.
	 */
	public void clearReorderCart(int applicationType) {
		Prefs.with(this).remove(applicationType == 4
				? "cart_status_reorder_id"
				: "cart_status_reorder_id_customer_delivery");
		Paper.book().delete(applicationType == 4
				? "db_menus_cart" : "db_delivery_customer_cart");
		refreshCart((applicationType == 4) ? Config.getMenusClientId() : Config.getDeliveryCustomerClientId(), true);
		clearCart();
	}

	public void removeCartEntry(int restaurantId) {
		try {
			getActiveCart().removeCart(restaurantId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing preference parses from "{}" to a result with no address. The lookup then falls
	 * back to a saved address near the current location, which is persisted, and finally to
	 * fetching an address for the location. Type 6 uses its own key.
	 */
	public void restoreLastAddress(int applicationType) {
		try {
			Gson gson = new Gson();
			SearchResult searchResult = gson.fromJson(Prefs.with(FreshActivity.this).getString((applicationType == 6)
					? "sp_asklocal_last_address_obj" : "sp_fresh_last_address_obj", "{}"), SearchResult.class);
			if (searchResult != null && !TextUtils.isEmpty(searchResult.getAddress())) {
				applySearchResult(searchResult, applicationType);
			} else {
				searchResult = HomeUtil.findSavedAddress(FreshActivity.this, getCurrentLatLng(), true);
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

	public void setSelectedIndex(int selectedIndex) {
		this.addressId2 = selectedIndex;
	}
}
