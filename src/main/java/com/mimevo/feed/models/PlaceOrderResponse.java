package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to an anywhere order: the id of the order placed.
 */
public class PlaceOrderResponse extends FeedCommonResponse {
    @SerializedName("order_id")
    private int orderId;

    public int getOrderId() {
        return orderId;
    }
}
