/*
 * Response giving the "is_paid" value as a plain int, 0 when the server leaves the key out.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;

public class FetchOrderStatusResponse extends FeedCommonResponse {
    public int getIsPaid() {
        return isPaid;
    }

    @SerializedName("is_paid")
    private int isPaid;
}
