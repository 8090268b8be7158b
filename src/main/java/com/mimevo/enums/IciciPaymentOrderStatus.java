package com.mimevo.enums;

/**
 * The state of an ICICI UPI payment, by the code the server sends for it. PENDING is the only
 * state that is not final.
 */
public enum IciciPaymentOrderStatus {
	PENDING(0),
	SUCCESSFUL(1),
	PROCESSED(2),
	COMPLETED(3),
	FAILURE(4),
	EXPIRED(5),
	CANCELLED(6);

	private final int ordinal;

	IciciPaymentOrderStatus(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
