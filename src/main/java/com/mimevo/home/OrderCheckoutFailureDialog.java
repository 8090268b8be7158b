/*
 * Shows an alert with the failure message whose two buttons each lead to one Callback method. Each
 * show call builds a new dialog from its message; the dialog is not kept.
 */
package com.mimevo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import production.momo.customer.R;

/**
 * Shows why placing the order failed and offers to try again (Callback.onRetryClicked) or to
 * leave it (Callback.onCancelClicked).
 */
public class OrderCheckoutFailureDialog {

	private final Activity activity;
	private final Callback callback;

	public OrderCheckoutFailureDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void show(String message) {
		// A null or finishing activity gets no dialog, and then neither callback runs.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Not cancelable, so back and outside taps do not close it; the user leaves only through a
		// button, and each button runs exactly one callback.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.order_not_placed)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onRetryClicked();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelClicked();
					}
				})
				.show();
	}

	public interface Callback {
		void onCancelClicked();

		void onRetryClicked();
	}
}
