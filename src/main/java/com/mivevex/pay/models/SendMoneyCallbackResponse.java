package com.mivevex.pay.models;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The backend's reply to the result of a pay transaction (send_payment_callback): its flag and
 * message.
 */
public class SendMoneyCallbackResponse extends FeedCommonResponse {
}
