package com.mimevo.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * The payload of a chat message's action: the deep link to open and, for orders, the order id.
 */
public class FuguCustomActionModel {
	@SerializedName("deepindex")
	private Integer deepIndex;
	@SerializedName("order_id")
	private int orderId;

	public Integer getDeepIndex() {
		return deepIndex;
	}

	public int getOrderId() {
		return orderId;
	}
}
