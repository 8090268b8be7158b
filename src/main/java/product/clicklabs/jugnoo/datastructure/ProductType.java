package product.clicklabs.jugnoo.datastructure;

/**
 * The app's offerings: rides (AUTO) and the delivery ones.
 */
public enum ProductType {
	AUTO, FRESH, MEALS, GROCERY, MENUS, DELIVERY_CUSTOMER, FEED;

	/** The offering's number as the server and the deep links know it: its place in this list. */
	public int getOrdinal() {
		return ordinal();
	}
}
