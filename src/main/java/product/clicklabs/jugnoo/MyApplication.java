/*
 * Sets up Paper storage and the router when the process starts and keeps a static reference to
 * itself for getInstance. Lifecycle callbacks track the activity last created or resumed. The bus,
 * events logger, data holder, wallets, payment helper and payment manager are each built on their
 * first get. Every later call returns that same object for the rest of the process.
 */
package product.clicklabs.jugnoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.squareup.otto.Bus;

import product.clicklabs.jugnoo.datastructure.DataHolder;
import product.clicklabs.jugnoo.wallet.PaymentHelper;
import product.clicklabs.jugnoo.wallet.WalletCore;
import production.momo.customer.R;
import product.clicklabs.jugnoo.wallet.PaymentManager;

/**
 * The application: holds the router, the activity in front, the event bus, the wallets, the
 * payment manager and the data the screens hand one another.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private Router router;
	private Activity mActivity;
	private Bus bus;
	private AppEventsLogger appEventsLogger;
	private DataHolder dataHolder;
	private WalletCore walletCore;
	private PaymentHelper paymentHelper;
	public String notificationTitle, notificationSettingsTitle;
	private PaymentManager paymentManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Paper must be initialised before any of its storage is read or written, so this runs
		// first, ahead of any screen.
		io.paperdb.Paper.init(this);
		// Set here only, so getInstance returns null until the application's onCreate has run.
		instance = this;
		router = new Router();
		notificationTitle = getString(R.string.notification_title);
		notificationSettingsTitle = getString(R.string.notification_settings_title);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// mActivity follows the activity most recently created or resumed. The destroyed
			// callback does not clear it, so it can still point at a screen that has closed.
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

	/** The app's one event bus (posts on the main thread). */
	public Bus getBus() {
		if (bus == null) {
			// Built on first call, not in onCreate, so nothing is created for features that are
			// never used.
			bus = new Bus();
		}
		return bus;
	}

	public AppEventsLogger getAppEventsLogger() {
		if (appEventsLogger == null) {
			appEventsLogger = AppEventsLogger.newLogger(this);
		}
		return appEventsLogger;
	}

	public DataHolder getDataHolder() {
		if (dataHolder == null) {
			dataHolder = new DataHolder();
		}
		return dataHolder;
	}

	/** The user's wallets and which can pay for what. */
	public WalletCore getWalletCore() {
		if (walletCore == null) {
			walletCore = new WalletCore();
		}
		return walletCore;
	}

	/** The payment modes of the checkout and the default one. */
	public PaymentHelper getPaymentHelper() {
		if (paymentHelper == null) {
			paymentHelper = new PaymentHelper(this);
		}
		return paymentHelper;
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
		// With no active network, or one that is not yet connected, this returns false.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
