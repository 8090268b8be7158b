package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Scales layouts drawn in pixels for a design screen (such as 720 x 1134) to the device's screen:
 * sizes, margins and paddings by the width and height ratios, text by the smaller one.
 */
public class ASSL {

	private static float xScale = 1f, yScale = 1f;

	/**
	 * Takes the ratios of the activity's screen to the design size, and scales root and its
	 * children; with uniform, both ratios are the smaller one.
	 */
	public ASSL(Activity activity, View root, int designHeight, int designWidth, boolean uniform) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		xScale = metrics.widthPixels / (float) designWidth;
		yScale = metrics.heightPixels / (float) designHeight;
		if (uniform) {
			xScale = yScale = Math.min(xScale, yScale);
		}
		scaleView(root);
	}

	public static float Xscale() {
		return xScale;
	}

	public static float Yscale() {
		return yScale;
	}

	public static float getScale() {
		return Math.min(xScale, yScale);
	}

	/** Scales a view drawn in design pixels, and its children. */
	public static void scaleView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = (int) (params.width * xScale);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * yScale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins((int) (margins.leftMargin * xScale), (int) (margins.topMargin * yScale),
						(int) (margins.rightMargin * xScale), (int) (margins.bottomMargin * yScale));
			}
			view.setLayoutParams(params);
		}
		view.setPadding((int) (view.getPaddingLeft() * xScale), (int) (view.getPaddingTop() * yScale),
				(int) (view.getPaddingRight() * xScale), (int) (view.getPaddingBottom() * yScale));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * getScale());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleView(group.getChildAt(i));
			}
		}
	}

	/**
	 * Unhooks the drawables of the layout's views from them, so that a closed screen's views
	 * can be freed.
	 */
	public static void releaseViews(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
