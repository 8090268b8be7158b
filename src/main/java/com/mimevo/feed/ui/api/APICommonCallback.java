/*
 * Receiver for ApiCommon outcomes: onSuccess and onFailure must be implemented, while the other
 * hooks default to doing nothing or returning false. Returning true from a boolean hook stops
 * ApiCommon from showing its own dialog.
 */
package com.mimevo.feed.ui.api;

import com.mimevo.feed.models.FeedCommonResponse;

public abstract class APICommonCallback<T extends FeedCommonResponse> {

	public abstract void onSuccess(T commonResponse, String message, int flag);

	public abstract boolean onFailure(T commonResponse, String message, int flag);

	public boolean onConnectionError(Exception e){return false;}
	public void onCancel(){}

	public boolean onResponseException(Exception e){return false;}

	public void onComplete(){}

	public boolean isNoNetHandled(){return false;}

}
