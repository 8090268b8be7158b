package com.mimevo.commoncalls;

/**
 * Sending of the user's feedback on an order or restaurant. The add-review screen keeps one; the
 * review itself goes out through the feedback service (addReview / editReview).
 */
public class SendFeedbackQuery {
}
