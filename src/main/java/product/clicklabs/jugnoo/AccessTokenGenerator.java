package product.clicklabs.jugnoo;

import android.content.Context;
import android.util.Pair;

import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The access token to send with a call made apart from a screen (a service): the signed-in
 * user's, or the one saved at sign-in when the session's data is gone.
 */
public class AccessTokenGenerator {

	/**
	 * first: the access token ("" when nobody is signed in); second: the user's identifier, null
	 * when the session's data is gone.
	 */
	public static Pair<String, String> getAccessTokenPair(Context context) {
		if (Data.userData != null && Data.userData.accessToken != null) {
			return new Pair<>(Data.userData.accessToken, Data.userData.userIdentifier);
		}
		return new Pair<>(Prefs.with(context).getString(SplashNewActivity.KEY_ACCESS_TOKEN, ""), null);
	}
}
