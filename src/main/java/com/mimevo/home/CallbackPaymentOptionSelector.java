package com.mimevo.home;

import product.clicklabs.jugnoo.datastructure.PaymentOption;

/**
 * What the wallet core asks of a screen while the user picks how to pay: the option chosen, the
 * one selected now and the amount to pay ahead.
 */
public interface CallbackPaymentOptionSelector {

	void onPaymentOptionSelected(PaymentOption paymentOption);

	boolean isPaymentOptionChangeAllowed();

	int getSelectedPaymentOptionInt();

	void onWalletOptionsRefreshed();

	void setSelectedPaymentOption(PaymentOption paymentOption);

	void setSelectedPaymentOptionInt(int paymentOptionValue);

	String getAmountToPrePay();
}
