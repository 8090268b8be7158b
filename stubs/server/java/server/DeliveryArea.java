package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The delivery clients' data, from delivery.json. A sign-in for a client (login_using_access_token
 * with its client_id, which this area wraps) brings that client's home data for the location of
 * the sign-in: menus and delivery customer the restaurants of the client that deliver there
 * (within their delivery radius, nearest first, rated by the reviews area) and, among them, the
 * user's favourites in the user's order, with the list's sort orders and quick filters; fresh
 * (and fatafat, whose home is the fresh one), grocery and meals the categories and products of the nearest store of the client that serves the location;
 * feed (delivery anywhere) its title, banner and what it delivers when a hub serves the location;
 * pros its common data; with each, the user's last order of it that awaits feedback
 * (feedback_data). The users' delivery-side data (saved addresses, wallet balances, flags) is
 * kept on the users, so every sign-in reply carries it.
 */
public class DeliveryArea implements BackendServer.Area {

	private BackendServer server;
	private JsonObject data;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		this.server = server;
		data = BackendServer.readData("delivery.json");
		JsonObject extras = data.getAsJsonObject("users");
		for (JsonElement user : server.area(AccountArea.class).users()) {
			JsonElement userExtras = extras.get(user.getAsJsonObject().get("user_identifier").getAsString());
			if (userExtras != null) {
				for (Map.Entry<String, JsonElement> field : userExtras.getAsJsonObject().entrySet()) {
					user.getAsJsonObject().add(field.getKey(), field.getValue().deepCopy());
				}
			}
		}
		final BackendServer.Endpoint login = routes.get("/login_using_access_token");
		routes.put("/login_using_access_token", request -> {
			Map<String, Object> reply = login.handle(request);
			if (Integer.valueOf(BackendServer.ACTION_COMPLETE).equals(reply.get("flag"))) {
				addClientData(server.user(request), request, reply);
			}
			return reply;
		});
	}

	/** Puts the data of the request's client, for the request's location, into the reply. */
	private void addClientData(JsonObject user, BackendServer.Request request, Map<String, Object> reply) {
		JsonElement kind = data.getAsJsonObject("clients").get(String.valueOf(request.param("client_id")));
		if (kind != null) {
			double latitude = parse(request.param("latitude"));
			double longitude = parse(request.param("longitude"));
			String client = kind.getAsString();
			JsonObject clientData;
			switch (client) {
				case "menus":
				case "delivery_customer":
					clientData = restaurantsData(user, client, latitude, longitude);
					break;
				case "fresh":
				case "grocery":
				case "meals":
					clientData = storeData(client, latitude, longitude);
					break;
				case "feed":
					clientData = feedData(latitude, longitude);
					break;
				default:
					clientData = new JsonObject();
					break;
			}
			// the user's last order of the client, when it awaits feedback
			JsonElement feedback = user.has("feedback_data") ? user.getAsJsonObject("feedback_data").get(client) : null;
			clientData.addProperty("pending_feedback", feedback == null ? 0 : 1);
			if (feedback != null) {
				clientData.add("feedback_data", feedback);
			}
			reply.put(client, clientData);
		}
		if (user.has("pay_status")) {
			JsonObject pay = new JsonObject();
			pay.add("status", user.get("pay_status"));
			JsonObject payData = new JsonObject();
			payData.add("pay", pay);
			reply.put("pay_data", payData);
		}
		reply.put("checkout_config", data.get("checkout_config"));
	}

	private JsonObject restaurantsData(JsonObject user, String client, double latitude, double longitude) {
		List<JsonObject> near = new ArrayList<>();
		for (JsonElement element : data.getAsJsonArray("restaurants")) {
			JsonObject restaurant = element.getAsJsonObject();
			if (!containsString(restaurant.getAsJsonArray("clients"), client)) {
				continue;
			}
			double distance = distanceKm(latitude, longitude, restaurant);
			if (distance <= restaurant.get("delivery_radius_km").getAsDouble()) {
				JsonObject vendor = restaurant.deepCopy();
				vendor.remove("clients");
				vendor.remove("delivery_radius_km");
				vendor.addProperty("distance", Math.round(distance * 10) / 10.0);
				JsonObject rating = server.area(ReviewsArea.class).ratingInfo(restaurant.get("restaurant_id").getAsInt());
				vendor.add("rating", rating.get("rating"));
				vendor.add("rating_color", rating.get("color"));
				vendor.add("rating_count", rating.get("rating_count"));
				vendor.add("review_count", rating.get("review_count"));
				near.add(vendor);
			}
		}
		near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
		JsonArray vendors = new JsonArray();
		for (JsonObject vendor : near) {
			vendors.add(vendor);
		}
		JsonArray favourites = new JsonArray();
		if (user.has("favourite_restaurants")) {
			for (JsonElement id : user.getAsJsonArray("favourite_restaurants")) {
				for (JsonObject vendor : near) {
					if (vendor.get("restaurant_id").getAsInt() == id.getAsInt()) {
						favourites.add(vendor);
					}
				}
			}
		}
		JsonObject restaurants = new JsonObject();
		restaurants.add("vendors", vendors);
		restaurants.add("favourite_vendors", favourites);
		restaurants.add("categories", data.get("restaurant_categories"));
		restaurants.add("banner_info", data.get("menus_banner"));
		restaurants.add("sorting", data.get("menus_sorting"));
		restaurants.add("filters", data.get("menus_filters"));
		JsonObject menus = new JsonObject();
		menus.add("restaurants", restaurants);
		return menus;
	}

	/** The data of the nearest store of the client that serves the location, or none. */
	private JsonObject storeData(String client, double latitude, double longitude) {
		JsonObject nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (JsonElement element : data.getAsJsonArray("stores")) {
			JsonObject store = element.getAsJsonObject();
			double distance = distanceKm(latitude, longitude, store);
			if (store.get("client").getAsString().equals(client) && distance <= store.get("radius_km").getAsDouble()
					&& distance < nearestDistance) {
				nearest = store;
				nearestDistance = distance;
			}
		}
		JsonObject products = new JsonObject();
		JsonObject clientData = new JsonObject();
		clientData.add("products", products);
		if (nearest == null) {
			products.add("categories", new JsonArray());
			products.add("header_message", data.get("not_serving_message"));
			return clientData;
		}
		JsonObject deliveryInfo = new JsonObject();
		deliveryInfo.add("delivery_charges", nearest.get("delivery_charges"));
		// the amount from which delivery is free
		deliveryInfo.add("min_amount", nearest.get("free_delivery_amount"));
		// whether a change of slot fetches the checkout again (meals)
		deliveryInfo.add("refresh_on_slot_change", nearest.get("refresh_on_slot_change"));
		JsonArray categories = nearest.getAsJsonArray("categories").deepCopy();
		// a product's unit is also its base unit, which the checkout's cart lines are compared by
		for (JsonElement category : categories) {
			for (JsonElement item : category.getAsJsonObject().has("sub_items") ? category.getAsJsonObject().getAsJsonArray("sub_items") : new JsonArray()) {
				if (item.getAsJsonObject().has("unit")) {
					item.getAsJsonObject().add("base_unit", item.getAsJsonObject().get("unit"));
				}
			}
		}
		products.add("categories", categories);
		products.add("header_message", nearest.get("header_message"));
		products.add("minimum_order", nearest.get("minimum_order"));
		products.add("delivery_info", deliveryInfo);
		if (nearest.has("super_categories")) {
			JsonObject deliveryStore = new JsonObject();
			deliveryStore.add("vendor_id", nearest.get("store_id"));
			deliveryStore.add("vendor_name", nearest.get("name"));
			deliveryStore.add("free_delivery_amount", nearest.get("free_delivery_amount"));
			JsonObject superCategories = new JsonObject();
			superCategories.add("super_categories", nearest.get("super_categories").deepCopy());
			superCategories.add("delivery_store", deliveryStore);
			superCategories.add("delivery_info", deliveryInfo);
			superCategories.add("header_message", nearest.get("header_message"));
			clientData.add("super_categories", superCategories);
		}
		for (String key : new String[]{"banner", "deep_link", "hide_delivery_bar"}) {
			if (nearest.has(key)) {
				clientData.add(key, nearest.get(key));
			}
		}
		return clientData;
	}

	/** The feed client's title and banner, and what it delivers when one of its hubs serves the location. */
	private JsonObject feedData(double latitude, double longitude) {
		JsonObject feed = data.getAsJsonObject("feed");
		JsonObject clientData = new JsonObject();
		clientData.add("title", feed.get("title"));
		clientData.add("banner", feed.get("banner"));
		clientData.add("deep_link", feed.get("deep_link"));
		JsonArray items = new JsonArray();
		for (JsonElement hub : feed.getAsJsonArray("hubs")) {
			if (distanceKm(latitude, longitude, hub.getAsJsonObject()) <= hub.getAsJsonObject().get("radius_km").getAsDouble()) {
				items = feed.getAsJsonArray("items").deepCopy();
				break;
			}
		}
		clientData.add("items", items);
		return clientData;
	}

	/** The restaurant of delivery.json with the id, or null. */
	JsonObject restaurant(int restaurantId) {
		for (JsonElement element : data.getAsJsonArray("restaurants")) {
			if (element.getAsJsonObject().get("restaurant_id").getAsInt() == restaurantId) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean containsString(JsonArray array, String value) {
		for (JsonElement element : array) {
			if (element.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The great-circle distance from the location to a place with latitude and longitude. */
	static double distanceKm(double latitude, double longitude, JsonObject place) {
		return RidesArea.distance(latitude, longitude, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
	}
}
