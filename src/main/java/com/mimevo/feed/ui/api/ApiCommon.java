/*
 * Sends one backend request per fetch call and routes its outcome to an APICommonCallback. fetch
 * or fetchMultipart stores the callback, body and ApiName in fields. executeRequest then adds
 * default params and the access token, shows the loading dialog and picks the service call by
 * ApiName. Replies from either Retrofit generation reach handleResponse or handleException. Those
 * clear the loading state, deliver nothing once the instance is stopped or the activity is
 * finishing, and otherwise call onSuccess or onFailure, then onComplete. Error dialogs offer a
 * retry that reruns executeRequest with the stored fields, so a later fetch on the same instance
 * changes what a pending reply is delivered to.
 */
package com.mimevo.feed.ui.api;

import android.app.Activity;
import android.view.View;

import com.mimevo.feed.models.FeedCommonResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.RestClient2;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

import retrofit2.Call;

public class ApiCommon<T extends FeedCommonResponse> {

	/**
	 * When true, a blocking loading dialog is shown before each send and dismissed on either
	 * outcome.
	 */
	private boolean showDialog;
	private Activity activity;
	/**
	 * True from the send until handleResponse or handleException runs, and read through
	 * getLoading.
	 */
	private boolean loading;
	/**
	 * Retrofit 1 callback, created on the first send and reused for every later request of this
	 * instance; it forwards to handleResponse or handleException.
	 */
	private Callback restCallback;
	/**
	 * Retrofit 2 counterpart of restCallback, used only by the RestClient2 cases in the switch.
	 */
	private retrofit2.Callback retrofitCallback;
	/**
	 * Receiver of the current request's outcome. Each fetch replaces it, so a reply still pending
	 * from an earlier fetch goes to the newer callback.
	 */
	private APICommonCallback<T> callback;
	/**
	 * Form fields for non-multipart requests. This is the caller's own map, so defaults and
	 * access_token are written into it.
	 */
	private HashMap<String, String> params;
	/**
	 * Body for the multipart cases of the switch; only fetchMultipart sets it.
	 */
	private MultipartTypedOutput multipartParams;
	/**
	 * Once true, replies still clear the loading state and dialog but reach no callback method,
	 * not even onComplete.
	 */
	private boolean stopped;
	private ApiName apiName;
	private boolean accessTokenRequired;
	/**
	 * Passed as the last argument of DialogPopup.showErrorDialog; the constructor sets it to true
	 * and nothing here changes it.
	 */
	private boolean retryOnError;
	/**
	 * Body kind of the last fetch. The first send gets it as an argument, while retries read it
	 * from this field.
	 */
	private boolean multipart;
	/**
	 * True once the default parts and access_token are in multipartParams. fetchMultipart clears
	 * it and executeRequest sets it after a multipart send.
	 */
	private boolean multipartDefaultsAdded;

	/**
	 * Defaults are dialog shown, access token added and retry offered. The activity hosts every
	 * dialog and is checked with isFinishing before delivery.
	 */
	public ApiCommon(Activity activity) {
		showDialog = true;
		accessTokenRequired = true;
		retryOnError = true;
		this.activity = activity;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

    public void setLoading(boolean b) {
		loading = b;
	}

	public ApiCommon<T> setShowDialog(boolean show) {
		showDialog = show;
		return this;
	}

	public ApiCommon<T> setCancelable(boolean cancelable){
		return this;
	}

	public boolean getLoading() {
		return loading;
	}

	/**
	 * Chainable. When false, executeRequest adds no access_token to either body form.
	 */
	public ApiCommon<T> setAccessTokenRequired(boolean accessTokenRequired){
		this.accessTokenRequired = accessTokenRequired;
		return this;
	}

	/**
	 * Returns at once: the result arrives later through callback, or at once through onComplete
	 * when offline. Null params become an empty map so the default params can still be put.
	 */
	public void fetch(HashMap<String, String> params,
                      ApiName apiName,
                      APICommonCallback<T> callback) {
		this.callback = callback;
		this.params = params;
		this.apiName = apiName;
		if (this.params == null) {
			this.params = new HashMap<>();
		}
		multipart = false;
		executeRequest(false);
	}

	/**
	 * Clearing multipartDefaultsAdded makes the first send of this body add the default parts and
	 * access_token; retries then leave the body unchanged.
	 */
	public void fetchMultipart(MultipartTypedOutput multipartParams, ApiName apiName,
                               APICommonCallback<T> callback) {
		this.callback = callback;
		this.multipartParams = multipartParams;
		this.apiName = apiName;
		multipart = true;
		multipartDefaultsAdded = false;
		executeRequest(true);
	}

	/**
	 * Also runs for retries with the stored params. Map keys are overwritten by put, so a resend
	 * replaces them instead of duplicating them; multipart defaults are added once per fetch.
	 */
	private void executeRequest(boolean isMultipart) {
		// Checked on every send, retries included.
		if (MyApplication.getInstance().isOnline()) {
			// The callbacks read the callback field when a reply arrives, not when they are
			// created, so one pair serves every fetch.
			if (restCallback == null) {
				restCallback = new Callback<T>() {
					@Override
					public void success(T t, Response response) {
						handleResponse(t);
					}

					@Override
					public void failure(RetrofitError error) {
                        handleException(error);
					}

				};
			}
			if(retrofitCallback == null){
				retrofitCallback = new retrofit2.Callback<T>() {
					@Override
					public void onResponse(Call<T> call, retrofit2.Response<T> response) {
						// In Retrofit 2 a non-2xx reply has a null body. handleResponse then
						// throws on getFlag inside its try and ends in onResponseException.
						handleResponse(response.body());
					}

					@Override
					public void onFailure(Call<T> call, Throwable t) {
						// Wrapped because handleException takes an Exception while Retrofit 2
						// reports a Throwable.
						handleException(new Exception(t));
					}
				};

			}
            // Defaults go in first, so the access_token put below overrides any same key already
            // in the map. Multipart parts can't be replaced, so a retry adds them only once.
            if (isMultipart) {
                if (!multipartDefaultsAdded) {
                    new HomeUtil().putDefaultMultipartParams(multipartParams);
                }
            } else {
                HomeUtil.addDefaultParams(params);
            }
			if (accessTokenRequired) {
                if (isMultipart) {
                    if (!multipartDefaultsAdded) {
                        multipartParams.addPart("access_token", new TypedString(Data.userData.accessToken));
                    }
                } else {
                    params.put("access_token", Data.userData.accessToken);
                }
			}
			// After a multipart send this stays true until the next fetchMultipart, so retries of
			// that body skip both additions above.
			multipartDefaultsAdded = isMultipart;

			// Shown before the switch so it is up while the call is in flight; both handlers
			// dismiss it.
			if (showDialog) {
				DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
			}
			setLoading(true);
			// ANYWHERE_PLACE_ORDER, SUGGEST_A_STORE, UPDATE_USER_PROFILE_MULTIPART,
			// UPLOAD_VERICATION_DOCUMENTS and RENTALS_INSERT_DAMAGE_REPORT read multipartParams,
			// so they must be started through fetchMultipart. Every other case reads params. The
			// three RestClient2 cases enqueue with retrofitCallback; all the rest pass
			// restCallback.
			switch (apiName) {
				case GENERATE_FEED_API:
					RestClient.getFeedApiService().generateFeed(params, restCallback);
					break;

				case REGISTER_FOR_FEED:
					RestClient.getFeedApiService().registerForFeed(params, restCallback);
					break;

                case COUNT_NOTIFICATION:
                    RestClient.getFeedApiService().countNotification(params, restCallback);
                    break;

                case CITY_INFO_API:
                    RestClient.getFeedApiService().fetchCityInfo(params, restCallback);
                    break;
                case SET_HANDLE_API:
                    RestClient.getFeedApiService().setUserHandle(params, restCallback);
                    break;

                case FEED_UPDATE_NOTIFICATION:
                    RestClient.getFeedApiService().updateFeedNotification(params, restCallback);
                    break;

                case GET_HANLDE_SUGGESTIONS:
                    RestClient.getFeedApiService().getHandleSuggestions(params, restCallback);
                    break;

                case USER_CLICK_EVENTS:
                    RestClient.getMenusApiService().userClickEvents(params, restCallback);
                    break;

                case USER_CLICK_EVENTS_CATEGORY:
                    RestClient.getMenusApiService().userClickEventsCategory(params, restCallback);
                    break;

				case ANYWHERE_PLACE_ORDER:
					RestClient.getAnywhereApiService().placeOrder(multipartParams, restCallback);
					break;
				case ANYWHERE_DYNAMIC_DELIVERY:
					RestClient.getAnywhereApiService().dynamicDelivery(params, restCallback);
					break;
				case INITIATE_RIDE_END_PAYMENT:
					RestClient.getApiService().initiateRideEndPayment(params, restCallback);
					break;
				case FEED_FETCH_ORDER_STATUS:
					RestClient.getAnywhereApiService().fetchOrderStatus(params, restCallback);
					break;
				case FEED_PAY_FOR_ORDER:
					RestClient.getAnywhereApiService().payForOrder(params, restCallback);
					break;
				case OFFERING_VISBILITY_API:
					RestClient.getApiService().offeringVisibility(params, restCallback);
					break;
				case SUGGEST_A_STORE:
					RestClient.getMenusApiService().suggestStore(multipartParams, restCallback);
					break;
				case CREATE_CHAT:
					RestClient.getAnywhereApiService().createChat(params, restCallback);
					break;
				case FETCH_CONTACTS:
					RestClient.getAnywhereApiService().fetchContacts(params, restCallback);
					break;
				case SELECT_BID:
					RestClient.getApiService().selectBid(params, restCallback);
					break;
				case EDIT_TIP:
					RestClient.getApiService().editTip(params, restCallback);
					break;
				case SCHEDULE_RIDE:
					RestClient.getApiService().scheduleRide(params, restCallback);
					break;
				case ADD_CARD_API:
					RestClient.getApiService().addCard(params, restCallback);
					break;
				case FETCH_CHAT:
					RestClient.getChatApiService().fetchChat(params, restCallback);
					break;
				case POST_CHAT:
					RestClient.getChatApiService().postChat(params, restCallback);
					break;
				case UPDATE_USER_PROFILE:
					RestClient.getApiService().updateUserProfile(params, restCallback);
					break;
				case UPDATE_USER_PROFILE_MULTIPART:
					RestClient.getApiService().updateUserProfileMultipart(multipartParams, restCallback);
					break;
				case FETCH_ACTIVE_LOCALES:
					RestClient.getApiService().fetchActiveLocales(params, restCallback);
					break;
				case ADD_CARD_PAYSTACK:
					RestClient.getApiService().addCardPaystack(params, restCallback);
					break;
				case DELETE_CARD_PAYSTACK:
					RestClient.getApiService().deleteCardPaystack(params, restCallback);
					break;
				case FARE_DETAILS:
					RestClient.getApiService().fareDetails(params, restCallback);
					break;
				case GET_UPCOMING_RIDES:
					RestClient.getApiService().getUpcomingRides(params, restCallback);
					break;
				case DELETE_SCHEDULE_RIDE:
					RestClient.getApiService().deleteScheduleRide(params, restCallback);
					break;
				case FETCH_CORPORATES:
					RestClient.getApiService().fetchCorporates(params, restCallback);
					break;
				case UPLOAD_VERICATION_DOCUMENTS:
					RestClient.getApiService().uploadVerificationDocuments(multipartParams, restCallback);
					break;
				case FETCH_DOCUMENTS:
					RestClient.getApiService().fetchDocuments(params, restCallback);
					break;
				case DELETE_DOCUMENT:
					RestClient.getApiService().deleteDocument(params, restCallback);
					break;
				case SEND_EMAIL_INVOICE:
					RestClient.getApiService().sendEmailInvoice(params, restCallback);
					break;
				case RENTALS_UPDATE_LOCK_STATUS:
					RestClient.getApiService().updateLockStatus(params, restCallback);
					break;
				case RENTALS_GET_LOCK_STATUS:
					RestClient.getApiService().getLockStatus(params, restCallback);
					break;
				case RENTALS_INSERT_DAMAGE_REPORT:
					RestClient.getApiService().insertDamageReport(multipartParams, restCallback);
					break;
				case CANCEL_BID:
					RestClient.getApiService().cancelBid(params, restCallback);
					break;
				case NEARBY_AGENTS:
					RestClient.getAnywhereApiService().fetchNearbyAgents(params, restCallback);
					break;
				case NEARBY_AGENTS_MENUS:
					RestClient.getMenusApiService().fetchNearbyAgentsMenus(params, restCallback);
					break;
				case SCRATCH_CARD:
					RestClient.getApiService().scratchCard(params, restCallback);
					break;
				case FARE_ESTIMATE_WITH_NEW_DROP:
					RestClient.getApiService().fareEstimateWithNewDrop(params, restCallback);
					break;
				case REFERRAL_INFO:
					RestClient.getApiService().referralInfo(params, restCallback);
					break;
				case FILTER_ACTIVE_USERS:
					RestClient2.getApiService().filterActiveUsers(params).enqueue(retrofitCallback);
					break;
				case REINVITE_USERS:
					RestClient2.getApiService().reinviteUsers(params).enqueue(retrofitCallback);
					break;
				case UPDATE_PAYMENT_TO_UPI:
					RestClient2.getApiService().updatePaymentToUpi(params).enqueue(retrofitCallback);
					break;
				case SHOW_PANEL:
					RestClient.getApiService().showPanel(params, restCallback);
					break;
				// Reached by any ApiName without a case here, so adding a value to ApiName needs a
				// matching case.
				default:
					throw new IllegalArgumentException("API Type not declared");
			}
		} else {
			// Nothing is sent, but onComplete still runs so the caller's completion logic is not
			// skipped. The dialog is left out when isNoNetHandled returns true.
			if (!callback.isNoNetHandled())
				showErrorDialog(DialogErrorType.NO_NET);
            callback.onComplete();
        }

	}

    /**
     * Shared failure path for both Retrofit versions. The loading dialog is dismissed even when
     * stopped, so it does not stay up after delivery is cut off. A true return from
     * onConnectionError skips the retry dialog.
     */
    private void handleException(Exception error) {
        setLoading(false);
        if (showDialog) {
            DialogPopup.dismissLoadingDialog();
        }
        if (!getStopped() && !activity.isFinishing()) {
            error.printStackTrace();
            if(!callback.onConnectionError(error))
            showErrorDialog(DialogErrorType.CONNECTION_LOST);

            callback.onComplete();
        }
    }

    /**
     * Success depends on the flag alone: a flag equal to ACTION_COMPLETE's ordinal goes to
     * onSuccess, and any other value goes to onFailure. Example: a reply with another flag, a null
     * message and an error text passes that error text to onFailure. If onFailure returns false,
     * the same text is shown in an alert.
     */
    private void handleResponse(T t) {
        setLoading(false);
        if (showDialog) {
            DialogPopup.dismissLoadingDialog();
        }
        if (!getStopped() && !activity.isFinishing()) {
            try {
                if (t.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                    callback.onSuccess(t, t.getMessage(), t.getFlag());
                    callback.onComplete();
                } else {
                    boolean isErrorHandled = callback.onFailure(t, t.getMessage() == null ? t.getError() : t.getMessage(), t.getFlag());
                    if (!isErrorHandled)
                        DialogPopup.alertPopup(activity, "", (t.getMessage() == null ? t.getError() : t.getMessage()));
                    callback.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(!callback.onResponseException(e))
                showErrorDialog(DialogErrorType.CONNECTION_LOST);
                callback.onComplete();
            }
        }
    }

    /**
     * Callers call onComplete right after this returns, so it has already run when either button
     * is pressed. A retry that finishes therefore calls onComplete again. Cancel only calls
     * callback.onCancel.
     */
    private void showErrorDialog(DialogErrorType errorType) {
        DialogPopup.showErrorDialog(activity, errorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void onPositiveClick(View view) {
                // retry with the same kind of request that was last made
                executeRequest(multipart);
            }

            @Override
            public void onNegativeClick(View view) {
                callback.onCancel();
            }
        }, retryOnError);
    }


    public boolean getStopped() {
		return stopped;
	}
}
