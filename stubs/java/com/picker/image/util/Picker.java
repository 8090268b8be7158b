package com.picker.image.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.picker.image.ui.PickerActivity;

import java.io.File;

/**
 * Stand-in for the image picker library (com.picker.image), which no registry serves. It lets the
 * user pick image files from the app's pictures folder (getExternalFilesDir(DIRECTORY_PICTURES),
 * or files/Pictures when there is no external storage): PickerActivity lists them, a tap selects
 * up to the limit, Done returns them as an ArrayList of ImageEntry under the extra "imagesList" to
 * onActivityResult of the fragment that started it.
 */
public class Picker {

	public static final String EXTRA_IMAGES_LIST = "imagesList";

	public enum PickMode {
		MULTIPLE_IMAGES
	}

	private final int themeResId;
	private final PickMode pickMode;
	private int limit = Integer.MAX_VALUE;

	private Picker(Builder builder) {
		this.themeResId = builder.themeResId;
		this.pickMode = builder.pickMode;
	}

	/** How many images one pick may return at most. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** Opens the picker; its result goes to the fragment's onActivityResult with requestCode. */
	public void startActivity(Fragment fragment, Activity activity, int requestCode) {
		Intent intent = new Intent(activity, PickerActivity.class);
		intent.putExtra(PickerActivity.EXTRA_THEME, themeResId);
		intent.putExtra(PickerActivity.EXTRA_LIMIT, pickMode == PickMode.MULTIPLE_IMAGES ? limit : 1);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** The folder whose images the picker lists. */
	public static File imagesFolder(Context context) {
		File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		return folder != null ? folder : new File(context.getFilesDir(), "Pictures");
	}

	public static class Builder {
		private final int themeResId;
		private PickMode pickMode = PickMode.MULTIPLE_IMAGES;

		public Builder(Context context, int themeResId) {
			this.themeResId = themeResId;
		}

		public Builder setPickMode(PickMode pickMode) {
			this.pickMode = pickMode;
			return this;
		}

		public Picker build() {
			return new Picker(this);
		}
	}
}
