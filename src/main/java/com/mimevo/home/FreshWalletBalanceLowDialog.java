package com.mimevo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import production.momo.customer.R;

/**
 * Tells the user the chosen wallet lacks the amount to pay and offers to add money to it
 * (Callback.onProceed) or to go back (Callback.onCancel).
 */
public class FreshWalletBalanceLowDialog {

	private final Activity activity;
	private final Callback callback;

	public FreshWalletBalanceLowDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * messageRes is the wallet's text; the amount missing goes under it. When offers or wallet
	 * cashback are shown at checkout (a non-empty value), the user is reminded they apply to
	 * wallet payments.
	 */
	public void show(int messageRes, String amount, String isCouponsVisible, String isWalletVisible, int iconRes) {
		if (activity.isFinishing()) {
			return;
		}
		String message = activity.getString(messageRes) + "\n" + activity.getString(R.string.amount_to_add_format, amount);
		if (!TextUtils.isEmpty(isCouponsVisible) || !TextUtils.isEmpty(isWalletVisible)) {
			message = message + "\n\n" + activity.getString(R.string.offers_apply_on_wallet_payment);
		}
		new AlertDialog.Builder(activity)
				.setIcon(iconRes)
				.setTitle(R.string.low_wallet_balance)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.add_money, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onProceed();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				})
				.show();
	}

	public interface Callback {
		void onProceed();

		void onCancel();
	}
}
