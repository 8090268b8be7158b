package io.paperdb;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Paper's Book (io.paperdb): the keys of one book, each a file in the book's
 * folder. A write goes to a temporary file first and replaces the key's file whole, so a reader
 * on another thread never sees half a value.
 */
public class Book {

	private static final Object LOCK = new Object();

	private final File folder;

	Book(File folder) {
		this.folder = folder;
	}

	private File file(String key) {
		return new File(folder, key + ".pt");
	}

	public <T> Book write(String key, T value) {
		String text = TypedJson.encode(value).toString();
		synchronized (LOCK) {
			try {
				folder.mkdirs();
				File temporary = new File(folder, key + ".tmp");
				Files.write(temporary.toPath(), text.getBytes(StandardCharsets.UTF_8));
				Files.move(temporary.toPath(), file(key).toPath(), StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.ATOMIC_MOVE);
			} catch (IOException e) {
				throw new IllegalStateException("Couldn't write " + key, e);
			}
		}
		return this;
	}

	public <T> T read(String key) {
		return read(key, null);
	}

	/** The value of the key, or defaultValue when the key was never written or was deleted. */
	@SuppressWarnings("unchecked")
	public <T> T read(String key, T defaultValue) {
		String text;
		synchronized (LOCK) {
			if (!file(key).exists()) {
				return defaultValue;
			}
			try {
				text = new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new IllegalStateException("Couldn't read " + key, e);
			}
		}
		T value = (T) TypedJson.decode(JsonParser.parseString(text));
		return value == null ? defaultValue : value;
	}

	public void delete(String key) {
		synchronized (LOCK) {
			file(key).delete();
		}
	}

	/** Deletes every key of the book. */
	public void destroy() {
		synchronized (LOCK) {
			File[] files = folder.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			folder.delete();
		}
	}
}
