/*
 * Deletes one feed post by id and reports the list position the caller gave. deletePost sends
 * post_id with the access token and default params while a loading dialog is shown. A completed
 * flag calls onDeleted with that position. Common API errors go first to
 * SplashNewActivity.handleCommonApiErrors. Other failures show an alert or an error dialog whose
 * retry calls deletePost again with the same arguments, so the owner hears only about success.
 */
package com.mimevo.feed.ui.api;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteFeed {

    public DeleteApiCallback callback;

    public DeleteFeed(DeleteApiCallback callback) {
        this.callback = callback;
    }

    public interface DeleteApiCallback {
        void onDeleted(int pos);
    }

    /**
     * position is not sent to the server; it is only handed back to onDeleted.
     */
    public void deletePost(final long postId, final Activity activity, final int position) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
                HashMap<String, String> params = new HashMap<>();

                params.put("access_token", Data.userData.accessToken);
                params.put("post_id", String.valueOf(postId));

                // Defaults are added after access_token and post_id, so a default with either key
                // would replace them.
                new HomeUtil().putDefaultParams(params);

                Callback < SettleUserDebt > taskCallback = new Callback< SettleUserDebt >() {
                    @Override
                    public void success( SettleUserDebt settleUserDebt, Response response) {
                        DialogPopup.dismissLoadingDialog();
                        try {
                            String message = settleUserDebt.getMessage();
                            // When handleCommonApiErrors returns true it has dealt with the reply,
                            // and nothing else happens here, not even onDeleted.
                            if (!SplashNewActivity.handleCommonApiErrors(activity, settleUserDebt.getFlag(), settleUserDebt.getError(), settleUserDebt.getMessage())) {
                                if (settleUserDebt.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                    callback.onDeleted(position);
                                } else {
                                    DialogPopup.alertPopup(activity, "", message);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // An unreadable reply, or an exception thrown from onDeleted, shows a
                            // server-error dialog whose retry sends the delete again.
                            showErrorDialog(DialogErrorType.SERVER_ERROR, activity, postId, position);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogPopup.dismissLoadingDialog();
                        showErrorDialog(DialogErrorType.CONNECTION_LOST, activity, postId, position);
                    }
                };
                RestClient.getFeedApiService().deletePost(params, taskCallback);

            } else {
                showErrorDialog(DialogErrorType.NO_NET, activity, postId, position);
            }

        } catch (Exception e) {
            // Errors thrown while building or sending the request are only logged, and the caller
            // gets no callback.
            e.printStackTrace();
        }
    }


    private void showErrorDialog(DialogErrorType dialogErrorType, final Activity activity, final long postId, final int position) {
        DialogPopup.showErrorDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void onPositiveClick(View view) {
                // Retry rebuilds params from scratch, so nothing carries over from the failed
                // attempt.
                deletePost(postId, activity, position);
            }

            @Override
            public void onNegativeClick(View view) {
            }
        });
    }
}
