package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The notification inbox: each user's notifications, served a page of 10 at a time, newest
 * first, with the total; and the user's notification preference, kept on the user's data, so
 * that the sign-in replies carry it.
 */
public class InboxArea implements BackendServer.Area {

	private static final int PAGE_SIZE = 10;

	private JsonObject inboxes;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		JsonObject data = BackendServer.readData("inbox.json");
		inboxes = data.getAsJsonObject("inboxes");
		for (JsonElement user : server.area(AccountArea.class).users()) {
			JsonElement preference = data.getAsJsonObject("preferences").get(id(user.getAsJsonObject()));
			user.getAsJsonObject().addProperty("notification_preference_enabled", preference == null ? 0 : preference.getAsInt());
		}
		routes.put("/notification_inbox", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			List<JsonElement> notifications = new ArrayList<>(inbox(user).asList());
			notifications.sort((a, b) -> time(b).compareTo(time(a)));
			int offset = Math.max(0, Integer.parseInt(request.params.getOrDefault("offset", "0")));
			Map<String, Object> reply = BackendServer.ok("Inbox");
			reply.put("notifications", notifications.subList(Math.min(offset, notifications.size()),
					Math.min(offset + PAGE_SIZE, notifications.size())));
			reply.put("total", notifications.size());
			return reply;
		});
		routes.put("/update_notification_preference", request -> {
			JsonObject user = server.user(request);
			String enabled = request.param("notification_preference_enabled");
			if (user == null || !("0".equals(enabled) || "1".equals(enabled))) {
				return BackendServer.failed("Could not save your preference");
			}
			user.addProperty("notification_preference_enabled", Integer.parseInt(enabled));
			return BackendServer.ok("Preference saved");
		});
	}

	/** A new notification for the user, as a push brings it; time_pushed in UTC. */
	public void push(String userIdentifier, String title, String message, String timePushed) {
		JsonObject notification = new JsonObject();
		notification.addProperty("title", title);
		notification.addProperty("message", message);
		notification.addProperty("time_pushed", timePushed);
		if (!inboxes.has(userIdentifier)) {
			inboxes.add(userIdentifier, new JsonArray());
		}
		inboxes.getAsJsonArray(userIdentifier).add(notification);
	}

	private JsonArray inbox(JsonObject user) {
		return inboxes.has(id(user)) ? inboxes.getAsJsonArray(id(user)) : new JsonArray();
	}

	private static String id(JsonObject user) {
		return user.get("user_identifier").getAsString();
	}

	private static String time(JsonElement notification) {
		return notification.getAsJsonObject().get("time_pushed").getAsString();
	}
}
