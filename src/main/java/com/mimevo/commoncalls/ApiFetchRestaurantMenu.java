package com.mimevo.commoncalls;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;

import org.json.JSONArray;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches a restaurant's menu from the menus service and opens it: the menu goes to the
 * activity (setVendorMenuResponse), the restaurant becomes the selected vendor, what the cart
 * keeps of it is selected again in the menu and the vendor menu fragment opens with the cart bar. A failed call offers Retry, which the caller runs with the same restaurant.
 */
public class ApiFetchRestaurantMenu {

	private final FreshActivity activity;
	private final Callback callback;

	public ApiFetchRestaurantMenu(FreshActivity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * itemList, pickupLatLng and storeVendorId (> 0) are optional: they carry a pending order
	 * (items to bring back, its pickup point and store) to the server.
	 */
	public void fetchMenu(final int restaurantId, double latitude, double longitude, final boolean animate,
						  JSONArray itemList, LatLng pickupLatLng, int storeVendorId, final String restaurantDisplayName,
						  final VendorDirectSearch vendorDirectSearch) {
		if (!MyApplication.getInstance().isOnline()) {
			showError(DialogErrorType.NO_NET, restaurantId, animate);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("restaurant_id", String.valueOf(restaurantId));
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		params.put("client_id", Prefs.with(activity).getString("last_opened_client_id", ""));
		if (itemList != null) {
			params.put("item_list", itemList.toString());
		}
		if (pickupLatLng != null) {
			params.put("pickup_latitude", String.valueOf(pickupLatLng.latitude));
			params.put("pickup_longitude", String.valueOf(pickupLatLng.longitude));
		}
		if (storeVendorId > 0) {
			params.put("store_vendor_id", String.valueOf(storeVendorId));
		}
		new HomeUtil().putDefaultParams(params);

		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getMenusApiService().restaurantMenu(params, new retrofit.Callback<VendorMenuResponse>() {
			@Override
			public void success(VendorMenuResponse menuResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				if (activity.isFinishing()) {
					return;
				}
				try {
					if (menuResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						activity.setVendorMenuResponse(menuResponse);
						MenusResponse.Vendor vendor = findVendor(restaurantId);
						if (vendor != null) {
							activity.setSelectedVendor(vendor, menuResponse.getCurrency(), menuResponse.getCurrencyCode());
						}
						if (activity.getCurrentCart() != null) {
							activity.getCurrentCart().restoreSelections(restaurantId, menuResponse.getCategories());
						}
						activity.setVendorDirectSearch(vendorDirectSearch);
						activity.getTransactionUtils().openVendorMenuFragment(activity, activity.getMainRelativeLayout());
						activity.updateCartValues();
						callback.onSuccess();
					} else {
						DialogPopup.alertPopup(activity, "", menuResponse.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showError(DialogErrorType.SERVER_ERROR, restaurantId, animate);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				showError(DialogErrorType.CONNECTION_LOST, restaurantId, animate);
			}
		});
	}

	/**
	 * The restaurant among those of the menus home, else the vendor already selected when it is
	 * this restaurant; null when neither.
	 */
	private MenusResponse.Vendor findVendor(int restaurantId) {
		if (activity.getMenusResponse() != null && activity.getMenusResponse().getVendors() != null) {
			for (MenusResponse.Vendor vendor : activity.getMenusResponse().getVendors()) {
				if (vendor.getRestaurantId() != null && vendor.getRestaurantId() == restaurantId) {
					return vendor;
				}
			}
		}
		MenusResponse.Vendor selected = activity.getVendor();
		if (selected != null && selected.getRestaurantId() != null && selected.getRestaurantId() == restaurantId) {
			return selected;
		}
		return null;
	}

	private void showError(DialogErrorType errorType, final int restaurantId, final boolean animate) {
		if (activity.isFinishing()) {
			return;
		}
		DialogPopup.showErrorDialog(activity, errorType, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				callback.onRetry(view, restaurantId, animate);
			}

			@Override
			public void onNegativeClick(View view) {
				callback.onCancel(view);
			}
		});
	}

	public interface Callback {
		void onRetry(View dialog, int restaurantId, boolean animate);

		void onCancel(View dialog);

		void onSuccess();
	}
}
