/*
 * Warns the user of an outstanding debt with an alert that can't be dismissed by back or outside
 * taps, and settles it on request. Tapping pay calls settleDebt, which checks connectivity, shows
 * a loading dialog and posts the amount, the access token and the default params to
 * settleUserDebt. An ACTION_COMPLETE reply hands the same amount to the Callback. Any other flag
 * shows the server's message or error. Being offline or a network failure shows a dialog whose
 * positive button re-enters settleDebt through retry.
 */
package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tells the user of a debt left from earlier orders, which must be paid before ordering, and
 * pays it from the wallet (settle_user_debt) when the user agrees.
 */
public class UserDebtDialog {

	/**
	 * Receives the amount that was sent, and only after an ACTION_COMPLETE reply; cancel, other
	 * flags and failures never reach it.
	 */
	public interface Callback {
		void onDebtPaid(double debtAmount);
	}

	private final Activity activity;
	private final UserData userData;
	private final Callback callback;

	public UserDebtDialog(Activity activity, UserData userData, Callback callback) {
		this.activity = activity;
		this.userData = userData;
		this.callback = callback;
	}

	public void showUserDebtDialog(final double debtAmount, String message) {
		// Showing a dialog on a finishing activity can fail for lack of a window, so the request
		// is dropped without any notice.
		if (activity.isFinishing()) {
			return;
		}
		String amount = Utils.formatCurrencyAmount(activity.getString(R.string.currency_code), debtAmount);
		// A non-empty server message replaces the default text, which embeds the formatted amount
		// that the pay button repeats; cancel has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.user_debt_title)
				.setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.user_debt_message, amount) : message)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.user_debt_pay, amount), (dialog, which) -> settleDebt(debtAmount))
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void settleDebt(final double debtAmount) {
		if (!MyApplication.getInstance().isOnline()) {
			DialogPopup.dialogNoInternet(activity, DialogErrorType.NO_NET, retry(debtAmount));
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		params.put("access_token", userData.accessToken);
		// The amount travels as its double string, e.g. 150 becomes "150.0".
		params.put("debt_amount", String.valueOf(debtAmount));
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getApiService().settleUserDebt(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt reply, Response response) {
				DialogPopup.dismissLoadingDialog();
				// Only this flag counts as paid; a reply with a null message shows its error field
				// instead.
				if (reply.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					if (!TextUtils.isEmpty(reply.getMessage())) {
						Utils.showToast(activity, reply.getMessage());
					}
					callback.onDebtPaid(debtAmount);
				} else {
					DialogPopup.alertPopup(activity, "", reply.getMessage() != null ? reply.getMessage() : reply.getError());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				// The loading dialog is dismissed before any other dialog in both callbacks, so it
				// is never left over the error.
				DialogPopup.showErrorDialog(activity, DialogErrorType.CONNECTION_LOST, retry(debtAmount));
			}
		});
	}

	/**
	 * A retry re-runs settleDebt from the connectivity check, so tapping it while still offline
	 * shows the no-internet dialog again; the negative button does nothing.
	 */
	private Utils.AlertCallBackWithButtonsInterface retry(final double debtAmount) {
		return new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				settleDebt(debtAmount);
			}

			@Override
			public void onNegativeClick(View view) {
			}
		};
	}
}
