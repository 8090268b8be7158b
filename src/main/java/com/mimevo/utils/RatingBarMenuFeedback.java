/*
 * The score is a float, but each tap gives a whole number. setScore lets code show any value in
 * range, drawn as its rounded number of lit stars.
 */
package com.mimevo.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars to rate with: a tap on a star sets the score to its number (1 to 5) and tells the
 * IRatingBarCallbacks; stars up to the score are lit.
 */
public class RatingBarMenuFeedback extends LinearLayout {

	private static final int STARS = 5;
	private static final int COLOR_ON = Color.parseColor("#FFB300");
	private static final int COLOR_OFF = Color.parseColor("#BDBDBD");

	public interface IRatingBarCallbacks {
		void scoreChanged(float score);
	}

	private float score;
	private IRatingBarCallbacks callbacks;

	public RatingBarMenuFeedback(Context context) {
		this(context, null);
	}

	public RatingBarMenuFeedback(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < STARS; i++) {
			final int value = i + 1;
			TextView star = new TextView(context);
			star.setText("\u2605");
			star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			star.setPadding(8, 0, 8, 0);
			star.setContentDescription(String.valueOf(value));
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// setScore clamps and redraws first, so the callback receives the clamped
					// score.
					setScore((float) value, true);
					if (callbacks != null) {
						callbacks.scoreChanged(score);
					}
				}
			});
			addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// All stars start grey because the score starts at 0.
		showScore();
	}

	public float getScore() {
		return score;
	}

	/**
	 * Sets the score (0 to 5) without telling the callbacks; animate pops the stars that light up.
	 */
	public void setScore(Float score, boolean animate) {
		float previous = this.score;
		// Null means 0, and values are held between 0 and 5, so 7 becomes 5 and -1 becomes 0.
		this.score = score == null ? 0f : Math.max(0f, Math.min(STARS, score));
		showScore();
		if (animate) {
			// Pops only the stars that newly light up. Going from 2 to 4, the stars with index 2
			// and 3 scale from 1.3 back to 1; lowering the score animates none.
			for (int i = (int) previous; i < Math.round(this.score); i++) {
				View star = getChildAt(i);
				star.setScaleX(1.3f);
				star.setScaleY(1.3f);
				star.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
			}
		}
	}

	public void setOnScoreChanged(IRatingBarCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	private void showScore() {
		// A star lights when its index is below the rounded score: 3.5 lights four stars, 3.4
		// lights three.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i < Math.round(score) ? COLOR_ON : COLOR_OFF);
		}
	}
}
