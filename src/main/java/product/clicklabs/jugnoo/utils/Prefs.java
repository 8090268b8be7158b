package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, in one SharedPreferences file.
 */
public class Prefs {

	private static final String PREFS_NAME = "momo_prefs";
	private static Prefs instance;
	private final Context appContext;
	private final SharedPreferences preferences;

	private Prefs(Context context) {
		appContext = context.getApplicationContext();
		preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static Prefs with(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new Prefs(context);
		}
		return instance;
	}

	public static Prefs getInstance(Context context) {
		return with(context);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void save(String key, String value) {
		setString(key, value);
	}

	public void save(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void save(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
