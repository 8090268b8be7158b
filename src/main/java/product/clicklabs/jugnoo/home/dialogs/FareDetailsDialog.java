/*
 * Shows the selected vehicle's fare details from Data.rideData's fare structure in an alert with
 * one OK button, and tells the callback when the alert closes.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * The fare structure of the vehicle selected: fixed fare, the km it covers, the fare per km.
 */
public class FareDetailsDialog {

	public interface Callback {
		void onDismiss();
	}

	private final Activity activity;
	private final Callback callback;

	public FareDetailsDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.fare_details)
				.setMessage(Data.rideData.getFareStructure().getFareDetails(activity))
				.setPositiveButton(R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs on every close, by OK or by cancelling, because the OK button has
						// no listener of its own.
						callback.onDismiss();
					}
				})
				.show();
	}
}
