package product.clicklabs.jugnoo.datastructure;

import com.mimevo.retrofit.model.UserCheckoutResponse;

/**
 * Data one screen leaves for another: the last checkout the user loaded.
 */
public class DataHolder {

	private UserCheckoutResponse userCheckoutResponse;

	public UserCheckoutResponse getUserCheckoutResponse() {
		return userCheckoutResponse;
	}

	public void setUserCheckoutResponse(UserCheckoutResponse userCheckoutResponse) {
		this.userCheckoutResponse = userCheckoutResponse;
	}
}
