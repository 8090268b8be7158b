package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, on the system's sans-serif family: regular text, medium for primary
 * text and labels, light for secondary text, bold for titles.
 */
public class Fonts {

	public static Typeface regular(Context context) {
		return Typeface.create("sans-serif", Typeface.NORMAL);
	}

	public static Typeface bodyFont(Context context) {
		return regular(context);
	}

	public static Typeface defaultTypeface(Context context) {
		return regular(context);
	}

	public static Typeface primaryFont(Context context) {
		return Typeface.create("sans-serif-medium", Typeface.NORMAL);
	}

	public static Typeface primaryTypeface(Context context) {
		return primaryFont(context);
	}

	public static Typeface labelFont(Context context) {
		return primaryFont(context);
	}

	public static Typeface tabFont(Context context) {
		return primaryFont(context);
	}

	public static Typeface accentFont(Context context) {
		return primaryFont(context);
	}

	public static Typeface secondaryFont(Context context) {
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static Typeface secondaryTypeface(Context context) {
		return secondaryFont(context);
	}

	public static Typeface titleFont(Context context) {
		return Typeface.create("sans-serif", Typeface.BOLD);
	}

	public static Typeface titleTypeface(Context context) {
		return titleFont(context);
	}

	public static Typeface headingFont(Context context) {
		return titleFont(context);
	}

	/** For the glyphs drawn as icons, such as the rating star. */
	public static Typeface iconFont(Context context) {
		return Typeface.DEFAULT;
	}
}
