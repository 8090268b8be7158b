package com.mimevo.home;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.client.Response;

/**
 * Sends a Razorpay payment result (payment id and signature for the order placed) to the
 * backend, which marks the order paid or failed, and hands the backend's reply back to the
 * delivery screen as the local broadcast INTENT_ACTION_RAZOR_PAY_CALLBACK (extra "response", the
 * reply's JSON; empty when the call failed).
 */
public class RazorpayCallbackService extends IntentService {

	public RazorpayCallbackService() {
		super("RazorpayCallbackService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String reply = "";
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", intent.getStringExtra("access_token"));
			params.put("razorpay_payment_id", intent.getStringExtra("razorpay_payment_id"));
			params.put("razorpay_signature", intent.getStringExtra("razorpay_signature"));
			params.put("order_id", String.valueOf(intent.getIntExtra("order_id", 0)));
			params.put("auth_order_id", String.valueOf(intent.getIntExtra("auth_order_id", 0)));
			new HomeUtil().putDefaultParams(params);

			// The order went to the service of the client it was placed in.
			String clientId = Prefs.with(this).getString("last_opened_client_id", Config.getDefaultClientId());
			Response response;
			if (Config.getMenusClientId().equals(clientId) || Config.getDeliveryCustomerClientId().equals(clientId)) {
				response = RestClient.getMenusApiService().razorpayPlaceOrderCallback(params);
			} else {
				response = RestClient.getFreshApiService().razorpayPlaceOrderCallback(params);
			}
			reply = readBody(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent result = new Intent("INTENT_ACTION_RAZOR_PAY_CALLBACK");
		result.putExtra("response", reply);
		LocalBroadcastManager.getInstance(this).sendBroadcast(result);
	}

	private String readBody(Response response) throws Exception {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
}
