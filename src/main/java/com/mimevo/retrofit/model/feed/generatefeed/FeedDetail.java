package com.mimevo.retrofit.model.feed.generatefeed;

import com.google.gson.annotations.SerializedName;

/**
 * A post of the feed, handed back unchanged to the like and unlike callbacks.
 */
public class FeedDetail {
	@SerializedName("post_id")
	private int feedId;

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}
}
