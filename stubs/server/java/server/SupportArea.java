package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The support panel: a tree of support items (each with sub-items or an answer) from
 * support.json, served to a signed-in user.
 */
public class SupportArea implements BackendServer.Area {

	private JsonObject data;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		data = BackendServer.readData("support.json");
		routes.put("/show_panel", request -> {
			if (server.user(request) == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			Map<String, Object> reply = BackendServer.ok("Support items");
			reply.put("menu", data.getAsJsonArray("menu"));
			return reply;
		});
	}
}
