/*
 * Base shape shared by the other response classes here: Gson fills "error", "flag" and "message",
 * each readable directly through the public fields or through a getter.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedCommonResponse {
    @Expose
    @SerializedName("error")
    public String error;

    public String getError() {
        return error;
    }

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    @Expose
    @SerializedName("flag")
    public int flag;

    @Expose
    @SerializedName("message")
    public String message;
}
