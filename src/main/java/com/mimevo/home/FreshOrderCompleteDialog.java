package com.mimevo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mimevo.retrofit.model.PlaceOrderResponse;

import production.momo.customer.R;

/**
 * Tells the user the order is placed: its id, the server's message and, for orders with a
 * delivery slot, the slot's day and time. Callback.onDismiss runs however the dialog closes.
 */
public class FreshOrderCompleteDialog extends OrderCompletDialog {

	private final Activity activity;
	private final Callback callback;

	public FreshOrderCompleteDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * slotTime and slotDay are shown only when hasSlot; extraMessage, when not empty, goes under
	 * the message.
	 */
	public void show(String orderId, String slotTime, String slotDay, boolean hasSlot, String message,
					 PlaceOrderResponse placeOrderResponse, Integer checkoutType, String extraMessage) {
		if (activity.isFinishing()) {
			return;
		}
		StringBuilder text = new StringBuilder(activity.getString(R.string.order_id_format, orderId));
		if (!TextUtils.isEmpty(message)) {
			text.append("\n\n").append(message);
		}
		if (!TextUtils.isEmpty(extraMessage)) {
			text.append("\n").append(extraMessage);
		}
		if (hasSlot) {
			text.append("\n\n").append(activity.getString(R.string.delivery_slot_format, slotDay, slotTime));
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.order_placed)
				.setMessage(text.toString())
				.setPositiveButton(R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				callback.onDismiss();
			}
		});
		dialog.show();
	}

	public interface Callback {
		void onDismiss();
	}
}
