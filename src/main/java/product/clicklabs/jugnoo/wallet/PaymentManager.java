package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.utils.DialogPopup;
import production.momo.customer.R;

/**
 * The payment modes the user can pay with (cash, and the wallets enabled for the user), their
 * names and icons, and whether an offer may be used with a mode.
 */
public class PaymentManager {

	public ArrayList<PaymentOption> getEnabledPaymentOptions() {
		ArrayList<PaymentOption> options = new ArrayList<>();
		options.add(PaymentOption.CASH);
		if (Data.userData != null) {
			if (Data.userData.getPaytmEnabled() == 1) {
				options.add(PaymentOption.PAYTM);
			}
			if (Data.userData.getMobikwikEnabled() == 1) {
				options.add(PaymentOption.MOBIKWIK);
			}
			if (Data.userData.getFreeChargeEnabled() == 1) {
				options.add(PaymentOption.FREECHARGE);
			}
		}
		return options;
	}

	/** The mode given when the user can pay with it, else cash. */
	public int getDefaultPaymentOption(int paymentOption) {
		for (PaymentOption option : getEnabledPaymentOptions()) {
			if (option.getOrdinal() == paymentOption) {
				return paymentOption;
			}
		}
		return PaymentOption.CASH.getOrdinal();
	}

	public int getPaymentOptionIcon(int paymentOption) {
		if (paymentOption == PaymentOption.PAYTM.getOrdinal()) {
			return R.drawable.ic_paytm_small;
		} else if (paymentOption == PaymentOption.MOBIKWIK.getOrdinal()) {
			return R.drawable.ic_mobikwik_small;
		} else if (paymentOption == PaymentOption.FREECHARGE.getOrdinal()) {
			return R.drawable.ic_freecharge_small;
		}
		return R.drawable.ic_cash_small;
	}

	public String getPaymentOptionName(int paymentOption, Context context) {
		if (paymentOption == PaymentOption.PAYTM.getOrdinal()) {
			return context.getString(R.string.paytm);
		} else if (paymentOption == PaymentOption.MOBIKWIK.getOrdinal()) {
			return context.getString(R.string.mobikwik);
		} else if (paymentOption == PaymentOption.FREECHARGE.getOrdinal()) {
			return context.getString(R.string.freecharge);
		}
		return context.getString(R.string.cash);
	}

	/** The mode's name in the analytics events, the same in every language. */
	public String getPaymentOptionAnalyticsName(int paymentOption, Context context) {
		for (PaymentOption option : PaymentOption.values()) {
			if (option.getOrdinal() == paymentOption) {
				return option.name();
			}
		}
		return PaymentOption.CASH.name();
	}

	/**
	 * An offer made for one payment mode can't be used with another: the user is told which mode
	 * it needs, and false comes back.
	 */
	public boolean validateCoupon(Activity activity, int paymentOption, PromoCoupon coupon) {
		if (coupon != null && coupon.getPaymentOption() > 0 && coupon.getPaymentOption() != paymentOption) {
			DialogPopup.alertPopup(activity, "", activity.getString(R.string.offer_needs_payment_mode_format,
					getPaymentOptionName(coupon.getPaymentOption(), activity)));
			return false;
		}
		return true;
	}
}
