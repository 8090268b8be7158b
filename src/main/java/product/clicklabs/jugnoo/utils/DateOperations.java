package product.clicklabs.jugnoo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions between the server's UTC "yyyy-MM-dd HH:mm:ss" (or ISO 8601) form,
 * the local form and the texts shown.
 */
public class DateOperations {

	private static final String LOCAL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String dateTime, String format, TimeZone timeZone) throws ParseException {
		SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ENGLISH);
		parser.setTimeZone(timeZone);
		return parser.parse(dateTime);
	}

	private static String format(Date date, String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
	}

	/**
	 * A UTC date-time from the server as the local "yyyy-MM-dd HH:mm:ss"; a text it can't read
	 * comes back unchanged.
	 */
	public static String convertDate(String utcDateTime) {
		String text = utcDateTime.trim().replace('T', ' ').replace("Z", "");
		int fraction = text.indexOf('.');
		if (fraction > 0) {
			text = text.substring(0, fraction);
		}
		try {
			return format(parse(text, LOCAL_FORMAT, TimeZone.getTimeZone("UTC")), LOCAL_FORMAT);
		} catch (ParseException e) {
			return utcDateTime;
		}
	}

	/** A local "yyyy-MM-dd HH:mm:ss" as "16 Dec, 08:30 PM". */
	public static String formatDateTime(String localDateTime) {
		return reformat(localDateTime, "dd MMM, hh:mm a");
	}

	/** A local "yyyy-MM-dd HH:mm:ss" as "16 Dec 2026". */
	public static String formatDate(String localDateTime) {
		return reformat(localDateTime, "dd MMM yyyy");
	}

	/** A local "yyyy-MM-dd HH:mm:ss" as "08:30 PM". */
	public static String formatTime(String localDateTime) {
		return reformat(localDateTime, "hh:mm a");
	}

	/**
	 * A time of day "HH:mm:ss" (or "HH:mm") as "08:30 PM"; fromUtc reads it as a UTC time of
	 * today and shows it in local time. A text it can't read comes back unchanged.
	 */
	public static String formatTime(String time, boolean fromUtc) {
		String text = time.trim();
		String format = text.length() > 5 ? "HH:mm:ss" : "HH:mm";
		try {
			Date date;
			if (fromUtc) {
				String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
				date = parse(today + " " + text, "yyyy-MM-dd " + format, TimeZone.getTimeZone("UTC"));
			} else {
				date = parse(text, format, TimeZone.getDefault());
			}
			return format(date, "hh:mm a");
		} catch (ParseException e) {
			return time;
		}
	}

	private static String reformat(String localDateTime, String outFormat) {
		try {
			return format(parse(localDateTime, LOCAL_FORMAT, TimeZone.getDefault()), outFormat);
		} catch (ParseException e) {
			return localDateTime;
		}
	}
}
