package product.clicklabs.jugnoo.wallet.models;

/**
 * What PaymentActivity opens on (its "paymentActivityPath" extra): the wallet, linking a wallet,
 * or adding money to a linked one.
 */
public enum PaymentActivityPath {
	WALLET(0),
	ADD_WALLET(1),
	WALLET_ADD_MONEY(2);

	private final int ordinal;

	PaymentActivityPath(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
