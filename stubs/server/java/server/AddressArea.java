/*
 * Each call to reset rereads address.json, delivery.json and rides.json and registers every route
 * again, so changes made by the routes last only until the next reset. The routes that need a user
 * look it up through server.user and answer with INVALID_ACCESS_TOKEN when that gives null. Saved
 * addresses are written onto that user object and placed orders onto the orders array held in
 * data, both changed in place. The public helpers cityId and order read data, so reset must have
 * run before either is called.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Addresses and what hangs on the location, from address.json: reverse geocoding (the nearest
 * known place, within max_place_distance_km), place search (the places whose address holds the
 * query), the users' saved addresses (add_home_work_address
 * adds one or, for a given address_id or a second Home or Work, replaces it; they are kept on the
 * users, so the sign-in carries them), which offerings are open at a location (from the rides
 * regions of rides.json, the restaurants, stores and feed hubs of delivery.json and the pros
 * areas), the users' wallet balances, whether a stored order is paid, the anywhere orders placed (kept with the stored ones,
 * unpaid), and pros bookings (a job for
 * a location inside a pros area).
 */
public class AddressArea implements BackendServer.Area {

	/**
	 * The parsed address.json; place_order appends to its orders array.
	 */
	private JsonObject data;
	private JsonObject delivery;
	private JsonObject rides;
	/** The pros bookings made (request_booking), each a job numbered on from first_job_id. */
	private JsonArray jobs;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		data = BackendServer.readData("address.json");
		delivery = BackendServer.readData("delivery.json");
		rides = BackendServer.readData("rides.json");
		routes.put("/reverse_geocode", request -> {
			JsonObject place = nearestPlace(DeliveryArea.parse(request.param("latitude")), DeliveryArea.parse(request.param("longitude")));
			if (place == null) {
				return BackendServer.failed("No address found for this location");
			}
			Map<String, Object> reply = BackendServer.ok("Address found");
			reply.put("place", place);
			return reply;
		});
		routes.put("/search_places", request -> {
			// An empty or blank query finds nothing. A missing one becomes the text "null" through
			// String.valueOf.
			String query = String.valueOf(request.param("query")).trim().toLowerCase();
			JsonArray found = new JsonArray();
			for (JsonElement element : data.getAsJsonArray("places")) {
				// The match ignores case and accepts a substring, so the query "park" finds an
				// address such as "12 Park Lane".
				if (!query.isEmpty() && element.getAsJsonObject().get("address").getAsString().toLowerCase().contains(query)) {
					found.add(element);
				}
			}
			Map<String, Object> reply = BackendServer.ok(found.size() + " places found");
			reply.put("places", found);
			return reply;
		});
		routes.put("/add_home_work_address", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			String text = request.param("address");
			if (text == null || text.trim().isEmpty()) {
				return BackendServer.failed("Please enter an address");
			}
			double latitude = DeliveryArea.parse(request.param("latitude"));
			double longitude = DeliveryArea.parse(request.param("longitude"));
			// The list is created on first use, so a user without saved addresses gets one on
			// their first save.
			if (!user.has("saved_addresses")) {
				user.add("saved_addresses", new JsonArray());
			}
			JsonArray saved = user.getAsJsonArray("saved_addresses");
			String name = String.valueOf(request.param("type"));
			JsonObject address = null;
			// The new id is one more than the highest id already saved, and at least 1: with ids 1
			// and 4 saved, a new address gets 5.
			int nextId = 1;
			for (JsonElement element : saved) {
				JsonObject old = element.getAsJsonObject();
				int id = old.get("id").getAsInt();
				nextId = Math.max(nextId, id + 1);
				// When address_id is given, the saved entry with that id is replaced. Otherwise
				// only a type of Home or Work, in any case, replaces an entry of the same name;
				// any other type always adds a new entry. When several entries match, the last one
				// wins.
				if (request.param("address_id") != null ? String.valueOf(id).equals(request.param("address_id"))
						: (name.equalsIgnoreCase("Home") || name.equalsIgnoreCase("Work")) && name.equalsIgnoreCase(old.get("name").getAsString())) {
					address = old;
				}
			}
			if (address == null) {
				// An address_id that matches no entry fails rather than adding a new one.
				if (request.param("address_id") != null) {
					return BackendServer.failed("No such saved address");
				}
				address = new JsonObject();
				address.addProperty("id", nextId);
				saved.add(address);
			}
			// Every field is overwritten, so replacing by id can also rename the entry. A null
			// place_id is stored as JSON null.
			address.addProperty("name", name);
			address.addProperty("address", text);
			address.addProperty("place_id", request.param("place_id"));
			address.addProperty("latitude", latitude);
			address.addProperty("longitude", longitude);
			JsonObject place = nearestPlace(latitude, longitude);
			Map<String, Object> reply = BackendServer.ok("Address saved");
			reply.put("address_id", address.get("id").getAsInt());
			// city_name is the empty string when no known place lies within max_place_distance_km.
			reply.put("city_name", place == null ? "" : place.get("city").getAsString());
			return reply;
		});
		routes.put("/offering_visibility", request -> {
			double latitude = DeliveryArea.parse(request.param("latitude"));
			double longitude = DeliveryArea.parse(request.param("longitude"));
			JsonObject visibility = new JsonObject();
			boolean autos = false;
			for (JsonElement region : rides.getAsJsonArray("regions")) {
				// A region's coordinates and radius sit in its nested area object, not on the
				// region itself.
				autos |= covers(region.getAsJsonObject().getAsJsonObject("area"), "radius_km", latitude, longitude);
			}
			visibility.addProperty("autos_enabled", autos ? 1 : 0);
			for (String client : new String[]{"menus", "delivery_customer"}) {
				boolean open = false;
				for (JsonElement element : delivery.getAsJsonArray("restaurants")) {
					JsonObject restaurant = element.getAsJsonObject();
					// The client must appear as a whole quoted string in the serialized clients
					// array, so "menus" does not match an entry such as "menus_v2". The
					// restaurant's reach is its delivery_radius_km.
					open |= restaurant.getAsJsonArray("clients").toString().contains("\"" + client + "\"")
							&& covers(restaurant, "delivery_radius_km", latitude, longitude);
				}
				visibility.addProperty(client + "_enabled", open ? 1 : 0);
			}
			for (String client : new String[]{"fresh", "grocery", "meals"}) {
				boolean open = false;
				for (JsonElement element : delivery.getAsJsonArray("stores")) {
					JsonObject store = element.getAsJsonObject();
					open |= store.get("client").getAsString().equals(client) && covers(store, "radius_km", latitude, longitude);
				}
				visibility.addProperty(client + "_enabled", open ? 1 : 0);
			}
			// Feed hubs and pros areas are checked with their radius_km by anyCovers, which stops
			// at the first area that covers the location.
			visibility.addProperty("feed_enabled", anyCovers(delivery.getAsJsonObject("feed").getAsJsonArray("hubs"), latitude, longitude) ? 1 : 0);
			visibility.addProperty("pros_enabled", anyCovers(data.getAsJsonArray("pros_areas"), latitude, longitude) ? 1 : 0);
			Map<String, Object> reply = BackendServer.ok("Offerings fetched");
			reply.put("data", visibility);
			return reply;
		});
		// The jobs list is emptied on every reset, so numbering starts again from first_job_id.
		jobs = new JsonArray();
		routes.put("/request_booking", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			double latitude = DeliveryArea.parse(request.param("latitude"));
			double longitude = DeliveryArea.parse(request.param("longitude"));
			if (!anyCovers(data.getAsJsonArray("pros_areas"), latitude, longitude)) {
				return BackendServer.failed("No pros serve this location yet");
			}
			JsonObject job = new JsonObject();
			// The job id is first_job_id plus the number of jobs already made: with first_job_id
			// 500, the bookings get 500, 501 and so on.
			job.addProperty("job_id", data.get("first_job_id").getAsInt() + jobs.size());
			job.add("user_identifier", user.get("user_identifier"));
			job.addProperty("latitude", latitude);
			job.addProperty("longitude", longitude);
			jobs.add(job);
			Map<String, Object> reply = BackendServer.ok("Your booking has been requested");
			reply.put("job_id", job.get("job_id").getAsInt());
			return reply;
		});
		routes.put("/anywhere/place_order", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			// A missing or blank details parameter fails before any order is made.
			String details = request.param("details") == null ? "" : request.param("details").trim();
			if (details.isEmpty()) {
				return BackendServer.failed("Please tell us what to deliver");
			}
			JsonArray orders = data.getAsJsonArray("orders");
			// This needs at least one stored order. The new id is one more than the last one in
			// the array, not the highest: if the last order is 12, the new one is 13.
			int orderId = orders.get(orders.size() - 1).getAsJsonObject().get("order_id").getAsInt() + 1;
			JsonObject order = new JsonObject();
			order.addProperty("order_id", orderId);
			order.add("user_identifier", user.get("user_identifier"));
			// No route in this class changes is_paid, so a placed order keeps reporting 0.
			order.addProperty("is_paid", 0);
			for (String field : new String[]{"details", "from_address", "to_address", "latitude", "longitude", "vendor_id"}) {
				// Each field is stored as the request's text, so latitude and longitude are
				// strings here. A parameter that is missing is stored as JSON null.
				order.addProperty(field, request.param(field));
			}
			orders.add(order);
			Map<String, Object> reply = BackendServer.ok("Your order has been placed");
			reply.put("order_id", orderId);
			return reply;
		});
		routes.put("/anywhere/fetch_order_status", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			JsonObject order = order(request.param("order_id"));
			// Another user's order gets the same failure as an order that does not exist.
			if (order != null && order.get("user_identifier").equals(user.get("user_identifier"))) {
				Map<String, Object> reply = BackendServer.ok("Order status fetched");
				reply.put("is_paid", order.get("is_paid").getAsInt());
				return reply;
			}
			return BackendServer.failed("No such order");
		});
	}

	/** The id (city_ids) of the city of the place nearest to the location; null when no place is near. */
	public Integer cityId(String latitude, String longitude) {
		JsonObject place = nearestPlace(DeliveryArea.parse(latitude), DeliveryArea.parse(longitude));
		// city_ids maps the place's city name to its id.
		return place == null ? null : data.getAsJsonObject("city_ids").get(place.get("city").getAsString()).getAsInt();
	}

	/** The known place nearest to the location, when within max_place_distance_km; else null. */
	private JsonObject nearestPlace(double latitude, double longitude) {
		JsonObject nearest = null;
		// The search starts with the limit as its threshold, so places farther than
		// max_place_distance_km are never picked. Because the test is <=, a later place at the
		// same distance replaces an earlier one. For example, with a limit of 5 and places at 3
		// and 3 km, the second is returned.
		double nearestDistance = data.get("max_place_distance_km").getAsDouble();
		for (JsonElement element : data.getAsJsonArray("places")) {
			double distance = DeliveryArea.distanceKm(latitude, longitude, element.getAsJsonObject());
			if (distance <= nearestDistance) {
				nearest = element.getAsJsonObject();
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	/** The stored order with the id, or null. */
	public JsonObject order(String orderId) {
		for (JsonElement order : data.getAsJsonArray("orders")) {
			// Ids are compared as text, so "7" matches a stored 7 but "07" does not.
			if (order.getAsJsonObject().get("order_id").getAsString().equals(orderId)) {
				return order.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean anyCovers(JsonArray areas, double latitude, double longitude) {
		for (JsonElement area : areas) {
			if (covers(area.getAsJsonObject(), "radius_km", latitude, longitude)) {
				return true;
			}
		}
		return false;
	}

	private static boolean covers(JsonObject area, String radius, double latitude, double longitude) {
		// The area object supplies both the coordinates passed to distanceKm and the radius field
		// the caller names. A location exactly at the radius counts as covered.
		return DeliveryArea.distanceKm(latitude, longitude, area) <= area.get(radius).getAsDouble();
	}
}
