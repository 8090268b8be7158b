package com.mimevo.home;

import product.clicklabs.jugnoo.datastructure.PaymentOption;

/**
 * What a screen offering payment modes does when the user picks one.
 */
public interface CallbackPaymentOptionSelector {

	void onPaymentOptionSelected(PaymentOption paymentOption);

	int getSelectedPaymentOptionInt();
}
