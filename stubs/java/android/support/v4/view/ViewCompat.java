package android.support.v4.view;

import android.view.View;

/**
 * Stands in for the support library's ViewCompat (android.support.v4, pre-AndroidX; its AAR is
 * served, but under aapt its resources clash with androidx core's) with the members
 * com.sothree.slidinguppanel 3.4.0 calls; each delegates to androidx.core.
 */
public class ViewCompat {

	public static boolean canScrollHorizontally(View view, int direction) {
		return androidx.core.view.ViewCompat.canScrollHorizontally(view, direction);
	}

	public static boolean canScrollVertically(View view, int direction) {
		return androidx.core.view.ViewCompat.canScrollVertically(view, direction);
	}

	public static void postInvalidateOnAnimation(View view) {
		androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
	}

	public static void setTranslationY(View view, float value) {
		androidx.core.view.ViewCompat.setTranslationY(view, value);
	}
}
