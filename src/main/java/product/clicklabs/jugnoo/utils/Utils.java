package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Utils {

	/**
	 * The two buttons of an alert: positive (OK, Retry) and negative (Cancel).
	 */
	public interface AlertCallBackWithButtonsInterface {
		void onPositiveClick(View view);

		void onNegativeClick(View view);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Focuses the view and raises the keyboard for it, once the view is on screen.
	 */
	public static void showSoftKeyboard(Context context, final View view) {
		final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		view.requestFocus();
		view.post(new Runnable() {
			@Override
			public void run() {
				inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
