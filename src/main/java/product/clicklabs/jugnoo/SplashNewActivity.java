/*
 * Reads the last GPS fix, then signs in. A saved access token is used directly; otherwise the
 * backend's sign-in call issues one, which is saved before use. The login sends the location and
 * the client last opened, with the rides client as default. On success it starts the contacts
 * loader and hands over to the router, which opens that client's screen and finishes the splash.
 * Most failures write their reason into the status text.
 */
package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.ContactsLoader;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's start: signs the user in and opens the client last opened.
 */
public class SplashNewActivity extends Activity {

	public static final String KEY_ACCESS_TOKEN = "access_token";

	private TextView textViewStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_new);
		textViewStatus = findViewById(R.id.textViewSplashStatus);
		// The location is read before sign-in so the login call can send it. Without a GPS fix,
		// Data keeps its earlier values, which start at 0.
		readLocation(this);
		signIn();
	}

	/** Keeps the device's last known location in Data (currentLocation, latitude, longitude). */
	public static void readLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only the GPS provider is asked. Without location permission this throws
			// SecurityException, which is caught so sign-in goes on without a location.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				Data.currentLocation = location;
				Data.latitude = location.getLatitude();
				Data.longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no saved access token, the backend's sign-in hands one out first.
	 */
	private void signIn() {
		textViewStatus.setText(R.string.signing_in);
		String accessToken = Prefs.with(this).getString(KEY_ACCESS_TOKEN, "");
		// An empty token sends the flow to the backend's sign-in call. handleCommonApiErrors
		// writes an empty token when a session expires.
		if (!TextUtils.isEmpty(accessToken)) {
			loginUsingAccessToken(accessToken);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		RestClient.getApiService().signIn(params, new retrofit.Callback<LoginResponse>() {
			@Override
			public void success(LoginResponse loginResponse, Response response) {
				if (loginResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					// The token is saved before the login call, so a retry through onRetry or a
					// later start skips the sign-in call.
					Prefs.with(SplashNewActivity.this).setString(KEY_ACCESS_TOKEN, loginResponse.getUserData().accessToken);
					loginUsingAccessToken(loginResponse.getUserData().accessToken);
				} else {
					textViewStatus.setText(loginResponse.getMessage());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				textViewStatus.setText(R.string.connection_lost_desc);
			}
		});
	}

	private void loginUsingAccessToken(String accessToken) {
		// Falls back to the rides client id when none was saved, so a first start opens the rides
		// screen.
		final String clientId = Prefs.with(this).getString(Router.KEY_LAST_OPENED_CLIENT_ID, Config.getRidesClientId());
		new ApiLoginUsingAccessToken(this).login(accessToken, Data.latitude, Data.longitude, clientId, false,
				new ApiLoginUsingAccessToken.Callback() {
					@Override
					public void noNet() {
						textViewStatus.setText(R.string.no_internet_desc);
					}

					@Override
					public void onRetry(View view) {
						// A retry starts over from signIn and reads the saved token from Prefs
						// again.
						signIn();
					}

					@Override
					public void onNoRetry(View view) {
						textViewStatus.setText(R.string.connection_lost_desc);
					}

					@Override
					public void onSuccess(String message) {
						ContactsLoader.start(SplashNewActivity.this);
						// Passing true finishes the splash, so back from the opened screen does
						// not return to it.
						MyApplication.getInstance().getRouter().openDeepLink(SplashNewActivity.this, clientId,
								new LatLng(Data.latitude, Data.longitude), true);
					}

					@Override
					public void onFailure(boolean success, String message, LoginResponse loginResponse) {
						// An invalid-token flag is handled by handleCommonApiErrors, which shows
						// its own alert, so the status text is left unchanged.
						if (loginResponse != null && handleCommonApiErrors(SplashNewActivity.this,
								loginResponse.getFlag(), loginResponse.getError(), message)) {
							return;
						}
						textViewStatus.setText(message);
					}
				}, false);
	}

	/**
	 * Handles the replies every call shares: an invalid access token ends the session, and after
	 * the alert's OK the splash signs in again. Returns true when it handled the flag.
	 */
	public static boolean handleCommonApiErrors(Activity activity, int flag, String error, String message) {
		if (flag == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
			// Clearing the saved token means the next sign-in asks the backend for a new token,
			// and AccessTokenGenerator returns an empty token until then.
			Prefs.with(activity).setString(KEY_ACCESS_TOKEN, "");
			Data.userData = null;
			DialogPopup.alertPopupWithListener(activity, "", activity.getString(R.string.session_expired),
					view -> HomeActivity.checkIfUserDataNull(activity));
			return true;
		}
		return false;
	}

	/** handleCommonApiErrors for a reply read as JSON (its flag, error and message). */
	public static boolean handleCommonApiErrors(Activity activity, JSONObject reply) {
		// Missing keys read as 0 for the flag and as empty strings for the texts.
		return handleCommonApiErrors(activity, reply.optInt("flag"), reply.optString("error"), reply.optString("message"));
	}
}
