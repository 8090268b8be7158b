package product.clicklabs.jugnoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
			shadowOf(Looper.getMainLooper()).idle();
			if (front == null || !next.isFinishing()) {
				front = next;
			}
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return front;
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

	@Test
	public void start() throws Exception {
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
