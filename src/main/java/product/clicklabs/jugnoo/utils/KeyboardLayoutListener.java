package product.clicklabs.jugnoo.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens and closes, from the layouts of a screen's root view: the
 * keyboard is taken as open while the visible part of the window is less than three quarters of
 * the root's height. Only an active listener reports; it may hide a view while the keyboard is
 * open.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyBoardStateHandler {
		void keyboardOpened();

		void keyboardClosed();
	}

	private final View rootView;
	private final View viewToHide;
	private final KeyBoardStateHandler keyBoardStateHandler;
	private boolean active = true;
	private boolean keyboardOpen;

	/**
	 * viewToHide: a view that is hidden while the keyboard is open, or null.
	 */
	public KeyboardLayoutListener(View rootView, View viewToHide, KeyBoardStateHandler keyBoardStateHandler) {
		this.rootView = rootView;
		this.viewToHide = viewToHide;
		this.keyBoardStateHandler = keyBoardStateHandler;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void onGlobalLayout() {
		int rootHeight = rootView.getRootView().getHeight();
		if (rootHeight == 0) {
			return;
		}
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		boolean open = rootHeight - visible.height() > rootHeight / 4;
		if (open == keyboardOpen) {
			return;
		}
		keyboardOpen = open;
		if (!active) {
			return;
		}
		if (viewToHide != null) {
			viewToHide.setVisibility(open ? View.GONE : View.VISIBLE);
		}
		if (keyBoardStateHandler != null) {
			if (open) {
				keyBoardStateHandler.keyboardOpened();
			} else {
				keyBoardStateHandler.keyboardClosed();
			}
		}
	}
}
