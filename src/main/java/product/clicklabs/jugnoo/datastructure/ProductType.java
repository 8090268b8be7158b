package product.clicklabs.jugnoo.datastructure;

/**
 * The app's offerings: rides (AUTO) and the delivery ones.
 */
public enum ProductType {
	AUTO, FRESH, MEALS, GROCERY, MENUS, DELIVERY_CUSTOMER, FEED
}
