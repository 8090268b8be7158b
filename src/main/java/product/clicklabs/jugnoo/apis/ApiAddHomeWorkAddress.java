package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Saves an address of the user (Home, Work or another named place) with the backend.
 */
public class ApiAddHomeWorkAddress {

	public interface Callback {
		/**
		 * searchResult: the address as saved, with its id; cityName: the city the backend put it
		 * in; isUserDefaultLocation and fromWhere: as passed to addAddress (fromWhere is its type).
		 */
		void onSuccess(SearchResult searchResult, String cityName, boolean isUserDefaultLocation, String fromWhere);

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);
	}

	private final Activity activity;
	private final Callback callback;

	public ApiAddHomeWorkAddress(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * isUserDefaultLocation: the address stands for the user's own location; position: the
	 * address's row in the caller's list (sent as its place in the user's list); reloadCart: the
	 * cart is to be reloaded for it (sent along); type: where it was chosen from.
	 */
	public void addAddress(final SearchResult searchResult, final boolean isUserDefaultLocation, final int position,
						   final boolean reloadCart, final int type) {
		if (!MyApplication.getInstance().isOnline()) {
			DialogPopup.dialogNoInternet(activity, DialogErrorType.NO_NET, retryCallback(searchResult,
					isUserDefaultLocation, position, reloadCart, type));
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		params.put("access_token", Data.userData.accessToken);
		params.put("address", searchResult.getAddress() == null ? "" : searchResult.getAddress());
		params.put("type", searchResult.getName() == null ? "" : searchResult.getName());
		params.put("latitude", String.valueOf(searchResult.getLatLng().latitude));
		params.put("longitude", String.valueOf(searchResult.getLatLng().longitude));
		params.put("place_id", searchResult.getPlaceId() == null ? "" : searchResult.getPlaceId());
		if (searchResult.getId() != null && searchResult.getId() > 0) {
			params.put("address_id", String.valueOf(searchResult.getId()));
		}
		params.put("is_default_location", isUserDefaultLocation ? "1" : "0");
		params.put("position", String.valueOf(position));
		params.put("reload_cart", reloadCart ? "1" : "0");
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getApiService().addHomeWorkAddress(params, new retrofit.Callback<AddAddressResponse>() {
			@Override
			public void success(AddAddressResponse reply, Response response) {
				DialogPopup.dismissLoadingDialog();
				if (reply.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					searchResult.setId(reply.addressId);
					putSavedAddress(Data.userData.getSavedAddresses(), searchResult);
					callback.onSuccess(searchResult, reply.cityName, isUserDefaultLocation, String.valueOf(type));
				} else {
					DialogPopup.alertPopup(activity, "", reply.getMessage() != null ? reply.getMessage() : reply.getError());
					callback.onFailure();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				DialogPopup.showErrorDialog(activity, DialogErrorType.CONNECTION_LOST, retryCallback(searchResult,
						isUserDefaultLocation, position, reloadCart, type));
			}
		});
	}

	/** The saved address takes the place of the one with its id in the user's addresses, or joins them. */
	static void putSavedAddress(List<SearchResult> saved, SearchResult address) {
		int index = saved.size();
		for (int i = 0; i < saved.size(); i++) {
			if (address.getId().equals(saved.get(i).getId())) {
				index = i;
			}
		}
		if (index < saved.size()) {
			saved.set(index, address);
		} else {
			saved.add(address);
		}
	}

	private Utils.AlertCallBackWithButtonsInterface retryCallback(final SearchResult searchResult, final boolean isUserDefaultLocation,
																  final int position, final boolean reloadCart, final int type) {
		return new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				callback.onRetry(view);
				addAddress(searchResult, isUserDefaultLocation, position, reloadCart, type);
			}

			@Override
			public void onNegativeClick(View view) {
				callback.onNoRetry(view);
			}
		};
	}

	/** The reply of add_home_work_address. */
	public static class AddAddressResponse extends FeedCommonResponse {
		@SerializedName("address_id")
		private int addressId;
		@SerializedName("city_name")
		private String cityName;
	}
}
