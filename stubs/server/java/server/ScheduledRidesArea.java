package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Scheduled rides: each user's upcoming rides, and cancelling one by its pickup id while it is
 * still modifiable.
 */
public class ScheduledRidesArea implements BackendServer.Area {

	private JsonArray rides;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		rides = BackendServer.readData("scheduled_rides.json").getAsJsonArray("rides");
		routes.put("/get_upcoming_rides", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			JsonArray data = new JsonArray();
			for (JsonElement ride : rides) {
				if (ofUser(ride.getAsJsonObject(), user)) {
					data.add(ride);
				}
			}
			Map<String, Object> reply = BackendServer.ok("Upcoming rides");
			reply.put("data", data);
			return reply;
		});
		routes.put("/delete_schedule_ride", request -> {
			JsonObject user = server.user(request);
			JsonObject ride = user == null ? null : ride(request.param("pickup_id"));
			if (ride == null || !ofUser(ride, user)) {
				return BackendServer.failed("This ride is no longer scheduled");
			}
			if (ride.get("modifiable").getAsInt() != 1) {
				return BackendServer.failed("This ride can no longer be cancelled");
			}
			rides.remove(ride);
			return BackendServer.ok("Your scheduled ride has been cancelled");
		});
	}

	public JsonObject ride(String pickupId) {
		for (JsonElement ride : rides) {
			if (ride.getAsJsonObject().get("pickup_id").getAsString().equals(pickupId)) {
				return ride.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean ofUser(JsonObject ride, JsonObject user) {
		return ride.get("user_identifier").getAsString().equals(user.get("user_identifier").getAsString());
	}
}
