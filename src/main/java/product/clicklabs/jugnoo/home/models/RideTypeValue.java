package product.clicklabs.jugnoo.home.models;

/**
 * A region's kind of ride: a ride of one's own, or a pool shared with others.
 */
public enum RideTypeValue {
	NORMAL(0),
	POOL(1);

	private final int ordinal;

	RideTypeValue(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
