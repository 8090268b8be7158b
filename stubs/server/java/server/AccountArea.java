package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Users and sign-in. The sign-in is a plain stand-in: it hands out the access token of the one
 * seeded user who signs in on this device (the first in users.json); the others are there as
 * other people of the app (contacts, reviewers).
 */
public class AccountArea implements BackendServer.Area {

	private JsonObject data;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		data = BackendServer.readData("users.json");
		routes.put("/sign_in", request -> {
			Map<String, Object> reply = BackendServer.ok("Signed in");
			reply.put("user_data", users().get(0));
			return reply;
		});
		routes.put("/login_using_access_token", request -> {
			JsonObject user = userForToken(request.param("access_token"));
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			Map<String, Object> reply = BackendServer.ok("Logged in");
			reply.put("user_data", user);
			return reply;
		});
	}

	public com.google.gson.JsonArray users() {
		return data.getAsJsonArray("users");
	}

	public JsonObject userForToken(String accessToken) {
		for (JsonElement user : users()) {
			if (user.getAsJsonObject().get("access_token").getAsString().equals(accessToken)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}
}
