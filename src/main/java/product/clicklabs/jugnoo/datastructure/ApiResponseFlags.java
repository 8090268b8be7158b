/*
 * Lists each reply flag with the number the backend sends. getOrdinal returns that number, not the
 * enum's position, so ACTION_COMPLETE gives 143, not 0.
 */
package product.clicklabs.jugnoo.datastructure;

/**
 * The "flag" values that the backend's replies carry.
 */
public enum ApiResponseFlags {
	ACTION_COMPLETE(143),
	ACTION_FAILED(144),
	INVALID_ACCESS_TOKEN(101),
	SHOW_ERROR_MESSAGE(103),
	USER_IN_DEBT(156),
	INSUFFICIENT_BALANCE(161),
	INVALID_DELIVERY_SLOT(174),
	MEALS_PRICE_MISMATCH(175);

	private final int ordinal;

	ApiResponseFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
