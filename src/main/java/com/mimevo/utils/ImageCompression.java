/*
 * The caller runs execute with file paths and gets one result per path, in the same order, on the
 * main thread. It gets onError instead when the cache folder cannot be made or any step throws.
 */
package com.mimevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Compresses picked images off the main thread: each is scaled down to at most MAX_SIDE pixels a
 * side and written as a JPEG file in the app's cache, then handed to the AsyncResponse. A file that
 * cannot be read gives a null entry.
 */
public class ImageCompression extends AsyncTask<String, Void, ImageCompression.CompressedImageModel[]> {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 75;

	public interface AsyncResponse {
		void onCompressed(CompressedImageModel[] compressedUrl);

		void onError();
	}

	public static class CompressedImageModel {
		private final File file;

		public CompressedImageModel(File file) {
			this.file = file;
		}

		public File getFile() {
			return file;
		}
	}

	private final AsyncResponse asyncResponse;
	private final File directory;

	public ImageCompression(AsyncResponse asyncResponse, Context context) {
		this.asyncResponse = asyncResponse;
		this.directory = new File(context.getCacheDir(), "compressed_images");
	}

	@Override
	protected CompressedImageModel[] doInBackground(String... paths) {
		try {
			if (!directory.exists() && !directory.mkdirs()) {
				return null;
			}
			CompressedImageModel[] models = new CompressedImageModel[paths.length];
			// Cancelling stops the loop, and AsyncTask then skips onPostExecute, so neither
			// callback runs.
			for (int i = 0; i < paths.length && !isCancelled(); i++) {
				models[i] = compress(paths[i], i);
			}
			return models;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private CompressedImageModel compress(String path, int index) throws Exception {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sampleSize = 1;
		// Halves the decode size while the halved longest side still reaches MAX_SIDE. For
		// 4000x3000 this gives 2, because 4000/4 = 1000 is below 1280; about 2000x1500 is decoded
		// and then scaled to 1280x960 below. Bounds that cannot be read come back as -1 and keep
		// sampleSize at 1.
		while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > MAX_SIDE) {
			float scale = (float) MAX_SIDE / side;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// createScaledBitmap can hand back the same bitmap, which must not be recycled here
			// because it is still written out.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		// Time plus index keeps the files of one run from overwriting each other.
		File out = new File(directory, "img_" + System.currentTimeMillis() + "_" + index + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
		} finally {
			stream.close();
			bitmap.recycle();
		}
		return new CompressedImageModel(out);
	}

	@Override
	protected void onPostExecute(CompressedImageModel[] compressedImageModels) {
		if (compressedImageModels == null) {
			asyncResponse.onError();
		} else {
			asyncResponse.onCompressed(compressedImageModels);
		}
	}
}
