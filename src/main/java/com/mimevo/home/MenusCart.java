package com.mimevo.home;

import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.Iterator;

/**
 * The cart of the menus and delivery clients. It holds the items of one restaurant at a time;
 * adding from another restaurant starts a new restaurant cart (callers ask the user first, see
 * FreshActivity.checkVendorCartBeforeAdd). Kept in Paper under "db_menus_cart" and
 * "db_delivery_customer_cart".
 */
public class MenusCart {

	private RestaurantCart restaurantCart;
	private MenusResponse.Vendor currentVendor;

	/**
	 * The restaurant cart that holds items, or null when the cart is empty.
	 */
	public RestaurantCart getRestaurantCart() {
		return restaurantCart;
	}

	/**
	 * The vendor now opened. When the cart holds this restaurant, its vendor data is refreshed.
	 */
	public void setCurrentVendor(MenusResponse.Vendor vendor) {
		this.currentVendor = vendor;
		if (vendor != null && restaurantCart != null && restaurantCart.getVendor() != null
				&& vendor.getRestaurantId().equals(restaurantCart.getVendor().getRestaurantId())) {
			restaurantCart.setVendor(vendor);
		}
	}

	public void addItem(MenusResponse.Vendor vendor, Item item) {
		if (vendor == null) {
			vendor = currentVendor;
		}
		if (restaurantCart == null || restaurantCart.getVendor() == null
				|| !restaurantCart.getVendor().getRestaurantId().equals(vendor.getRestaurantId())) {
			restaurantCart = new RestaurantCart(vendor);
		}
		restaurantCart.getItems().put(item.getId(), item);
	}

	public void removeItem(MenusResponse.Vendor vendor, Item item) {
		if (restaurantCart == null) {
			return;
		}
		if (vendor == null || restaurantCart.getVendor() == null
				|| restaurantCart.getVendor().getRestaurantId().equals(vendor.getRestaurantId())) {
			restaurantCart.getItems().remove(item.getId());
			if (restaurantCart.getItems().isEmpty()) {
				restaurantCart = null;
			}
		}
	}

	/**
	 * Drops the items with no selected quantity left; an emptied restaurant cart goes.
	 */
	public void save() {
		if (restaurantCart == null) {
			return;
		}
		Iterator<Item> iterator = restaurantCart.getItems().values().iterator();
		while (iterator.hasNext()) {
			Item item = iterator.next();
			boolean selected = false;
			if (item.getItemSelectedList() != null) {
				for (ItemSelected itemSelected : item.getItemSelectedList()) {
					if (itemSelected.getQuantity() > 0) {
						selected = true;
						break;
					}
				}
			}
			if (!selected) {
				iterator.remove();
			}
		}
		if (restaurantCart.getItems().isEmpty()) {
			restaurantCart = null;
		}
	}
}
