package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Rides: the vehicle types (regions) offered near a location, each over its area, with the
 * user's ride offers; and a ride's fare estimate from a region's fare structure and the distance
 * from the pickup to a named drop.
 */
public class RidesArea implements BackendServer.Area {

	private JsonObject data;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		data = BackendServer.readData("rides.json");
		routes.put("/fetch_regions", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			double latitude = Double.parseDouble(request.param("latitude"));
			double longitude = Double.parseDouble(request.param("longitude"));
			JsonArray regions = new JsonArray();
			for (JsonElement element : data.getAsJsonArray("regions")) {
				JsonObject area = element.getAsJsonObject().getAsJsonObject("area");
				if (distance(latitude, longitude, area.get("latitude").getAsDouble(), area.get("longitude").getAsDouble())
						<= area.get("radius_km").getAsDouble()) {
					JsonObject region = element.getAsJsonObject().deepCopy();
					region.remove("area");
					JsonObject images = region.getAsJsonObject("images");
					for (String key : new String[]{"tab_normal", "tab_selected"}) {
						images.addProperty(key, server.url() + "/images/" + images.get(key).getAsString());
					}
					regions.add(region);
				}
			}
			JsonObject rideData = new JsonObject();
			rideData.add("regions", regions);
			for (String key : new String[]{"fare_factor", "priority_tip_enabled", "free_roam_disabled", "surge_icon_enabled"}) {
				rideData.add(key, data.get(key));
			}
			if (regions.size() > 0) {
				rideData.add("supply_info", data.get("supply_info"));
			} else {
				rideData.add("supply_message", data.get("no_supply_message"));
			}
			String userId = user.get("user_identifier").getAsString();
			Map<String, Object> reply = BackendServer.ok("Regions");
			reply.put("ride_data", rideData);
			reply.put("coupons", offersOf("coupons", userId));
			reply.put("promotions", offersOf("promotions", userId));
			return reply;
		});
		routes.put("/get_fare_estimate", request -> {
			if (server.user(request) == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			JsonObject region = region(Integer.parseInt(request.param("region_id")));
			JsonObject drop = place(request.param("drop_location"));
			if (region == null) {
				return BackendServer.failed("No such vehicle");
			}
			if (drop == null) {
				return BackendServer.failed("No place found for \"" + request.param("drop_location") + "\"");
			}
			double km = Math.round(10 * distance(Double.parseDouble(request.param("latitude")), Double.parseDouble(request.param("longitude")),
					drop.get("latitude").getAsDouble(), drop.get("longitude").getAsDouble())) / 10.0;
			JsonObject fare = region.getAsJsonObject("fare_structure");
			double full = fare.get("fixed_fare").getAsDouble()
					+ Math.max(0, km - fare.get("threshold_distance").getAsDouble()) * fare.get("fare_per_km").getAsDouble();
			Map<String, Object> reply = BackendServer.ok("Fare estimate");
			reply.put("drop_location", drop.get("name").getAsString());
			reply.put("distance", km);
			reply.put("fare", Math.round(full * (100 - fare.get("discount").getAsDouble()) / 100));
			reply.put("currency", fare.get("currency").getAsString());
			return reply;
		});
	}

	private JsonArray offersOf(String kind, String userId) {
		JsonObject byUser = data.getAsJsonObject(kind);
		return byUser.has(userId) ? byUser.getAsJsonArray(userId) : new JsonArray();
	}

	private JsonObject region(int regionId) {
		for (JsonElement element : data.getAsJsonArray("regions")) {
			if (element.getAsJsonObject().get("region_id").getAsInt() == regionId) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The first place whose name holds the text, in any case. */
	private JsonObject place(String text) {
		for (JsonElement element : data.getAsJsonArray("places")) {
			if (text != null && !text.isEmpty()
					&& element.getAsJsonObject().get("name").getAsString().toLowerCase().contains(text.toLowerCase())) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** Kilometres between two points on the earth (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
