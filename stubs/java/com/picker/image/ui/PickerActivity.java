package com.picker.image.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.picker.image.model.ImageEntry;
import com.picker.image.util.Picker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Stand-in for the image picker library's screen (com.picker.image), which no registry serves:
 * lists the images of Picker.imagesFolder, newest first; a tap selects or unselects one (no more
 * than the limit); Done returns the selected ones in the order they were tapped, Back returns
 * nothing.
 */
public class PickerActivity extends Activity {

	public static final String EXTRA_THEME = "theme";
	public static final String EXTRA_LIMIT = "limit";

	private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};
	private static final int COLOR_SELECTED = Color.parseColor("#C8E6C9");

	private final ArrayList<File> images = new ArrayList<>();
	private final ArrayList<File> selected = new ArrayList<>();
	private int limit;
	private TextView titleView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		limit = Math.max(0, getIntent().getIntExtra(EXTRA_LIMIT, 1));
		loadImages();

		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setPadding(padding, padding, padding, padding);
		root.addView(titleView);

		ListView listView = new ListView(this);
		adapter = new ImagesAdapter((int) (72 * density), padding);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
		TextView emptyView = new TextView(this);
		emptyView.setText("No images in " + Picker.imagesFolder(this).getName());
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.DKGRAY);
		root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		listView.setEmptyView(emptyView);

		Button doneButton = new Button(this);
		doneButton.setText("Done");
		doneButton.setOnClickListener(v -> done());
		root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		showTitle();
	}

	private void loadImages() {
		File[] files = Picker.imagesFolder(this).listFiles(file -> file.isFile() && isImage(file.getName()));
		if (files != null) {
			Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed()
					.thenComparing(File::getName));
			images.addAll(Arrays.asList(files));
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		for (String extension : IMAGE_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	private void toggle(File image) {
		if (!selected.remove(image) && selected.size() < limit) {
			selected.add(image);
		}
		adapter.notifyDataSetChanged();
		showTitle();
	}

	private void showTitle() {
		titleView.setText("Pick up to " + limit + " images (" + selected.size() + " selected)");
	}

	private void done() {
		ArrayList<ImageEntry> entries = new ArrayList<>();
		for (File image : selected) {
			entries.add(new ImageEntry(image.getAbsolutePath()));
		}
		setResult(RESULT_OK, new Intent().putExtra(Picker.EXTRA_IMAGES_LIST, entries));
		finish();
	}

	private class ImagesAdapter extends BaseAdapter {
		private final int thumbSize;
		private final int padding;

		ImagesAdapter(int thumbSize, int padding) {
			this.thumbSize = thumbSize;
			this.padding = padding;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(PickerActivity.this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			File image = images.get(position);
			boolean isSelected = selected.contains(image);
			row.setBackgroundColor(isSelected ? COLOR_SELECTED : Color.WHITE);

			ImageView thumb = new ImageView(PickerActivity.this);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumb.setBackgroundColor(Color.LTGRAY);
			Bitmap bitmap = thumbnail(image);
			if (bitmap != null) {
				thumb.setImageBitmap(bitmap);
			}
			row.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));

			TextView name = new TextView(PickerActivity.this);
			name.setTextColor(Color.BLACK);
			name.setPadding(padding, 0, padding, 0);
			name.setText((isSelected ? "\u2713 " : "") + image.getName());
			row.addView(name);
			return row;
		}

		private Bitmap thumbnail(File image) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= thumbSize) {
				options.inSampleSize *= 2;
			}
			return BitmapFactory.decodeFile(image.getAbsolutePath(), options);
		}
	}
}
