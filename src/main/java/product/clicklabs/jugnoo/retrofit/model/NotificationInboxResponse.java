package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.List;

/**
 * One page of the user's inbox, newest first, and how many notifications the inbox holds in all.
 */
public class NotificationInboxResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("notifications")
	private List<NotificationData> notifications;

	@Expose
	@SerializedName("total")
	private int total;

	public List<NotificationData> getNotifications() {
		return notifications;
	}

	public int getTotal() {
		return total;
	}
}
