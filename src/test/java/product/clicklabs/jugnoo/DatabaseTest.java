/*
 * Checks the Database singleton. getInstance returns one object until close, and
 * clearPreviousPaths removes rows written through a second, raw SQLite connection to the same
 * file. After close, a new instance still works.
 */
package product.clicklabs.jugnoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import production.momo.customer.R;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private SQLiteDatabase raw() {
		// Opens the file named by the db_name string, so this connection sees the same
		// table_previous_path as Database.
		String path = RuntimeEnvironment.getApplication().getDatabasePath(
				RuntimeEnvironment.getApplication().getString(R.string.db_name)).getPath();
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}

	private int rows(SQLiteDatabase db) {
		try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM table_previous_path", null)) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}

	@Test
	public void createsClearsAndReopens() {
		Database database = Database.getInstance(RuntimeEnvironment.getApplication());
		assertSame(database, Database.getInstance(RuntimeEnvironment.getApplication()));

		SQLiteDatabase db = raw();
		ContentValues values = new ContentValues();
		// Only the four coordinate columns are set; any other columns take their defaults.
		values.put("slat", 1.0); values.put("slng", 2.0); values.put("dlat", 3.0); values.put("dlng", 4.0);
		db.insert("table_previous_path", null, values);
		assertEquals(1, rows(db));

		database.clearPreviousPaths();
		assertEquals(0, rows(db));
		db.close();

		database.close();
		Database reopened = Database.getInstance(RuntimeEnvironment.getApplication());
		// After close, getInstance builds a new object, and clearPreviousPaths on it shows the
		// reopened database is usable.
		assertNotSame(database, reopened);
		reopened.clearPreviousPaths();
	}
}
