/*
 * Checks that LockableBottomSheetBehavior accepts a vertical nested scroll until setLocked(true),
 * after which nested scroll start, touch interception and touch handling all return false. Every
 * view and event argument is null, so these calls must return without reading them.
 */
package com.mimevo.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockableBottomSheetBehaviorTest {

	@Test
	public void lockedSheetRefusesTheDrag() {
		LockableBottomSheetBehavior<View> behavior = new LockableBottomSheetBehavior<>();
		assertTrue(behavior.onStartNestedScroll(null, null, null, null, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
		behavior.setLocked(true);
		assertFalse(behavior.onStartNestedScroll(null, null, null, null, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
		assertFalse(behavior.onInterceptTouchEvent(null, null, null));
		assertFalse(behavior.onTouchEvent(null, null, null));
	}
}
