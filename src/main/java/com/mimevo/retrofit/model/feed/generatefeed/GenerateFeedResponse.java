package com.mimevo.retrofit.model.feed.generatefeed;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's posts (generate_feed), or the one asked for by post_id.
 */
public class GenerateFeedResponse extends FeedCommonResponse {
	@SerializedName("feed_data")
	private List<FeedDetail> feedData = new ArrayList<>();

	public List<FeedDetail> getFeedData() {
		return feedData;
	}
}
