/*
 * Keeps one shared SQLite connection for the app, built through an inner open helper whose
 * database name is read from a string resource. Each construction drops the email suggestions
 * table and creates the previous path table (four non-null coordinate columns) if it is absent.
 * getInstance hands out the single instance and rebuilds it once its connection is closed.
 */
package product.clicklabs.jugnoo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import production.momo.customer.R;

/**
 * Handles the database queries, connections
 */
public class Database {

	private DbHelper dbHelper;
	private SQLiteDatabase database;
	private static String dbName;
	private static Database instance;
	
	/**
	 * Creates or opens the database and initializes the tables
	 * 
	 * @param context
	 */
	private Database(Context context) {
		// Must be set before DbHelper is built, because its constructor passes this static name to
		// the superclass.
		dbName = context.getString(R.string.db_name);
		dbHelper = new DbHelper(context);
		
		database = dbHelper.getWritableDatabase();
		// Also runs after onCreate on a fresh file; IF NOT EXISTS makes that second call harmless.
		createTables(database);
		
		
	}
	
	private static void createTables(SQLiteDatabase db){
		db.execSQL(" DROP TABLE IF EXISTS " + "table_email_suggestions" + ";");
		db.execSQL(" CREATE TABLE IF NOT EXISTS " + "table_previous_path" + " (" 
					+ "slat" + " REAL NOT NULL" + ","
					+ "slng" + " REAL NOT NULL" + ","
					+ "dlat" + " REAL NOT NULL" + ","
					+ "dlng" + " REAL NOT NULL" + ");");
	}
	
	/**
	 * Returns the shared instance, reopening it if its database was closed
	 */
	public static Database getInstance(Context context) {
		if(instance == null){
			instance = new Database(context);
		}
		else if(!instance.database.isOpen()){
			instance = null;
			instance = new Database(context);
		}
		return instance;
	}
	
	/**
	 * Deletes all rows of the previous path table
	 */
	public void clearPreviousPaths() {
		// Null where-clause and arguments match every row.
		database.delete("table_previous_path", null, null);
	}

	public void close() {
		database.close();
		dbHelper.close();
		System.gc();
	}
	
	private static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			super(context, dbName, null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Database.createTables(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading reruns createTables, which keeps existing previous path rows.
			onCreate(db);
		}

	}

}
