package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import production.momo.customer.R;

/**
 * The app's alerts and its one loading dialog.
 */
public class DialogPopup {

	private static ProgressDialog progressDialog;

	public static void showLoadingDialog(Activity activity, String message) {
		dismissLoadingDialog();
		if (activity.isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/** Whether the loading dialog is on screen. */
	public static boolean isDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/**
	 * A loading dialog of its own, apart from the shared one, for the caller to dismiss.
	 */
	public static ProgressDialog showProgressDialog(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void alertPopup(Activity activity, String title, String message) {
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/**
	 * An alert with OK whose click goes to listener.
	 */
	public static void alertPopupWithListener(Activity activity, String title, String message,
											  final View.OnClickListener listener) {
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, (dialog, which) -> listener.onClick(null));
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/**
	 * An alert with two buttons of the given texts and listeners; the title shows only when
	 * showTitle, and cancelable lets back or a tap outside close it unanswered.
	 */
	public static void alertPopupTwoButtonsWithListeners(Activity activity, String title, String message,
														 String positiveText, String negativeText,
														 final View.OnClickListener positiveListener,
														 final View.OnClickListener negativeListener,
														 boolean cancelable, boolean showTitle) {
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick(null))
				.setNegativeButton(negativeText, (dialog, which) -> negativeListener.onClick(null));
		if (showTitle && !TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/**
	 * An alert with Retry and Cancel.
	 */
	public static void alertPopupTwoButtons(Activity activity, String title, String message,
											final Utils.AlertCallBackWithButtonsInterface callback) {
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.retry, (dialog, which) -> callback.onPositiveClick(null))
				.setNegativeButton(R.string.cancel, (dialog, which) -> callback.onNegativeClick(null));
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	public static void showErrorDialog(Activity activity, DialogErrorType errorType,
									   Utils.AlertCallBackWithButtonsInterface callback) {
		showErrorDialog(activity, errorType, callback, true);
	}

	/**
	 * No net, connection lost or server error, with Retry when retry is true, and Cancel.
	 */
	public static void showErrorDialog(Activity activity, DialogErrorType errorType,
									   final Utils.AlertCallBackWithButtonsInterface callback, boolean retry) {
		int title, message;
		switch (errorType) {
			case NO_NET:
				title = R.string.no_internet_title;
				message = R.string.no_internet_desc;
				break;
			case SERVER_ERROR:
				title = R.string.server_error_title;
				message = R.string.server_error_desc;
				break;
			default:
				title = R.string.connection_lost_title;
				message = R.string.connection_lost_desc;
				break;
		}
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setNegativeButton(R.string.cancel, (dialog, which) -> callback.onNegativeClick(null));
		if (retry) {
			builder.setPositiveButton(R.string.retry, (dialog, which) -> callback.onPositiveClick(null));
		}
		builder.show();
	}

	/**
	 * The no-internet form of the error dialog, always with Retry.
	 */
	public static void dialogNoInternet(Activity activity, DialogErrorType errorType,
										Utils.AlertCallBackWithButtonsInterface callback) {
		showErrorDialog(activity, errorType, callback, true);
	}
}
