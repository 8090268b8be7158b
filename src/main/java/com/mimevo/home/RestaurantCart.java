package com.mimevo.home;

import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.HashMap;

/**
 * The items of one restaurant in the menus cart, by item id.
 */
public class RestaurantCart {

	private MenusResponse.Vendor vendor;
	private HashMap<Integer, Item> items = new HashMap<>();

	public RestaurantCart(MenusResponse.Vendor vendor) {
		this.vendor = vendor;
	}

	public MenusResponse.Vendor getVendor() {
		return vendor;
	}

	void setVendor(MenusResponse.Vendor vendor) {
		this.vendor = vendor;
	}

	HashMap<Integer, Item> getItems() {
		return items;
	}
}
