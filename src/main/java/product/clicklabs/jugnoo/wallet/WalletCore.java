package product.clicklabs.jugnoo.wallet;

import android.app.Activity;

import com.mimevo.home.CallbackPaymentOptionSelector;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

/**
 * The payment modes of the delivery checkout: which one a number stands for, which the user can
 * pay with now, and the choice of one.
 */
public class WalletCore {

	/** The mode of the number; cash for a number no mode has. */
	public PaymentOption getPaymentOptionFromInt(int paymentOption) {
		for (PaymentOption option : PaymentOption.values()) {
			if (option.getOrdinal() == paymentOption) {
				return option;
			}
		}
		return PaymentOption.CASH;
	}

	/**
	 * The mode given when the backend's payment modes have it enabled for the user, else cash.
	 */
	public int resolvePaymentOptionInt(int paymentOption) {
		for (PaymentModeConfigData config : MyApplication.getInstance().getPaymentHelper().getPaymentModeConfigDatas()) {
			if (config.getPaymentOption() == paymentOption && config.getEnabled() == 1) {
				return paymentOption;
			}
		}
		return PaymentOption.CASH.getOrdinal();
	}

	/** The user chose a mode: the screen takes it unless it holds its mode for now. */
	public void selectPaymentOption(Activity activity, PaymentOption paymentOption, CallbackPaymentOptionSelector callback) {
		if (callback.isPaymentOptionChangeAllowed()) {
			callback.onPaymentOptionSelected(paymentOption);
		}
	}
}
