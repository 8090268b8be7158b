/*
 * Response carrying the NotificationDatum entries found under the "notification" key; the getter
 * gives null when that key is absent.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedNotificationsResponse extends FeedCommonResponse {

    public List<NotificationDatum> getNotifications() {
        return notifications;
    }

    @Expose
    @SerializedName("notification")
    private List<NotificationDatum> notifications = null;

}
