package product.clicklabs.jugnoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import java.util.function.BooleanSupplier;

/**
 * Waits for the backend stand-in's replies: runs the main looper until a condition holds.
 */
public class Await {

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The alert showing, the loading dialog aside; null when none. */
	public static AlertDialog shownAlert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Waits for an alert to show and returns it. */
	public static AlertDialog alert() {
		until(() -> shownAlert() != null);
		return shownAlert();
	}

	/** The message of the alert showing. */
	public static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}
}
