/*
 * Forwards debug, info and error messages to android.util.Log, and each long-named method just
 * calls its short-named twin.
 */
package product.clicklabs.jugnoo.utils;

/**
 * The app's logging, on android.util.Log.
 */
public class Log {

	/**
	 * String.valueOf passes a null message on as the text "null".
	 */
	public static void d(String tag, String message) {
		android.util.Log.d(tag, String.valueOf(message));
	}

	public static void debug(String tag, String message) {
		d(tag, message);
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, String.valueOf(message));
	}

	public static void info(String tag, String message) {
		i(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		e(tag, message);
	}
}
