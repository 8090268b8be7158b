package com.mimevo.datastructure;

/**
 * How an order may be paid, as the server's applicable_payment_mode: cash only, online only, or
 * both (-1 where a config sets none).
 */
public enum ApplicablePaymentMode {
	CASH(1),
	ONLINE(2),
	BOTH(3);

	private final int ordinal;

	ApplicablePaymentMode(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
