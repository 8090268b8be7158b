package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Restaurant menus, from menus.json, for the restaurants of delivery.json. A menu is given only
 * for a location the restaurant delivers to: its categories, each with its items either in named
 * subcategories or in its own item list (name, price, veg flag, stock). Items out of stock are left
 * out, and so are the subcategories and categories they leave empty. Each item carries its GST
 * (the restaurant's percent of its price), which the menu's item-level GST charge adds up; the
 * packing charge is a flat amount on the subtotal.
 */
public class MenusArea implements BackendServer.Area {

	private JsonObject data;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		data = BackendServer.readData("menus.json");
		routes.put("/menus/restaurant_menu", request -> restaurantMenu(server, request));
	}

	private Map<String, Object> restaurantMenu(BackendServer server, BackendServer.Request request) {
		if (server.user(request) == null) {
			return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
		}
		int restaurantId = (int) DeliveryArea.parse(request.param("restaurant_id"));
		JsonObject restaurant = server.area(DeliveryArea.class).restaurant(restaurantId);
		JsonElement menu = data.getAsJsonObject("menus").get(String.valueOf(restaurantId));
		if (restaurant == null || menu == null) {
			return BackendServer.failed("This restaurant is not available");
		}
		double distance = DeliveryArea.distanceKm(DeliveryArea.parse(request.param("latitude")),
				DeliveryArea.parse(request.param("longitude")), restaurant);
		if (distance > restaurant.get("delivery_radius_km").getAsDouble()) {
			return BackendServer.failed(restaurant.get("name").getAsString() + " doesn't deliver to this location");
		}
		double gstPercent = menu.getAsJsonObject().get("gst_percent").getAsDouble();
		JsonArray categories = new JsonArray();
		for (JsonElement element : menu.getAsJsonObject().getAsJsonArray("categories")) {
			JsonObject category = element.getAsJsonObject().deepCopy();
			boolean empty;
			if (category.has("subcategories")) {
				JsonArray subcategories = new JsonArray();
				for (JsonElement subcategory : category.getAsJsonArray("subcategories")) {
					JsonArray items = inStock(subcategory.getAsJsonObject().getAsJsonArray("items"), gstPercent);
					if (items.size() > 0) {
						subcategory.getAsJsonObject().add("items", items);
						subcategories.add(subcategory);
					}
				}
				category.add("subcategories", subcategories);
				empty = subcategories.size() == 0;
			} else {
				category.add("items", inStock(category.getAsJsonArray("items"), gstPercent));
				empty = category.getAsJsonArray("items").size() == 0;
			}
			if (!empty) {
				categories.add(category);
			}
		}
		JsonObject packing = new JsonObject();
		packing.addProperty("id", 1);
		packing.addProperty("name", "Packing charges");
		packing.addProperty("type", 0);
		packing.addProperty("is_percent", 0);
		packing.addProperty("value", menu.getAsJsonObject().get("packing_charge").getAsString());
		JsonArray charges = new JsonArray();
		charges.add(packing);
		charges.add(data.get("gst_charge"));

		Map<String, Object> reply = BackendServer.ok("Menu of " + restaurant.get("name").getAsString());
		reply.put("categories", categories);
		reply.put("charges", charges);
		reply.put("currency", data.get("currency"));
		reply.put("currency_code", data.get("currency_code"));
		return reply;
	}

	/** The items with stock left, each with its GST at the percent. */
	private static JsonArray inStock(JsonArray items, double gstPercent) {
		JsonArray left = new JsonArray();
		for (JsonElement element : items) {
			JsonObject item = element.getAsJsonObject();
			if (item.get("stock").getAsInt() > 0) {
				JsonObject gst = new JsonObject();
				gst.addProperty("name", "GST");
				gst.addProperty("key", "gst");
				gst.addProperty("percent", gstPercent);
				gst.addProperty("value", Math.round(item.get("price").getAsDouble() * gstPercent) / 100.0);
				JsonArray taxes = new JsonArray();
				taxes.add(gst);
				item.add("taxes", taxes);
				left.add(item);
			}
		}
		return left;
	}
}
