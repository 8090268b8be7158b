/*
 * Shows a received recharge in a dialog that only its two buttons can close; each button dismisses
 * and then reports confirm or cancel. The four details are kept in fields so that bind can write
 * them into the views both at show and on updateDialog, which moves an open dialog to a newer
 * recharge without building another.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import production.momo.customer.R;

/**
 * Tells the user of a Paytm recharge someone sent (sender, phone, amount, transfer id) and asks
 * to confirm it or not.
 */
public class PaytmRechargeDialog {

	public interface Callback {
		void onConfirm();

		void onCancel();
	}

	private final Activity activity;
	private final Callback callback;
	/**
	 * Not final, because updateDialog replaces them.
	 */
	private String transferId, senderName, phone, amount;
	private Dialog dialog;

	public PaytmRechargeDialog(Activity activity, String transferId, String senderName, String phone, String amount,
							   Callback callback) {
		this.activity = activity;
		this.callback = callback;
		this.transferId = transferId;
		this.senderName = senderName;
		this.phone = phone;
		this.amount = amount;
	}

	public void show() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_paytm_recharge);
		// Back presses and outside taps don't close it, so every close goes through a button and
		// reaches the callback.
		dialog.setCancelable(false);
		dialog.findViewById(R.id.bConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so a callback that shows another dialog finds
				// this one already closed.
				dialog.dismiss();
				callback.onConfirm();
			}
		});
		dialog.findViewById(R.id.bCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onCancel();
			}
		});
		// Must come after setContentView, since bind looks up its text views in the dialog.
		bind();
		dialog.show();
	}

	public Dialog getDialog() {
		return dialog;
	}

	/** Shows another recharge in the open dialog. */
	public void updateDialog(String transferId, String senderName, String phone, String amount) {
		this.transferId = transferId;
		this.senderName = senderName;
		this.phone = phone;
		this.amount = amount;
		// Before show, dialog is null and bind does nothing, but the new values are kept and
		// appear once show runs.
		bind();
	}

	private void bind() {
		// Covers updateDialog being called before show.
		if (dialog == null) {
			return;
		}
		((TextView) dialog.findViewById(R.id.tvMessage)).setText(
				activity.getString(R.string.paytm_recharge_message, senderName, phone, amount));
		((TextView) dialog.findViewById(R.id.tvTransferId)).setText(
				activity.getString(R.string.paytm_recharge_transfer_id, transferId));
	}
}
