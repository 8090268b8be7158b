package com.mimevo.home;

import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cart of the fresh and meals clients: for each vendor (store) id, the sub items in the cart
 * by sub item id. Kept in Paper under "db_fresh_cart" and "db_meals_cart".
 */
public class AppCart {

	private int cityId;
	private HashMap<Integer, HashMap<Integer, SubItem>> vendorCartMap = new HashMap<>();
	private int itemCount;
	private double totalAmount;

	public HashMap<Integer, HashMap<Integer, SubItem>> getVendorCartMap() {
		return vendorCartMap;
	}

	/**
	 * The sub items of one vendor by sub item id. The map is created on first use and is the one
	 * the cart keeps, so changes to it change the cart.
	 */
	public HashMap<Integer, SubItem> getVendorCartItems(Integer vendorId) {
		HashMap<Integer, SubItem> items = vendorCartMap.get(vendorId);
		if (items == null) {
			items = new HashMap<>();
			vendorCartMap.put(vendorId, items);
		}
		return items;
	}

	public ArrayList<SubItem> getVendorItems(Integer vendorId) {
		return new ArrayList<>(getVendorCartItems(vendorId).values());
	}

	public void addSubItem(Integer vendorId, SubItem subItem) {
		getVendorCartItems(vendorId).put(subItem.getSubItemId(), subItem);
		recalculate();
	}

	public void removeCart(int vendorId) {
		vendorCartMap.remove(vendorId);
		recalculate();
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * Recounts the items with a selected quantity and their amount over all vendors.
	 */
	public void recalculate() {
		int count = 0;
		double amount = 0;
		for (HashMap<Integer, SubItem> items : vendorCartMap.values()) {
			for (SubItem subItem : items.values()) {
				int quantity = subItem.getSubItemQuantitySelected();
				if (quantity > 0) {
					count++;
					amount += quantity * subItem.getPrice();
				}
			}
		}
		itemCount = count;
		totalAmount = amount;
	}

	/**
	 * Drops the items whose quantity went to zero and the vendors left without items, then
	 * recounts.
	 */
	public void save() {
		Iterator<Map.Entry<Integer, HashMap<Integer, SubItem>>> vendors = vendorCartMap.entrySet().iterator();
		while (vendors.hasNext()) {
			HashMap<Integer, SubItem> items = vendors.next().getValue();
			Iterator<SubItem> subItems = items.values().iterator();
			while (subItems.hasNext()) {
				if (subItems.next().getSubItemQuantitySelected() <= 0) {
					subItems.remove();
				}
			}
			if (items.isEmpty()) {
				vendors.remove();
			}
		}
		recalculate();
	}
}
