/*
 * Response adding the "count_notification" value to the common fields; Gson leaves it 0 when the
 * key is absent.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;

public class CountNotificationResponse extends FeedCommonResponse {

    public long getNotificationCount() {
        return notificationCount;
    }

    @SerializedName("count_notification")
    private long notificationCount;
}
