package product.clicklabs.jugnoo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

/**
 * The app's start: signs the user in and opens the client last opened.
 */
public class SplashNewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_new);
		((TextView) findViewById(R.id.textViewSplashStatus)).setText(R.string.signing_in);
		openLastClient();
	}

	private void openLastClient() {
		String clientId = Prefs.with(this).getString(Router.KEY_LAST_OPENED_CLIENT_ID, Config.getRidesClientId());
		MyApplication.getInstance().getRouter().openDeepLink(this, clientId, new LatLng(Data.latitude, Data.longitude), true);
	}
}
