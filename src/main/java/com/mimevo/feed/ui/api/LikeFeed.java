/*
 * Sends a like or unlike for one feed post and reports back with the same isLiked, position and
 * feedDetail it was given. toggleLike calls likeFeed when isLiked is true and unlikeFeed
 * otherwise, sending post_id, the access token and default params. A completed flag calls
 * onLikeSucceeded. A server error flag, an unreadable reply, a network failure or no connection
 * each show a toast and call onLikeFailed, with no retry. The one exception is a reply taken over
 * by handleCommonApiErrors.
 */
package com.mimevo.feed.ui.api;

import android.app.Activity;

import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikeFeed {

    public LikeUnLikeCallbackResponse callback;

    /**
     * Both methods get the arguments of toggleLike back unchanged; neither says whether the server
     * ended up liked or unliked.
     */
    public interface LikeUnLikeCallbackResponse {
        void onLikeSucceeded(boolean isLiked, int position, FeedDetail feedDetail);
        void onLikeFailed(boolean isLiked, int position, FeedDetail feedDetail);
    }

    public LikeFeed(LikeUnLikeCallbackResponse callback) {
        this.callback = callback;
    }

    /**
     * isLiked is the state to request. No loading dialog is shown before sending.
     */
    public void toggleLike(final long postId, final Activity activity, final boolean isLiked, final int position, final FeedDetail feedDetail) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                HashMap<String, String> params = new HashMap<>();

                params.put("access_token", Data.userData.accessToken);
                params.put("post_id", String.valueOf(postId));

                new HomeUtil().putDefaultParams(params);

                Callback<SettleUserDebt> taskCallback = new Callback<SettleUserDebt>() {
                    @Override
                    public void success(SettleUserDebt settleUserDebt, Response response) {
                        DialogPopup.dismissLoadingDialog();
                        try {
                            String message = settleUserDebt.getMessage();
                            // If handleCommonApiErrors deals with the reply, neither
                            // onLikeSucceeded nor onLikeFailed is called, so the caller hears
                            // nothing.
                            if (!SplashNewActivity.handleCommonApiErrors(activity, settleUserDebt.getFlag(), settleUserDebt.getError(), settleUserDebt.getMessage())) {
                                if (settleUserDebt.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                    callback.onLikeSucceeded(isLiked, position, feedDetail);
                                } else {
                                    Utils.showToast(activity, message);
                                    callback.onLikeFailed(isLiked, position, feedDetail);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // Also reached when onLikeSucceeded itself throws, in which case the
                            // caller receives onLikeSucceeded and then onLikeFailed.
                            callback.onLikeFailed(isLiked, position, feedDetail);
                            Utils.showToast(activity, activity.getString(R.string.unable_to_connect));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogPopup.dismissLoadingDialog();
                        callback.onLikeFailed(isLiked, position, feedDetail);
                        Utils.showToast(activity, activity.getString(R.string.network_error));
                    }
                };
                if(isLiked)
                    RestClient.getFeedApiService().likeFeed(params, taskCallback);
                else
                    RestClient.getFeedApiService().unlikeFeed(params, taskCallback);
            } else {
                Utils.showToast(activity, activity.getString(R.string.connection_error));
                // When offline, onLikeFailed runs synchronously, before toggleLike returns.
                callback.onLikeFailed(isLiked, position, feedDetail);
            }

        } catch (Exception e) {
            // Exceptions while building or sending the request are only logged, and no callback
            // runs.
            e.printStackTrace();
        }
    }
}
