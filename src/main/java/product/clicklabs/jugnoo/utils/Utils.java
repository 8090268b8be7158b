package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;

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

	/** An amount with its currency's symbol (the code for others): "\u20B9 50", "USD 2.5". */
	public static String formatCurrencyAmount(String currency, double amount) {
		String symbol = "INR".equals(currency) ? "\u20B9" : currency;
		return symbol + " " + getDecimalFormat().format(amount);
	}
}
