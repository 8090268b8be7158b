/*
 * Sends an order cancellation to the server and reports the outcome through Callback. cancelOrder
 * builds the request, shows a loading dialog and picks the menus or the fresh service. A reply
 * flagged ACTION_COMPLETE goes to onSuccess with the server's message. Any other flag shows that
 * message and calls onFailure. Being offline, a failed call or an exception while handling the
 * reply leads to showError, whose dialog either sends the whole cancellation again with the same
 * arguments or calls onNoRetry.
 */
package com.mimevo.commoncalls;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mimevo.feed.models.FeedCommonResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Cancels a placed order: menus and customer delivery orders on the menus service, the others
 * (fresh, meals, grocery) on the fresh service.
 */
public class ApiCancelOrder {

	private final Activity activity;
	private final Callback callback;

	public ApiCancelOrder(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * engagementId -1 and an empty extra text are left out of the request.
	 */
	public void cancelOrder(final int orderId, final String clientId, final int engagementId, final int productType,
							final String reason, final String extraText) {
		// Offline, no request is sent. Retry on the error dialog calls cancelOrder again, which
		// checks the connection anew.
		if (!MyApplication.getInstance().isOnline()) {
			showError(DialogErrorType.NO_NET, orderId, clientId, engagementId, productType, reason, extraText);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("order_id", String.valueOf(orderId));
		params.put("client_id", clientId);
		params.put("product_type", String.valueOf(productType));
		// A null reason is sent as an empty string, so the reasons key is always in the request.
		params.put("reasons", reason == null ? "" : reason);
		if (engagementId != -1) {
			params.put("engagement_id", String.valueOf(engagementId));
		}
		if (!TextUtils.isEmpty(extraText)) {
			params.put("addn_reason", extraText);
		}
		new HomeUtil().putDefaultParams(params);

		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		retrofit.Callback<FeedCommonResponse> replyCallback = new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse reply, Response response) {
				// The loading dialog is dismissed first on both reply paths, so the alert or error
				// dialog that follows is not left under it.
				DialogPopup.dismissLoadingDialog();
				try {
					if (reply.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						callback.onSuccess(reply.getMessage());
					} else {
						DialogPopup.alertPopup(activity, "", reply.getMessage());
						callback.onFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showError(DialogErrorType.SERVER_ERROR, orderId, clientId, engagementId, productType, reason, extraText);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				showError(DialogErrorType.CONNECTION_LOST, orderId, clientId, engagementId, productType, reason, extraText);
			}
		};
		// Example: a grocery order whose client id matches neither the menus nor the
		// delivery-customer id goes to the fresh service. A MENUS product type goes to the menus
		// service whatever its client id is.
		if (productType == ProductType.MENUS.getOrdinal() || Config.getMenusClientId().equals(clientId)
				|| Config.getDeliveryCustomerClientId().equals(clientId)) {
			RestClient.getMenusApiService().cancelOrder(params, replyCallback);
		} else {
			RestClient.getFreshApiService().cancelOrder(params, replyCallback);
		}
	}

	/**
	 * Retry sends the same cancellation again.
	 */
	private void showError(DialogErrorType errorType, final int orderId, final String clientId, final int engagementId,
						   final int productType, final String reason, final String extraText) {
		// No dialog is shown for a finishing activity, so in that case neither onRetry nor
		// onNoRetry is called.
		if (activity.isFinishing()) {
			return;
		}
		DialogPopup.showErrorDialog(activity, errorType, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				// The caller hears of the retry before the request is sent again.
				callback.onRetry(view);
				cancelOrder(orderId, clientId, engagementId, productType, reason, extraText);
			}

			@Override
			public void onNegativeClick(View view) {
				callback.onNoRetry(view);
			}
		});
	}

	public interface Callback {
		void onSuccess(String message);

		void onRetry(View view);

		void onNoRetry(View view);

		void onFailure();
	}
}
