package android.support.v4.view;

import android.view.MotionEvent;

/**
 * Stands in for the support library's MotionEventCompat (android.support.v4, pre-AndroidX; its AAR
 * is served, but under aapt its resources clash with androidx core's) with the members
 * com.sothree.slidinguppanel 3.4.0 calls; each delegates to androidx.core.
 */
public class MotionEventCompat {

	public static int getActionMasked(MotionEvent event) {
		return androidx.core.view.MotionEventCompat.getActionMasked(event);
	}

	public static int getActionIndex(MotionEvent event) {
		return androidx.core.view.MotionEventCompat.getActionIndex(event);
	}

	public static int findPointerIndex(MotionEvent event, int pointerId) {
		return androidx.core.view.MotionEventCompat.findPointerIndex(event, pointerId);
	}

	public static int getPointerId(MotionEvent event, int pointerIndex) {
		return androidx.core.view.MotionEventCompat.getPointerId(event, pointerIndex);
	}

	public static float getX(MotionEvent event, int pointerIndex) {
		return androidx.core.view.MotionEventCompat.getX(event, pointerIndex);
	}

	public static float getY(MotionEvent event, int pointerIndex) {
		return androidx.core.view.MotionEventCompat.getY(event, pointerIndex);
	}

	public static int getPointerCount(MotionEvent event) {
		return androidx.core.view.MotionEventCompat.getPointerCount(event);
	}
}
