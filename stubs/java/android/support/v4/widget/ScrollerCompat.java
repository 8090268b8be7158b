package android.support.v4.widget;

import android.content.Context;
import android.view.animation.Interpolator;

/**
 * Stands in for the support library's ScrollerCompat (android.support.v4, pre-AndroidX; its AAR is
 * served, but under aapt its resources clash with androidx core's) with the members
 * com.sothree.slidinguppanel 3.4.0 calls; it wraps androidx.core's.
 */
public class ScrollerCompat {

	private final androidx.core.widget.ScrollerCompat scroller;

	private ScrollerCompat(Context context, Interpolator interpolator) {
		scroller = androidx.core.widget.ScrollerCompat.create(context, interpolator);
	}

	public static ScrollerCompat create(Context context, Interpolator interpolator) {
		return new ScrollerCompat(context, interpolator);
	}

	public boolean isFinished() {
		return scroller.isFinished();
	}

	public int getCurrX() {
		return scroller.getCurrX();
	}

	public int getCurrY() {
		return scroller.getCurrY();
	}

	public int getFinalX() {
		return scroller.getFinalX();
	}

	public int getFinalY() {
		return scroller.getFinalY();
	}

	public boolean computeScrollOffset() {
		return scroller.computeScrollOffset();
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		scroller.startScroll(startX, startY, dx, dy, duration);
	}

	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	public void abortAnimation() {
		scroller.abortAnimation();
	}
}
