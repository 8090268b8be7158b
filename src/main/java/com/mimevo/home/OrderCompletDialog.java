package com.mimevo.home;

import android.app.Dialog;

/**
 * What the order-complete dialogs share: the dialog they show, which the checkout looks at to
 * know whether one is on screen.
 */
public abstract class OrderCompletDialog {

	protected Dialog dialog;

	/**
	 * The dialog shown, or null before the first show.
	 */
	public Dialog getDialog() {
		return dialog;
	}
}
