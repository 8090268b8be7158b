package android.support.v4.view;

import android.view.VelocityTracker;

/**
 * Stands in for the support library's VelocityTrackerCompat (android.support.v4, pre-AndroidX; its
 * AAR is served, but under aapt its resources clash with androidx core's) with the members
 * com.sothree.slidinguppanel 3.4.0 calls; each delegates to androidx.core.
 */
public class VelocityTrackerCompat {

	public static float getXVelocity(VelocityTracker tracker, int pointerId) {
		return androidx.core.view.VelocityTrackerCompat.getXVelocity(tracker, pointerId);
	}

	public static float getYVelocity(VelocityTracker tracker, int pointerId) {
		return androidx.core.view.VelocityTrackerCompat.getYVelocity(tracker, pointerId);
	}
}
