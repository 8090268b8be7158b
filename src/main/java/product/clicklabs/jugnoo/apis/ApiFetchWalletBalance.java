/*
 * Sends the access token and a location to fetch_wallet_balance, then copies the four balances
 * from the reply into Data.userData. getBalance is the shortcut that uses Data's current
 * coordinates and never shows a retry dialog. The callback gets onSuccess or onFailure and then
 * onFinish. The one exception is Retry in the error dialog: the fetch runs again, and that new run
 * delivers the pair instead.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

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
 * Fetches the user's wallet balances (the app's wallet, Paytm, Mobikwik, FreeCharge) into
 * Data.userData and notes the time of the fetch ("checkBalanceLastTime").
 */
public class ApiFetchWalletBalance {

	/**
	 * For one fetch the order is onSuccess or onFailure first, then onFinish; onRetry and
	 * onNoRetry come only from the error dialog.
	 */
	public interface Callback {
		void onSuccess();

		void onFailure();

		/** After each fetch, whatever its outcome. */
		void onFinish();

		/** Retry was taken in the dialog of a connection error; the fetch is sent again. */
		void onRetry(View view);

		/** The dialog of a connection error was closed without retrying. */
		void onNoRetry(View view);
	}

	private final Activity activity;
	private final Callback callback;

	public ApiFetchWalletBalance(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/** A silent fetch (no retry dialog) at the user's location. */
	public void getBalance(boolean showDialog) {
		// Data.latitude and Data.longitude are read when this is called, not when the reply
		// arrives.
		fetchBalance(showDialog, false, new LatLng(Data.latitude, Data.longitude));
	}

	/**
	 * retryOnError: a connection error asks to retry instead of failing at once.
	 */
	public void fetchBalance(final boolean showDialog, final boolean retryOnError, final LatLng latLng) {
		// Offline, nothing is sent and no dialog is shown. The callback hears onFailure and
		// onFinish before this method returns.
		if (!MyApplication.getInstance().isOnline()) {
			callback.onFailure();
			callback.onFinish();
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		// The dismiss calls in both reply paths sit under the same flag, so a fetch without the
		// dialog never closes one it did not open.
		if (showDialog) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		RestClient.getApiService().fetchWalletBalance(params, new retrofit.Callback<WalletBalanceResponse>() {
			@Override
			public void success(WalletBalanceResponse reply, Response response) {
				if (showDialog) {
					DialogPopup.dismissLoadingDialog();
				}
				// A reply that is not ACTION_COMPLETE (143) counts as failure, and so does a null
				// Data.userData; in both cases no balance changes.
				if (reply.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal() && Data.userData != null) {
					Data.userData.setWalletBalance(reply.walletBalance);
					Data.userData.setPaytmBalance(reply.paytmBalance);
					Data.userData.setMobikwikBalance(reply.mobikwikBalance);
					Data.userData.setFreeChargeBalance(reply.freeChargeBalance);
					// The fetch time is saved in milliseconds, and only when the balances were
					// actually stored.
					Prefs.with(activity).save("checkBalanceLastTime", System.currentTimeMillis());
					callback.onSuccess();
				} else {
					callback.onFailure();
				}
				// Runs after either branch, so onFinish always comes after onSuccess or onFailure.
				callback.onFinish();
			}

			@Override
			public void failure(RetrofitError error) {
				if (showDialog) {
					DialogPopup.dismissLoadingDialog();
				}
				// Without retryOnError, as with getBalance, a connection error ends the same way
				// as being offline.
				if (!retryOnError) {
					callback.onFailure();
					callback.onFinish();
					return;
				}
				DialogPopup.showErrorDialog(activity, DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
					@Override
					public void onPositiveClick(View view) {
						callback.onRetry(view);
						// The new fetch uses the same arguments and will call onFinish itself, so
						// this run sends no onFinish of its own.
						fetchBalance(showDialog, retryOnError, latLng);
					}

					@Override
					public void onNegativeClick(View view) {
						callback.onNoRetry(view);
						// When the user declines, the fetch closes out as a failure, in the same
						// order as every other ending.
						callback.onFailure();
						callback.onFinish();
					}
				});
			}
		});
	}

	/** The reply of fetch_wallet_balance. */
	public static class WalletBalanceResponse extends FeedCommonResponse {
		/**
		 * These fields are read directly by the outer class. A key missing from the reply leaves
		 * its balance at 0.0.
		 */
		@SerializedName("wallet_balance")
		private double walletBalance;
		@SerializedName("paytm_balance")
		private double paytmBalance;
		@SerializedName("mobikwik_balance")
		private double mobikwikBalance;
		@SerializedName("freecharge_balance")
		private double freeChargeBalance;
	}
}
