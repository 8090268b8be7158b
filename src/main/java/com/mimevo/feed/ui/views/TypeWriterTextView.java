package com.mimevo.feed.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Holds the feed's typewriter text view.
 */
public class TypeWriterTextView {

	/**
	 * Text view of the feed's add-post bar.
	 */
	public static class Typewriter extends AppCompatTextView {

		public Typewriter(Context context) {
			super(context);
		}

		public Typewriter(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
