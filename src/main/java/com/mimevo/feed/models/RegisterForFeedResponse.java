/*
 * Response adding the "feed_rank" number to the common fields, 0 when the key is missing.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;

public class RegisterForFeedResponse extends FeedCommonResponse {
    @SerializedName("feed_rank")
    private long feedRank;

    public long getFeedRank() {
        return feedRank;
    }
}
