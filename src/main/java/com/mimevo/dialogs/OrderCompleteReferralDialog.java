package com.mimevo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import production.momo.customer.R;

/**
 * The order-complete dialog for orders that come with referral content: the order message and
 * slot, then the invitation to refer friends, whose button opens the share screen. Closing it
 * with the close button or back is Callback.onCancel; leaving through the share button is
 * Callback.onDismiss.
 */
public class OrderCompleteReferralDialog extends OrderCompletDialog {

	private final Activity activity;
	private final Callback callback;
	private boolean cancelled;

	public OrderCompleteReferralDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * With showOrderDetails the message and, when given, the slot day and time come first.
	 * engagementId is -1 for orders (a ride's id otherwise).
	 */
	public void show(boolean showOrderDetails, String slotTime, String slotDay, String message,
					 PlaceOrderResponse.ReferralPopupContent referralPopupContent, int engagementId,
					 Integer orderId, int productType) {
		if (activity.isFinishing()) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (showOrderDetails) {
			if (orderId != null) {
				text.append(activity.getString(R.string.order_id_format, String.valueOf(orderId))).append("\n\n");
			}
			if (!TextUtils.isEmpty(message)) {
				text.append(message);
			}
			if (!TextUtils.isEmpty(slotTime)) {
				text.append("\n\n").append(activity.getString(R.string.delivery_slot_format, slotDay, slotTime));
			}
		}
		if (referralPopupContent != null && !TextUtils.isEmpty(referralPopupContent.getText())) {
			if (text.length() > 0) {
				text.append("\n\n");
			}
			text.append(referralPopupContent.getText());
		}
		String referText = referralPopupContent == null || TextUtils.isEmpty(referralPopupContent.getButtonText())
				? activity.getString(R.string.refer_now) : referralPopupContent.getButtonText();

		cancelled = false;
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.order_placed)
				.setMessage(text.toString())
				.setPositiveButton(referText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (activity instanceof FreshActivity) {
							((FreshActivity) activity).openShareScreen();
						}
					}
				})
				.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						cancelled = true;
					}
				})
				.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled = true;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (cancelled) {
					callback.onCancel();
				} else {
					callback.onDismiss();
				}
			}
		});
		dialog.show();
	}

	public interface Callback {
		void onDismiss();

		void onCancel();
	}
}
