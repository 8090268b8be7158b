/*
 * Response holding the strings under the "handleSuggestions" key, or null when the server omits
 * them.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HandleSuggestionsResponse extends FeedCommonResponse {
    public ArrayList<String> getSuggestions() {
        return suggestions;
    }

    @Expose
    @SerializedName("handleSuggestions")
    private ArrayList<String> suggestions = null;

}
