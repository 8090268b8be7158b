package com.mimevo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The reply of the order and review calls that carry only a flag and a message.
 */
public class OrderHistoryResponse extends FeedCommonResponse {
}
