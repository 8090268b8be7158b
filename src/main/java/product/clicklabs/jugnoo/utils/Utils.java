package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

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
	 * An amount with its currency's symbol, e.g. "₹1,250" or "₹99.50" for "INR": two decimals
	 * unless whole. A currency that is no ISO code (a symbol already) is put before the amount as
	 * it is.
	 */
	public static String formatCurrencyAmount(String currency, double amount) {
		String symbol = currency == null ? "" : currency;
		try {
			symbol = Currency.getInstance(symbol).getSymbol(Locale.ENGLISH);
		} catch (IllegalArgumentException e) {
			// not an ISO code
		}
		String pattern = amount == Math.rint(amount) ? "#,##0" : "#,##0.00";
		return symbol + new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(amount);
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

	/** Lowers the keyboard of the activity's focused view, if one is focused. */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideSoftKeyboard(activity, view);
		}
	}
	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Up to two decimals, none when whole: 1.5, 2, 0.75. */
	public static DecimalFormat getDecimalFormat() {
		return new DecimalFormat("#.##");
	}
}
