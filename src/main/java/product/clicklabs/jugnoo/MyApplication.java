package product.clicklabs.jugnoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import production.momo.customer.R;
import product.clicklabs.jugnoo.wallet.PaymentManager;

/**
 * The application: holds the router, the payment manager and the activity in front.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private Router router;
	private Activity mActivity;
	public String notificationTitle, notificationSettingsTitle;
	private PaymentManager paymentManager;

	@Override
	public void onCreate() {
		super.onCreate();
		io.paperdb.Paper.init(this);
		instance = this;
		router = new Router();
		notificationTitle = getString(R.string.notification_title);
		notificationSettingsTitle = getString(R.string.notification_settings_title);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { mActivity = activity; }
			@Override public void onActivityStarted(Activity activity) { }
			@Override public void onActivityResumed(Activity activity) { mActivity = activity; }
			@Override public void onActivityPaused(Activity activity) { }
			@Override public void onActivityStopped(Activity activity) { }
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
			@Override public void onActivityDestroyed(Activity activity) { }
		});
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public Router getRouter() {
		return router;
	}

	public PaymentManager getPaymentManager() {
		if (paymentManager == null) {
			paymentManager = new PaymentManager();
		}
		return paymentManager;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
