package com.mimevo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Locale;

import production.momo.customer.R;

/**
 * While a UPI payment request waits for the user's approval in their UPI app: the order, the time
 * left (from the request's creation time and timeout) and the offers that apply. Refresh asks for
 * the payment's status, Cancel cancels the payment; when the time is up the listener is told.
 * The countdown stops while the screen is paused and goes on from the real time left on resume.
 */
public class CheckoutRequestPaymentDialog {

	private final Activity activity;
	private AlertDialog dialog;
	private CountDownTimer timer;
	private CheckoutRequestPaymentListener listener;
	private String orderId;
	private long createTime;
	private long timeoutPeriod;
	private ArrayList<String> availableOffers;
	private String clientId;
	private boolean inProgress;

	private CheckoutRequestPaymentDialog(Activity activity) {
		this.activity = activity;
	}

	public static CheckoutRequestPaymentDialog newInstance(Activity activity) {
		return new CheckoutRequestPaymentDialog(activity);
	}

	/**
	 * createTime and timeoutPeriod are in milliseconds; clientId is the payee the request comes
	 * from, as the user sees it in the UPI app.
	 */
	public void setData(String orderId, Long createTime, long timeoutPeriod, ArrayList<String> availableOffers,
						CheckoutRequestPaymentListener listener, String clientId) {
		this.orderId = orderId;
		this.createTime = createTime == null ? System.currentTimeMillis() : createTime;
		this.timeoutPeriod = timeoutPeriod;
		this.availableOffers = availableOffers;
		this.listener = listener;
		this.clientId = clientId;
		this.inProgress = false;
	}

	public void showDialog() {
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.approve_payment_request)
					.setMessage(buildMessage(getTimeLeft()))
					.setCancelable(false)
					.setPositiveButton(R.string.refresh, null)
					.setNegativeButton(R.string.cancel_payment, null)
					.create();
		}
		dialog.show();
		// Set after show so that the buttons do not close the dialog: the payment status closes it.
		Button refresh = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInProgress(true);
				listener.onRefreshClick();
			}
		});
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancelClick(activity.getString(R.string.payment_cancelled_by_user));
			}
		});
		setInProgress(inProgress);
		startTimer();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		stopTimer();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * While a status request is out, Refresh is disabled.
	 */
	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
		if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!inProgress);
		}
	}

	public void pause() {
		stopTimer();
	}

	public void resume() {
		if (isShowing()) {
			startTimer();
		}
	}

	private long getTimeLeft() {
		return Math.max(0, createTime + timeoutPeriod - System.currentTimeMillis());
	}

	private void startTimer() {
		stopTimer();
		long timeLeft = getTimeLeft();
		if (timeLeft <= 0) {
			dialog.setMessage(buildMessage(0));
			listener.onTimerFinished();
			return;
		}
		timer = new CountDownTimer(timeLeft, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				dialog.setMessage(buildMessage(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				timer = null;
				dialog.setMessage(buildMessage(0));
				listener.onTimerFinished();
			}
		};
		timer.start();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private String buildMessage(long timeLeft) {
		long seconds = timeLeft / 1000;
		StringBuilder text = new StringBuilder(activity.getString(R.string.order_id_format, orderId));
		text.append("\n\n").append(activity.getString(R.string.approve_payment_request_from_format,
				TextUtils.isEmpty(clientId) ? "" : clientId));
		text.append("\n\n").append(activity.getString(R.string.time_left_format,
				String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60)));
		if (availableOffers != null) {
			for (String offer : availableOffers) {
				text.append("\n").append(offer);
			}
		}
		return text.toString();
	}

	public interface CheckoutRequestPaymentListener {
		void onRefreshClick();

		void onCancelClick(String message);

		void onTimerFinished();
	}
}
