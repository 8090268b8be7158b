/*
 * One notification entry that Gson fills from snake_case keys such as "post_id" and
 * "notification_text"; apart from the read flag, values are only read back.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationDatum {

    /**
     * Stores the int exactly as given; only 1 later makes isRead return true.
     */
    public void setRead(int isRead) {
        this.isRead = isRead;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public int getPostId() {
        return postId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserImage() {
        return userImage;
    }

    /**
     * True only for 1; a missing key leaves 0, so it reads as unread, and so does any value other
     * than 1.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    @Expose
    @SerializedName("notification_id")
    private int notificationId;
    @Expose
    @SerializedName("post_id")
    private int postId;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("user_image")
    private String userImage;
    @Expose
    @SerializedName("is_read")
    private int isRead;

    public int getActivityType() {
        return activityType;
    }

    @Expose
    @SerializedName("activity_type")
    private int activityType;
    @Expose
    @SerializedName("notification_text")
    private String notificationText;
}
