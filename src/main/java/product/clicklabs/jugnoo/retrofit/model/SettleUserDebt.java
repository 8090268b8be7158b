package product.clicklabs.jugnoo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The plain flag, message and error reply of an action.
 */
public class SettleUserDebt extends FeedCommonResponse {
}
