package com.mimevo.retrofit.model.feed.generatefeed;

import com.google.gson.annotations.SerializedName;

/**
 * A post of the feed, handed back unchanged to the like and unlike callbacks.
 */
public class FeedDetail {
	@SerializedName("post_id")
	private int feedId;
	@SerializedName("user_identifier")
	private String userIdentifier;
	@SerializedName("user_name")
	private String userName;
	@SerializedName("text")
	private String text;
	@SerializedName("like_count")
	private int likeCount;
	@SerializedName("is_liked")
	private int isLiked;

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public int getFeedId() {
		return feedId;
	}

	/** The writer of the post; null while only the id is known. */
	public String getUserIdentifier() {
		return userIdentifier;
	}

	public String getUserName() {
		return userName;
	}

	public String getText() {
		return text;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public boolean isLiked() {
		return isLiked == 1;
	}

	/** Liking adds one to the count, unliking takes one off. */
	public void setLiked(boolean liked) {
		likeCount += liked ? 1 : -1;
		isLiked = liked ? 1 : 0;
	}
}
