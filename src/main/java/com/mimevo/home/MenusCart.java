package com.mimevo.home;

import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.MenusResponse;

import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Subcategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

	/**
	 * The items of the restaurant kept in the cart take back their selections in its menu just
	 * fetched; nothing happens when the cart holds another restaurant.
	 */
	public void restoreSelections(int restaurantId, List<Category> categories) {
		if (restaurantCart == null || restaurantCart.getVendor() == null || categories == null
				|| restaurantCart.getVendor().getRestaurantId() != restaurantId) {
			return;
		}
		for (Category category : categories) {
			List<Item> items = new ArrayList<>();
			if (category.getSubcategories() != null) {
				for (Subcategory subcategory : category.getSubcategories()) {
					items.addAll(subcategory.getItems());
				}
			} else if (category.getItems() != null) {
				items.addAll(category.getItems());
			}
			for (Item item : items) {
				Item kept = restaurantCart.getItems().get(item.getId());
				if (kept != null) {
					item.getItemSelectedList().clear();
					item.getItemSelectedList().addAll(kept.getItemSelectedList());
				}
			}
		}
	}
}
