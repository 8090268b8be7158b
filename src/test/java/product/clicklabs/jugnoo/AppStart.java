package product.clicklabs.jugnoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Prefs;
import server.BackendServer;

/**
 * The start command (see the README): launches the app as a user would, from SplashNewActivity
 * (or DeeplinkingActivity with -Dlink=...), follows each screen it opens until it settles, prints
 * what the screen shows and writes a PNG of it to target/. -Dclient=... picks the saved client.
 * Not named *Test, so the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static String clientId(String name) {
		switch (name) {
			case "fresh": return Config.getFreshClientId();
			case "meals": return Config.getMealsClientId();
			case "grocery": return Config.getGroceryClientId();
			case "menus": return Config.getMenusClientId();
			case "delivery": return Config.getDeliveryCustomerClientId();
			case "feed": return Config.getFeedClientId();
			case "pros": return Config.getProsClientId();
			case "fatafat": return Config.getFatafatClientId();
			default: return Config.getRidesClientId();
		}
	}

	/** Starts the app from the splash with the client saved as last opened; returns the screen left in front. */
	public static Activity open(String client) {
		Prefs.with(RuntimeEnvironment.getApplication()).setString("last_opened_client_id", clientId(client));
		return follow(new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class));
	}

	/** Lays the list out on a 720 x 2000 screen once the main looper is idle, so that its rows can be tapped. */
	public static RecyclerView layout(RecyclerView list) {
		Await.until(() -> true);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		return list;
	}

	/** Starts the activity and each one it opens in turn; returns the one left in front. */
	public static Activity follow(Intent intent) {
		Activity front = null;
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Class<? extends Activity> type;
			try {
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			Activity next = Robolectric.buildActivity(type, intent).setup().get();
			if (front == null || !next.isFinishing()) {
				front = next;
			}
			intent = settle();
		}
		return front;
	}

	/**
	 * Runs the main looper until the app starts another activity (returned), or until the
	 * backend stand-in has been quiet for half a second (null).
	 */
	public static Intent settle() {
		BackendServer server = BackendServer.current();
		long deadline = System.currentTimeMillis() + 60000, quietSince = System.currentTimeMillis();
		int handled = server == null ? 0 : server.handledCount();
		while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (server != null && server.handledCount() != handled) {
				handled = server.handledCount();
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	private static void printTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  text: ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The device's last known location: where the backend stand-in's seeded places are. */
	public static void setDeviceLocation() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.7333);
		location.setLongitude(76.7794);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void start() throws Exception {
		BackendServer.start();
		setDeviceLocation();
		String client = System.getProperty("client");
		if (client != null) {
			Prefs.with(RuntimeEnvironment.getApplication()).setString("last_opened_client_id", clientId(client));
		}
		String link = System.getProperty("link");
		Intent intent = link != null
				? new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), DeeplinkingActivity.class)
				: new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class);
		Activity front = follow(intent);

		StringBuilder out = new StringBuilder("foreground activity: ").append(front.getClass().getName())
				.append(front.isFinishing() ? " (finishing)" : "").append('\n');
		if (front instanceof FragmentActivity) {
			for (Fragment fragment : ((FragmentActivity) front).getSupportFragmentManager().getFragments()) {
				out.append("  fragment: ").append(fragment.getClass().getName()).append('\n');
			}
		}
		View root = front.getWindow().getDecorView();
		printTexts(root, out);
		System.out.println(out);

		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
