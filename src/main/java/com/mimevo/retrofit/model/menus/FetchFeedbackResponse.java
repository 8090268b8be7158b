/*
 * Gson fills this reply from JSON by the names given in @SerializedName. The counts and paging
 * fields sit at the top level, next to the rating info and the list of reviews. Each review can
 * carry photos, read through ReviewImage thumbnails. Int fields default to 0 when the JSON omits
 * them, and object and list fields stay null, apart from the reviews list.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a restaurant's reviews, with the restaurant's rating and whether the user reviewed it.
 */
public class FetchFeedbackResponse extends FeedCommonResponse {
	@SerializedName("feed_title")
	private String feedTitle;
	@SerializedName("review_count")
	private int reviewCount;
	@SerializedName("total_review_count")
	private int totalReviewCount;
	@SerializedName("page_count")
	private int pageCount;
	@SerializedName("next_page_url")
	private String nextPageUrl;
	@SerializedName("feedback_given")
	private int feedbackGiven;
	@SerializedName("deep_link_feedback_id")
	private int deepLinkFeedbackId;
	@SerializedName("rating_info")
	private RatingInfo ratingInfo;
	@SerializedName("reviews")
	private List<Review> reviews;

	public String getFeedTitle() {
		return feedTitle;
	}

	/**
	 * Reviews in this page.
	 */
	public int getReviewCount() {
		return reviewCount;
	}

	/**
	 * Reviews of the restaurant in all.
	 */
	public int getTotalReviewCount() {
		return totalReviewCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public int getFeedbackGiven() {
		return feedbackGiven;
	}

	/**
	 * The review a link pointed at, 0 for none.
	 */
	public int getDeepLinkFeedbackId() {
		return deepLinkFeedbackId;
	}

	public RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	public List<Review> getReviews() {
		// A reply without reviews gets an empty list stored here, so callers can loop over it
		// without a null check. Later calls hand back that same list, so adding to it changes this
		// response.
		if (reviews == null) {
			reviews = new ArrayList<>();
		}
		return reviews;
	}

	public static class RatingInfo {
		/**
		 * A Double and not a double, so a reply without a rating leaves it null rather than 0.
		 * Callers must check it before unboxing.
		 */
		@SerializedName("rating")
		private Double rating;
		@SerializedName("color")
		private String color;
		@SerializedName("rating_count")
		private int ratingCount;

		public Double getRating() {
			return rating;
		}

		public String getColor() {
			return color;
		}

		public int getRatingCount() {
			return ratingCount;
		}
	}

	public static class Review {
		@SerializedName("feedback_id")
		private int feedbackId;
		@SerializedName("review_desc")
		private String reviewDesc;
		/**
		 * As with the restaurant's rating, this is null when the review has no rating, so check it
		 * before unboxing.
		 */
		@SerializedName("rating")
		private Double rating;
		@SerializedName("images")
		private List<ReviewImage> images;
		@SerializedName("editable")
		private int editable;
		@SerializedName("user_name")
		private String userName;
		@SerializedName("date")
		private String date;

		public int getFeedbackId() {
			return feedbackId;
		}

		public String getReviewDesc() {
			return reviewDesc;
		}

		public Double getRating() {
			return rating;
		}

		/**
		 * Unlike getReviews, this is not replaced with an empty list, so a review without photos
		 * returns null.
		 */
		public List<ReviewImage> getImages() {
			return images;
		}

		/** 1 when the review is the user's own, which the user may edit. */
		public int getEditable() {
			return editable;
		}

		public String getUserName() {
			return userName;
		}

		public String getDate() {
			return date;
		}
	}

	/**
	 * A photo of a review, stored on the server.
	 */
	public static class ReviewImage {
		@SerializedName("id")
		private int id;
		@SerializedName("url")
		private String url;
		@SerializedName("thumbnail")
		private String thumbnail;

		public String getThumbnail() {
			return thumbnail;
		}
	}
}
