package io.paperdb;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Paper library (io.paperdb), which no registry serves: a key-value store of
 * objects, one folder per book under the app's files folder, one file per key. Values keep their
 * runtime types (see TypedJson), so maps and lists of models read back as they were written.
 */
public class Paper {

	static final String DEFAULT_DB_NAME = "io.paperdb";

	private static File filesDir;

	public static void init(Context context) {
		filesDir = context.getFilesDir();
	}

	public static Book book() {
		return book(DEFAULT_DB_NAME);
	}

	public static Book book(String name) {
		if (filesDir == null) {
			throw new IllegalStateException("Paper.init is not called");
		}
		return new Book(new File(filesDir, name));
	}
}
