package com.mimevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * Helpers of the delivery screens: money and text formatting, keyboard, calls and links. The
 * common ones (toasts, alert callbacks, keyboard of a view) come from the app's Utils.
 */
public class Utils extends product.clicklabs.jugnoo.utils.Utils {

	/**
	 * Amounts as shown to the user, always with two decimals.
	 */
	public static DecimalFormat getMoneyDecimalFormat() {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	}

	/**
	 * The amount after the currency symbol; without a symbol, the currency code's own symbol.
	 */
	public static String formatCurrencyAmount(double amount, String currencyCode, String currencySymbol) {
		String symbol = currencySymbol;
		if (TextUtils.isEmpty(symbol)) {
			try {
				symbol = Currency.getInstance(currencyCode).getSymbol();
			} catch (Exception e) {
				symbol = currencyCode == null ? "" : currencyCode;
			}
		}
		return symbol + getMoneyDecimalFormat().format(amount);
	}

	/**
	 * 0 when the two are equal to within a millionth, otherwise -1 or 1 as a is less or more.
	 */
	public static int compareDouble(double a, double b) {
		if (Math.abs(a - b) < 0.000001d) {
			return 0;
		}
		return a < b ? -1 : 1;
	}

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html == null ? "" : html);
	}

	/**
	 * The server's text with its HTML markup applied; text already styled is kept as it is.
	 */
	public static CharSequence formatHtml(CharSequence text) {
		if (text instanceof Spanned) {
			return text;
		}
		return fromHtml(text == null ? "" : text.toString());
	}

	/**
	 * A message of the server for a text view: its markup applied, as formatHtml.
	 */
	public static CharSequence formatText(CharSequence text) {
		return formatHtml(text);
	}

	/**
	 * Hides the keyboard of the view that has the focus.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void openCallIntent(Activity activity, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
		activity.startActivity(intent);
	}

	public static void openUrl(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the app's process, after its activities were finished.
	 */
	public static void exitApp() {
		Process.killProcess(Process.myPid());
	}
}
