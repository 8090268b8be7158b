/*
 * Checks CancellationChargesDialog with a UserData whose cancellation charge is 50 INR. Each
 * callback appends its name to calls, so tests assert the exact order of callbacks. A shown dialog
 * fills the {amount} placeholder and reports yes, then dismissed. An empty first text skips the
 * dialog, returns null, and reports yes alone.
 */
package product.clicklabs.jugnoo.home.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.UserData;
import production.momo.customer.R;

@RunWith(RobolectricTestRunner.class)
public class CancellationChargesDialogTest {

	/**
	 * Records callback names in the order they fire.
	 */
	private final List<String> calls = new ArrayList<>();
	private CancellationChargesDialog cancellationDialog;

	@Before
	public void setUp() {
		// Only the charge info is set; the placeholder is filled from its amount and currency.
		Data.userData = new Gson().fromJson("{\"cancellation_charges_info\": {\"amount\": 50, \"currency\": \"INR\"}}", UserData.class);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		cancellationDialog = new CancellationChargesDialog(activity, new CancellationChargesDialog.Callback() {
			@Override public void onYesClicked() { calls.add("yes"); }
			@Override public void onNoClicked() { calls.add("no"); }
			@Override public void onDismissed() { calls.add("dismissed"); }
		});
	}

	@Test
	public void showsTheChargeAndAnswersYes() {
		Dialog dialog = cancellationDialog.showCancellationDialog("The driver is on his way.", "Cancelling costs {amount}. Continue?");
		// {amount} becomes ₹50: the INR symbol followed by the amount.
		assertEquals("Cancelling costs ₹50. Continue?", ((TextView) dialog.findViewById(R.id.textViewContinue)).getText().toString());
		dialog.findViewById(R.id.buttonYes).performClick();
		// Idles the main looper so queued callbacks run before the order is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[yes, dismissed]", calls.toString());
	}

	@Test
	public void withoutATextCancelsAtOnce() {
		// An empty first text makes no dialog: null is returned, and yes is reported at once with
		// no dismissed.
		assertNull(cancellationDialog.showCancellationDialog("", "Cancelling costs {amount}. Continue?"));
		assertEquals("[yes]", calls.toString());
	}
}
