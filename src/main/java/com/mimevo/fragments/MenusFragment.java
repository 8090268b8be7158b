package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.widgets.DeliveryDisplayCategoriesView;
import com.mimevo.widgets.FavouriteVendorsView;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.MapUtils;
import production.momo.customer.R;

/**
 * Home of the menus client: the restaurants near the selected location.
 */
public class MenusFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ListView listView;
	private ArrayAdapter<String> adapter;
	/** The restaurants listed, in the order of their names in the list. */
	private final List<MenusResponse.Vendor> vendors = new ArrayList<>();
	private View favouriteVendorsLayout;
	private FavouriteVendorsView favouriteVendorsView;
	private View categoriesLayout;
	private DeliveryDisplayCategoriesView categoriesView;

	/**
	 * Category picked inside the list, -1 for none; back on the last entry resets it.
	 */
	public int selectedCategoryId = -1;

	private boolean refreshing;
	private boolean searchOpened;
	private String searchText = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menus, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		// The favourite restaurants stand above the list; tapping one opens it.
		favouriteVendorsLayout = rootView.findViewById(R.id.recycler_favourite_vendors);
		favouriteVendorsView = new FavouriteVendorsView(activity, favouriteVendorsLayout, new FavouriteVendorsView.Callback() {
			@Override
			public void onVendorSelected(MenusResponse.Vendor vendor) {
				activity.loadRestaurantMenu(vendor.getRestaurantId(), true, null, null, -1, vendor.getName());
			}
		});
		// The delivery categories stand above the list; tapping one lists its restaurants.
		categoriesLayout = rootView.findViewById(R.id.layout_delivery_categories);
		categoriesView = new DeliveryDisplayCategoriesView(activity, categoriesLayout, new DeliveryDisplayCategoriesView.Callback() {
			@Override
			public void onCategoryClick(MenusResponse.Category category) {
				switchCategory(category);
			}
		});
		// Tapping a restaurant fetches its menu and opens it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenusResponse.Vendor vendor = vendors.get(position);
				activity.loadRestaurantMenu(vendor.getRestaurantId(), true, null, null, -1, vendor.getName());
			}
		});
		getAllMenus(false, activity.getSelectedLatLng(), false, null, 0);

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar and the banner follow the fragment on top, so they are set again when this one shows.
		if (!hidden) {
			activity.updateTopBar(this);
			activity.updateCheckoutHint();
		}
	}

	/**
	 * Shows the restaurants of the menus data the activity holds, filtered by the search text;
	 * with showLoader, for a latLng away from the data's, they are fetched for it first.
	 */
	public void getAllMenus(boolean showLoader, final LatLng latLng, final boolean scrolled, final String searchText, final int offset) {
		if (adapter == null) {
			return;
		}
		// At another location than the one the data came for (a new delivery address), the data
		// is signed in for again there first.
		if (showLoader && latLng != null && MapUtils.distance(latLng, new LatLng(Data.loginLatitude, Data.loginLongitude)) > 50) {
			refreshing = true;
			new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken, latLng.latitude, latLng.longitude,
					activity.getAppType() == 8 ? Config.getDeliveryCustomerClientId() : Config.getMenusClientId(), true,
					new ApiLoginUsingAccessToken.Callback() {
						@Override
						public void noNet() {
							showHeldMenus();
						}

						@Override
						public void onRetry(View view) {
							getAllMenus(true, latLng, scrolled, searchText, offset);
						}

						@Override
						public void onNoRetry(View view) {
							showHeldMenus();
						}

						@Override
						public void onSuccess(String message) {
							showHeldMenus();
						}

						@Override
						public void onFailure(boolean success, String message, LoginResponse loginResponse) {
							showHeldMenus();
						}

						private void showHeldMenus() {
							if (isAdded()) {
								getAllMenus(false, latLng, scrolled, searchText, offset);
							}
						}
					}, false);
			return;
		}
		refreshing = true;
		adapter.clear();
		vendors.clear();
		// The restaurants come with the sign-in for the client (menus, or delivery customer: 8).
		LoginResponse.Menus menusData = activity.getRestaurantsData();
		if (menusData != null) {
			activity.setMenusResponse(menusData.getMenusResponse());
		}
		MenusResponse menusResponse = activity.getMenusResponse();
		if (menusResponse != null && menusResponse.getVendors() != null) {
			MenusResponse.Category category = activity.getSelectedCategory();
			for (MenusResponse.Vendor vendor : menusResponse.getVendors()) {
				if (category != null && (vendor.getCategoryIds() == null || !vendor.getCategoryIds().contains(category.getId()))) {
					continue;
				}
				if ((this.searchText.length() == 0
						|| vendor.getName().toLowerCase().contains(this.searchText.toLowerCase()))
						&& hasFilteredCuisine(vendor) && passesQuickFilters(vendor)) {
					vendors.add(vendor);
				}
			}
			sortVendors();
			for (MenusResponse.Vendor vendor : vendors) {
				adapter.add(vendor.getName());
			}
		}
		if (menusResponse != null && menusResponse.getCategories() != null && !menusResponse.getCategories().isEmpty()) {
			categoriesLayout.setVisibility(View.VISIBLE);
			categoriesView.showCategories(menusResponse.getCategories(), activity.getSelectedCategory());
		} else {
			categoriesLayout.setVisibility(View.GONE);
		}
		List<MenusResponse.Vendor> favourites = menusResponse == null ? null : menusResponse.getFavouriteVendors();
		if (favourites != null && !favourites.isEmpty()) {
			favouriteVendorsLayout.setVisibility(View.VISIBLE);
			favouriteVendorsView.showVendors(favourites);
		} else {
			favouriteVendorsLayout.setVisibility(View.GONE);
		}
		// the banner of the menus data shows under the list (a screen on top keeps its own hint)
		if (!isHidden()) {
			activity.updateCheckoutHint();
		}
		refreshing = false;
	}

	/** Whether the vendor serves one of the cuisines chosen in the filter; true when none is. */
	private boolean hasFilteredCuisine(MenusResponse.Vendor vendor) {
		if (activity.getSelectedFilterCuisines().isEmpty()) {
			return true;
		}
		for (FilterCuisine cuisine : activity.getSelectedFilterCuisines()) {
			if (vendor.getCuisines() != null && vendor.getCuisines().contains(cuisine.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the vendor passes each quick filter chosen in the filter (free delivery, open now). */
	private boolean passesQuickFilters(MenusResponse.Vendor vendor) {
		for (MenusResponse.KeyValuePair filter : activity.getKeyValueList()) {
			if ("free_delivery".equals(filter.getKey()) && vendor.getShowFreeDelivery() != 1
					|| "open_now".equals(filter.getKey()) && vendor.isClosed()) {
				return false;
			}
		}
		return true;
	}

	/** Orders the restaurants by the sort order chosen in the filter: best rated, quickest or lowest minimum order first. */
	private void sortVendors() {
		final MenusResponse.KeyValuePair sortBy = activity.getSelectedKeyValuePair();
		if (sortBy == null) {
			return;
		}
		Collections.sort(vendors, new Comparator<MenusResponse.Vendor>() {
			@Override
			public int compare(MenusResponse.Vendor a, MenusResponse.Vendor b) {
				switch (sortBy.getKey()) {
					case "rating":
						return Double.compare(b.getRating() == null ? 0 : b.getRating(), a.getRating() == null ? 0 : a.getRating());
					case "delivery_time":
						return Integer.compare(a.getDeliveryTime(), b.getDeliveryTime());
					case "minimum_order_amount":
						return Double.compare(a.getMinimumOrderAmount(), b.getMinimumOrderAmount());
					default:
						return 0;
				}
			}
		});
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public MenusResponse.BannerInfo getBannerData() {
		return activity.getMenusResponse() == null ? null : activity.getMenusResponse().getBannerInfo();
	}

	public MenusResponse.DeepLinkData getDeepLinkData() {
		return activity.getMenusResponse() == null ? null : activity.getMenusResponse().getDeepLinkData();
	}

	public boolean isChatAvailable() {
		return activity.getMenusResponse() != null && activity.getMenusResponse().getChatAvailable() == 1;
	}

	/**
	 * The delivery bar gives its room to the search box while it is open.
	 */
	public boolean isDeliveryBarHidden() {
		return searchOpened;
	}

	public boolean isSearchOpened() {
		return searchOpened;
	}

	/**
	 * The FAB would cover the search results.
	 */
	public boolean shouldHideFab() {
		return searchOpened;
	}

	/**
	 * Opens or closes the search inside the list; closing it shows all restaurants again.
	 */
	public void toggleSearch(boolean open, boolean updateTopBar) {
		searchOpened = open;
		if (!open) {
			searchText = "";
			getAllMenus(false, activity.getSelectedLatLng(), false, null, 0);
		}
		if (updateTopBar) {
			activity.updateTopBar(this);
		}
	}

	public void searchItems(String text) {
		searchText = text == null ? "" : text.trim();
		getAllMenus(false, activity.getSelectedLatLng(), false, null, 0);
	}

	/**
	 * Called when the address was confirmed or changed, or the filters closed: the list is shown
	 * again (with the filters), fetched again for a confirmed address.
	 */
	public void updateAddressState(boolean addressConfirmed) {
		getAllMenus(addressConfirmed, activity.getSelectedLatLng(), false, null, 0);
	}

	/**
	 * Selects the category and loads the restaurants for it.
	 */
	public void loadCategory(MenusResponse.Category category) {
		activity.setCategory(category);
		getAllMenus(true, activity.getSelectedLatLng(), false, null, 0);
	}

	/**
	 * Selects the category, null for all of them, in the list already loaded.
	 */
	public void switchCategory(MenusResponse.Category category) {
		activity.setCategory(category);
		getAllMenus(false, activity.getSelectedLatLng(), false, null, 0);
		activity.updateTopBar(this);
	}
}
