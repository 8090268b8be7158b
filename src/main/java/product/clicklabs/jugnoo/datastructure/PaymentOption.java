package product.clicklabs.jugnoo.datastructure;

/**
 * The payment modes, by the number the backend and the saved settings use.
 */
public enum PaymentOption {
	CASH(1),
	PAYTM(2),
	MOBIKWIK(3),
	FREECHARGE(4),
	RAZOR_PAY(5),
	ICICI_UPI(6),
	STRIPE_CARDS(7),
	PAY_STACK_CARD(8),
	MIVEVEX_PAY(9),
	UPI_RAZOR_PAY(10);

	private final int ordinal;

	PaymentOption(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
