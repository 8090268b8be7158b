/*
 * A bottom-sheet behavior that can be frozen in place with setLocked. While locked, every touch
 * and nested-scroll hook either returns false or skips super. The sheet then neither intercepts
 * drags nor takes part in nested scrolls and flings, so those gestures stay with the views inside
 * it. When unlocked, each hook delegates unchanged to BottomSheetBehavior.
 */
package com.mimevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    // While locked, touch and nested scroll events are ignored so the sheet cannot be dragged
    private boolean locked = false;

    public LockableBottomSheetBehavior() {
        super();
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Returning false leaves the touch stream to the child views instead of letting the sheet
        // start a drag.
        return !locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        // Skipping super leaves the consumed array untouched, so the scrolling child keeps the
        // whole scroll.
        if (!locked)
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Declining here means this behavior does not join nested scrolls that start while it is
        // locked.
        return !locked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        // While locked, the base class does not run its end-of-scroll handling.
        if (!locked)
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        // False leaves the fling unconsumed, so the scrolling child flings its own content.
        return !locked && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.onTouchEvent(parent, child, event);
    }

    /**
     * Only read when the next event arrives, so a change takes effect from then on, with no
     * refresh of the sheet.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
