package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification of the inbox; the time it was pushed is the server's UTC date-time.
 */
public class NotificationData {

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("message")
	private String message;

	@Expose
	@SerializedName("time_pushed")
	private String timePushed;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getTimePushed() {
		return timePushed;
	}
}
