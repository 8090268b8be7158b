/*
 * Shows a dialog that cannot be cancelled, listing the cart's items and charges at their new
 * prices, and passes the user's Proceed or Cancel to a listener. Callers create it with init, pass
 * the listener, adapters and item count through setData, then call show. show reads those fields
 * when it runs, so setData must come first. With a null listener, either button only closes the
 * dialog.
 */
package com.mimevo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.adapters.CheckoutChargesAdapter;

import production.momo.customer.R;

/**
 * Shown when the server's prices differ from the cart's: the cart rows and the bill with the new
 * prices, and Proceed (place the order at these prices) or Cancel.
 */
public class CheckoutPriceMismatchDialog {

	private final Activity activity;
	/**
	 * Set on each show. isShowing reads it, so a dialog already on screen is not shown a second
	 * time.
	 */
	private AlertDialog dialog;
	private CheckoutPriceMismatchDialogListener listener;
	private ListAdapter cartAdapter;
	private CheckoutChargesAdapter chargesAdapter;
	/**
	 * Chooses the plural form of the item count text and fills in its number. For example, 1 picks
	 * the singular form and 3 the plural.
	 */
	private int cartItemCount;

	private CheckoutPriceMismatchDialog(Activity activity) {
		this.activity = activity;
	}

	public static CheckoutPriceMismatchDialog init(Activity activity) {
		return new CheckoutPriceMismatchDialog(activity);
	}

	/**
	 * The adapters are the checkout's own, so the rows shown follow its cart and bill. A null
	 * adapter leaves its list out.
	 */
	public void setData(CheckoutPriceMismatchDialogListener listener, ListAdapter cartAdapter,
						CheckoutChargesAdapter chargesAdapter, int cartItemCount) {
		this.listener = listener;
		this.cartAdapter = cartAdapter;
		this.chargesAdapter = chargesAdapter;
		this.cartItemCount = cartItemCount;
	}

	public void show() {
		// A finishing activity cannot host a dialog, and a second show while one is up is ignored.
		if (activity.isFinishing() || isShowing()) {
			return;
		}
		// Inflated without a parent, since the dialog puts the view into its own container.
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_checkout_price_mismatch, null);
		TextView tvItemsCount = (TextView) view.findViewById(R.id.tvPriceMismatchItemsCount);
		ListView lvItems = (ListView) view.findViewById(R.id.lvPriceMismatchItems);
		ListView lvCharges = (ListView) view.findViewById(R.id.lvPriceMismatchCharges);
		tvItemsCount.setText(activity.getResources().getQuantityString(R.plurals.items_in_cart, cartItemCount, cartItemCount));
		if (cartAdapter != null) {
			lvItems.setAdapter(cartAdapter);
		} else {
			lvItems.setVisibility(View.GONE);
		}
		if (chargesAdapter != null) {
			lvCharges.setAdapter(chargesAdapter);
		} else {
			lvCharges.setVisibility(View.GONE);
		}
		// Back and taps outside are disabled, so the dialog closes only through one of its two
		// buttons.
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.prices_have_changed)
				.setView(view)
				.setCancelable(false)
				.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
					// AlertDialog closes the dialog after this handler runs, so the listener does
					// not have to dismiss it.
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onProceed();
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				})
				.create();
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public interface CheckoutPriceMismatchDialogListener {
		void onProceed();

		void onCancel();
	}
}
