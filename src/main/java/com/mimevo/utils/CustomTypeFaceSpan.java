package com.mimevo.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span drawing its text in the given typeface (e.g. the icon font for a star glyph).
 */
public class CustomTypeFaceSpan extends TypefaceSpan {
	private final Typeface typeface;

	public CustomTypeFaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		applyTypeface(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	private void applyTypeface(Paint paint) {
		if (typeface != null) {
			paint.setTypeface(typeface);
		}
	}
}
