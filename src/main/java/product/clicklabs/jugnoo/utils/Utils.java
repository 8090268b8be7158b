package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Utils {

	/**
	 * The two buttons of an alert: positive (OK, Retry) and negative (Cancel).
	 */
	public interface AlertCallBackWithButtonsInterface {
		void onPositiveClick(View view);

		void onNegativeClick(View view);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
