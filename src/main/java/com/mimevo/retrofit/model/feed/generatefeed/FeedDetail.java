package com.mimevo.retrofit.model.feed.generatefeed;

/**
 * A post of the feed, handed back unchanged to the like and unlike callbacks.
 */
public class FeedDetail {
}
