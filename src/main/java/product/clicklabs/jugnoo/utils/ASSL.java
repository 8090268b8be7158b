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
 * Scales a layout drawn in px for a design screen (width x height, e.g. 720 x 1134) to the
 * device's screen: sizes, margins, paddings and text sizes are multiplied by the ratio of the
 * screen's width to the design's width (by the height ratio when fitHeight is true).
 */
public class ASSL {

	private static float scale = 1f;

	public ASSL(Activity activity, ViewGroup rootLayout, int designHeight, int designWidth, boolean fitHeight) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		scale = fitHeight ? metrics.heightPixels / (float) designHeight : metrics.widthPixels / (float) designWidth;
		scaleView(rootLayout);
	}

	/** Scales a view and the views in it by the scale of the last layout scaled. */
	public static void scaleView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = (int) (params.width * scale);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * scale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
						(int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
			}
		}
		view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
				(int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				scaleView(((ViewGroup) view).getChildAt(i));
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
