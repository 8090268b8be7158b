package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import product.clicklabs.jugnoo.datastructure.UserData;

/**
 * The reply of a sign-in: the user's data.
 */
public class LoginResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("user_data")
	private UserData userData;

	public UserData getUserData() {
		return userData;
	}
}
