package product.clicklabs.jugnoo;

/**
 * The keys under which the delivery screen keeps its data in Paper (the carts of the offerings,
 * the vendor of the cart, the last placed order).
 */
public interface PaperDBKeys {

	String DB_FRESH_CART = "db_fresh_cart";
	String DB_MEALS_CART = "db_meals_cart";
	String DB_MENUS_CART = "db_menus_cart";
	String DB_DELIVERY_CUSTOMER_CART = "db_delivery_customer_cart";
	String DB_PREVIOUS_VENDOR = "db_previous_vendor";
	String DB_PLACE_ORDER_RESP = "db_place_order_resp";
}
