/*
 * Sends a stored access token, a location and a client id to the backend to sign in. On success it
 * replaces Data.userData with the user from the reply and fills Data's client data. Saved
 * addresses are copied before the request; any address found in Data.userData at reply time but
 * not in that copy is put back into the new user data, so the reply does not drop it. Being
 * offline only calls noNet. A connection error either goes silently to onFailure or shows a dialog
 * whose buttons just report to the callback.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs in with a saved access token for a client, and keeps the user's data and the client's
 * data (its home data for the location) in Data.
 */
public class ApiLoginUsingAccessToken {

	public interface Callback {
		void noNet();

		void onRetry(View view);

		/** The user declined to retry after a connection error. */
		void onNoRetry(View view);

		void onSuccess(String message);

		/**
		 * Every call here passes false for success. loginResponse is null only when the connection
		 * failed.
		 */
		void onFailure(boolean success, String message, LoginResponse loginResponse);
	}

	private final Activity activity;

	public ApiLoginUsingAccessToken(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A connection error shows the retry dialog unless silentOnError, which hands it to onFailure.
	 */
	public void login(final String accessToken, final double latitude, final double longitude, final String clientId,
					  final boolean showLoading, final Callback callback, final boolean silentOnError) {
		// Offline, there is no dialog and no request; only noNet is called.
		if (!MyApplication.getInstance().isOnline()) {
			callback.noNet();
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		params.put("access_token", accessToken);
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		params.put("client_id", clientId);
		// A snapshot taken before the request, compared later with the addresses present when the
		// reply comes in.
		final List<SearchResult> savedBefore = savedAddresses();
		if (showLoading) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		RestClient.getApiService().loginUsingAccessToken(params, new retrofit.Callback<LoginResponse>() {
			@Override
			public void success(LoginResponse loginResponse, Response response) {
				// This is dismissed even when showLoading was false.
				DialogPopup.dismissLoadingDialog();
				if (loginResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					// an address saved while the sign-in was on its way stays, though the reply may predate it
					List<SearchResult> savedMeanwhile = savedAddresses();
					// Example: before [Home] and now [Home, Work] leaves [Work]. putSavedAddress
					// then matches it by id in the new user data, replacing an entry with that id
					// or adding it. Matching here relies on SearchResult's equals.
					savedMeanwhile.removeAll(savedBefore);
					// The whole user object is replaced, so anything stored only on the old object
					// is lost unless it is carried over as the addresses are below.
					Data.userData = loginResponse.getUserData();
					for (SearchResult address : savedMeanwhile) {
						ApiAddHomeWorkAddress.putSavedAddress(Data.userData.getSavedAddresses(), address);
					}
					Data.setClientsData(loginResponse);
					// The coordinates used for the sign-in are kept as the login location.
					Data.loginLatitude = latitude;
					Data.loginLongitude = longitude;
					callback.onSuccess(loginResponse.getMessage());
				} else {
					// The reply's message is preferred; its error text is used only when the
					// message is null.
					callback.onFailure(false, loginResponse.getMessage() != null ? loginResponse.getMessage()
							: loginResponse.getError(), loginResponse);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				if (silentOnError) {
					callback.onFailure(false, activity.getString(R.string.connection_lost_desc), null);
					return;
				}
				// Neither button sends the request again; each only hands the view to the
				// callback.
				DialogPopup.showErrorDialog(activity, DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
					@Override
					public void onPositiveClick(View view) {
						callback.onRetry(view);
					}

					@Override
					public void onNegativeClick(View view) {
						callback.onNoRetry(view);
					}
				});
			}
		});
	}

	private static List<SearchResult> savedAddresses() {
		// Returns a copy, so later changes to the user's list do not alter the snapshot; returns
		// an empty list when no user is signed in.
		return Data.userData == null ? new ArrayList<SearchResult>() : new ArrayList<>(Data.userData.getSavedAddresses());
	}
}
