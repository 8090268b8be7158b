package com.mivevex.pay.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The result of a pay transaction, as the pay screens hand it back: the transaction, its status
 * and amount. toString gives it as JSON, the form the backend takes it in.
 */
public class MessageRequest {

	@SerializedName("transaction_id")
	private String transactionId;
	@SerializedName("status")
	private String status;
	@SerializedName("amount")
	private String amount;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
