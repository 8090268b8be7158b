/*
 * Reads and writes settings in one private SharedPreferences file through a shared instance from
 * with or getInstance. Each write uses apply, so the call returns before the value reaches disk.
 * Objects are stored as Gson JSON strings and read back as the class the caller gives.
 */
package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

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
		// A new instance is made on first use, or when the caller's application context is not the
		// one held, so later calls read through the context last passed in.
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

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	/** The object saved under key by saveObject, or null when none is. */
	public <T> T getObject(String key, Class<T> type) {
		String json = preferences.getString(key, null);
		return json == null ? null : new Gson().fromJson(json, type);
	}

	public void save(String key, String value) {
		setString(key, value);
	}

	public void save(String key, int value) {
		// The save overloads share one key space: reading a key with a getter of another type than
		// it was saved with makes SharedPreferences throw ClassCastException.
		preferences.edit().putInt(key, value).apply();
	}

	public void save(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void save(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	/** Saves the object as its JSON. */
	public <T> void saveObject(String key, T value, Class<T> type) {
		// Goes through setString, so the JSON shares its key with the string settings, and
		// getString on that key returns the raw JSON.
		setString(key, new Gson().toJson(value, type));
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
