package androidx.databinding;

import android.view.View;

/**
 * Stands in for androidx.databinding's ViewDataBinding (the data-binding runtime, which no
 * registry serves here): the base of the generated binding classes. A variable set marks the
 * bindings pending; they run at executePendingBindings, or on the main thread's next turn.
 */
public abstract class ViewDataBinding {

	private final View mRoot;
	private boolean mPendingRebind;
	private final Runnable mRebindRunnable = this::executePendingBindings;

	protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
		mRoot = root;
	}

	public View getRoot() {
		return mRoot;
	}

	/** Called by the generated setters when a variable changes. */
	protected void requestRebind() {
		if (!mPendingRebind) {
			mPendingRebind = true;
			mRoot.post(mRebindRunnable);
		}
	}

	/** Runs the pending bindings now, so the views show the variables at once. */
	public void executePendingBindings() {
		if (mPendingRebind) {
			mPendingRebind = false;
			mRoot.removeCallbacks(mRebindRunnable);
			executeBindings();
		}
	}

	/** Sets the views from the variables; written by each generated binding. */
	protected abstract void executeBindings();
}
