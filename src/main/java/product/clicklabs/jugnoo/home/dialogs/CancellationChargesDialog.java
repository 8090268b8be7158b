/*
 * Asks the user to confirm a ride cancellation, filling an "{amount}" placeholder in its two
 * messages with the cancellation charge from Data.userData. If either message is empty, no dialog
 * is built and onYesClicked fires at once. Otherwise Yes and No dismiss the dialog and report to
 * the callback. Taps on the outer layout, outside touches and back only dismiss it, and every
 * dismissal reports onDismissed.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

public class CancellationChargesDialog {
	private Activity activity;
	private Dialog dialog = null;
	private Callback callback;

	public interface Callback {
		void onYesClicked();
		void onNoClicked();
		void onDismissed();
	}

	public CancellationChargesDialog(Activity activity, Callback callback){
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * The return value is the dialog field, so when no dialog is built here it is null or the one
	 * from an earlier call. Any exception is printed and null is returned.
	 */
	public Dialog showCancellationDialog(String onHisWay, String continueText) {
		try {
			// A null message does not equal "", so null takes the dialog branch.
			if("".equalsIgnoreCase(onHisWay) || "".equalsIgnoreCase(continueText)){
				callback.onYesClicked();
			} else{
				dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.dialog_cancellation_charges);
				RelativeLayout relative = (RelativeLayout) dialog.findViewById(R.id.relative);
				new ASSL(activity, relative, 1134, 720, false);
				// The window behind is dimmed to 60 percent.
				dialog.getWindow().getAttributes().dimAmount = 0.6f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);

				LinearLayout linearLayoutInner = (LinearLayout) dialog.findViewById(R.id.linearLayoutInner);

				TextView textViewCancelRide = (TextView) dialog.findViewById(R.id.textViewCancelRide); textViewCancelRide.setTypeface(Fonts.headingFont(activity), Typeface.BOLD);
				TextView textViewOnHisWay = (TextView) dialog.findViewById(R.id.textViewOnHisWay); textViewOnHisWay.setTypeface(Fonts.bodyFont(activity));
				TextView textViewContinue = (TextView) dialog.findViewById(R.id.textViewContinue); textViewContinue.setTypeface(Fonts.bodyFont(activity), Typeface.BOLD);

				Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes); buttonYes.setTypeface(Fonts.labelFont(activity));

				Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo); buttonNo.setTypeface(Fonts.labelFont(activity));
				TextView textViewCancellation = (TextView) dialog.findViewById(R.id.textViewCancellation); textViewCancellation.setTypeface(Fonts.bodyFont(activity));

				textViewOnHisWay.setText(fillAmountPlaceholder(onHisWay));
				textViewContinue.setText(fillAmountPlaceholder(continueText));

				buttonYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onYesClicked();
					}
				});

				buttonNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onNoClicked();
					}
				});

				// Consumes taps inside the content so they don't reach the outer layout
				linearLayoutInner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

				// A tap on the outer layout only dismisses, so the callback gets onDismissed
				// without Yes or No.
				relative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						callback.onDismissed();
					}
				});

				dialog.show();
			}
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The amount is inserted only when the text contains "{amount}" and the charge is above 0. For
	 * example, "Pay {amount}" with amount 50 becomes "Pay " plus the formatted currency amount.
	 * Otherwise the placeholder stays, and on any exception the text is returned unchanged.
	 */
	private String fillAmountPlaceholder(String string) {
		try {
			if(string.contains("{amount}") && Data.userData.getCancellationChargesInfo().getAmount() > 0) {
				string = string.replace("{amount}", Utils.formatCurrencyAmount(Data.userData.getCancellationChargesInfo().getCurrency(), Data.userData.getCancellationChargesInfo().getAmount()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
}
