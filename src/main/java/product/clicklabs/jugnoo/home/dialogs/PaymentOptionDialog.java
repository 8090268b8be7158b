/*
 * Offers the enabled payment modes in a single-choice list and hands the picked one to the
 * selector. show reloads the modes from the app's payment manager into options, and the click
 * handler, indexOf and refresh all index into that list, so list rows line up with options as of
 * the last show. A pick updates the selector, reports onPaymentModeUpdated and closes the dialog;
 * every close then reports onDialogDismissed.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.mimevo.home.CallbackPaymentOptionSelector;

import java.util.ArrayList;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import production.momo.customer.R;

/**
 * The payment modes the user can pay with, to pick one: the selector takes the choice, then the
 * callback hears of it.
 */
public class PaymentOptionDialog {

	public interface Callback {
		void onDialogDismissed();

		void onPaymentModeUpdated();
	}

	private final Activity activity;
	private final CallbackPaymentOptionSelector selector;
	private final Callback callback;
	private AlertDialog dialog;
	/**
	 * Shared by the list rows, indexOf and refresh, and replaced on each show.
	 */
	private ArrayList<PaymentOption> options = new ArrayList<>();

	public PaymentOptionDialog(Activity activity, CallbackPaymentOptionSelector selector, Callback callback) {
		this.activity = activity;
		this.selector = selector;
		this.callback = callback;
	}

	/**
	 * Shows the modes with paymentOption checked (-1: the one selected now), under title (null:
	 * the default title).
	 */
	public void show(int paymentOption, String title) {
		// Reloaded on every show, so modes enabled or disabled since the last show are listed as
		// they are now.
		options = MyApplication.getInstance().getPaymentManager().getEnabledPaymentOptions();
		String[] names = new String[options.size()];
		for (int i = 0; i < options.size(); i++) {
			names[i] = MyApplication.getInstance().getPaymentManager().getPaymentOptionName(options.get(i).getOrdinal(), activity);
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle(title != null ? title : activity.getString(R.string.payment_mode))
				.setSingleChoiceItems(names, indexOf(paymentOption == -1 ? selector.getSelectedPaymentOptionInt() : paymentOption),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// which indexes names, which was built from the same options in
								// the same order, so the two stay aligned.
								selector.onPaymentOptionSelected(options.get(which));
								callback.onPaymentModeUpdated();
								// Dismissing fires the dismiss listener, so a pick reports
								// onPaymentModeUpdated first and then onDialogDismissed.
								dismiss();
							}
						})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						callback.onDialogDismissed();
					}
				})
				.show();
	}

	private int indexOf(int paymentOption) {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).getOrdinal() == paymentOption) {
				return i;
			}
		}
		// -1 when the mode is not among the enabled ones.
		return -1;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Checks the mode selected now, which may have changed while the dialog shows. */
	public void refresh() {
		if (dialog != null && dialog.isShowing()) {
			// Looks the mode up in options from the last show, so a mode enabled after that show
			// is not found.
			dialog.getListView().setItemChecked(indexOf(selector.getSelectedPaymentOptionInt()), true);
		}
	}
}
