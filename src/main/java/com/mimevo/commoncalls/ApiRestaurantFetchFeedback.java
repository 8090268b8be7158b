package com.mimevo.commoncalls;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches a restaurant's reviews with its rating. A failed call offers Retry and Cancel, which go
 * to the callback.
 */
public class ApiRestaurantFetchFeedback {

	private final Activity activity;
	private final Callback callback;

	public ApiRestaurantFetchFeedback(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * hasPagination: a later page (nextPageUrl, the page the last reply named) is asked for and
	 * the list keeps its place (nothing is fetched when no page was named: the last one is
	 * loaded); otherwise the first page, and the list goes to the top.
	 * feedbackId > 0 asks the server to include that review (a deep-linked one).
	 */
	public void fetch(int restaurantId, final boolean hasPagination, String nextPageUrl, int feedbackId) {
		if (hasPagination && TextUtils.isEmpty(nextPageUrl)) {
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			showError(DialogErrorType.NO_NET);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("restaurant_id", String.valueOf(restaurantId));
		if (hasPagination && !TextUtils.isEmpty(nextPageUrl)) {
			params.put("next_page_url", nextPageUrl);
		}
		if (feedbackId > 0) {
			params.put("feedback_id", String.valueOf(feedbackId));
		}
		new HomeUtil().putDefaultParams(params);

		callback.onStart();
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getFeedbackApiService().fetchRestaurantFeedback(params, new retrofit.Callback<FetchFeedbackResponse>() {
			@Override
			public void success(FetchFeedbackResponse feedbackResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					if (feedbackResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						callback.onFeedbackFetched(feedbackResponse, !hasPagination);
					} else {
						DialogPopup.alertPopup(activity, "", feedbackResponse.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showError(DialogErrorType.SERVER_ERROR);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				showError(DialogErrorType.CONNECTION_LOST);
			}
		});
	}

	private void showError(DialogErrorType errorType) {
		if (activity.isFinishing()) {
			return;
		}
		DialogPopup.showErrorDialog(activity, errorType, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				callback.onRetry(view);
			}

			@Override
			public void onNegativeClick(View view) {
				callback.onFailure(view);
			}
		});
	}

	public interface Callback {
		void onFeedbackFetched(FetchFeedbackResponse feedbackResponse, boolean scrollToTop);

		void onStart();

		void onRetry(View view);

		void onFailure(View view);
	}
}
