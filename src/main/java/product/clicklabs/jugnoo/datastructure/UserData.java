package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the login reply gives it.
 */
public class UserData {

	@Expose
	@SerializedName("access_token")
	public String accessToken;

	@Expose
	@SerializedName("user_name")
	public String userName;

	@Expose
	@SerializedName("phone_no")
	public String phoneNo;

	@Expose
	@SerializedName("user_identifier")
	public String userIdentifier;

	@Expose
	@SerializedName("notification_preference_enabled")
	private int notificationPreferenceEnabled;

	/** 1 when the user has the inbox's notifications on. */
	public int getNotificationPreferenceEnabled() {
		return notificationPreferenceEnabled;
	}

	public void setNotificationPreferenceEnabled(int notificationPreferenceEnabled) {
		this.notificationPreferenceEnabled = notificationPreferenceEnabled;
	}
}
