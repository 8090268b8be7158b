package com.mivevex.pay.activities;

import android.content.Intent;

import com.google.gson.Gson;
import com.mivevex.pay.models.MessageRequest;

/**
 * Reads what the pay screens hand back to the screen that opened them.
 */
public class PaySDKUtils {

	/** The extra holding the transaction's result as JSON. */
	public static final String KEY_MESSAGE_REQUEST = "message_request";

	/**
	 * The transaction's result, null when the Intent has none.
	 */
	public MessageRequest parseResult(Intent data) {
		String json = data.getStringExtra(KEY_MESSAGE_REQUEST);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, MessageRequest.class);
	}
}
