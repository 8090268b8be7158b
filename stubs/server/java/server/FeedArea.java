package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The feed: posts with their likes (generate_feed gives them, or the one of post_id, each with
 * its writer's name and whether the asking user likes it), feed registration with its rank and user handles, and store
 * suggestions.
 */
public class FeedArea implements BackendServer.Area {

	private JsonObject data;
	private final JsonArray suggestions = new JsonArray();

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		data = BackendServer.readData("feed.json");
		suggestions.asList().clear();
		routes.put("/feed/generate_feed", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			JsonArray feed = new JsonArray();
			for (JsonElement element : data.getAsJsonArray("posts")) {
				JsonObject post = element.getAsJsonObject().deepCopy();
				if (request.param("post_id") == null || post.get("post_id").getAsString().equals(request.param("post_id"))) {
					post.addProperty("is_liked", post.getAsJsonArray("liked_by").contains(user.get("user_identifier")) ? 1 : 0);
					post.remove("liked_by");
					for (JsonElement writer : server.area(AccountArea.class).users()) {
						if (writer.getAsJsonObject().get("user_identifier").equals(post.get("user_identifier"))) {
							post.add("user_name", writer.getAsJsonObject().get("user_name"));
						}
					}
					feed.add(post);
				}
			}
			if (feed.size() == 0 && request.param("post_id") != null) {
				return BackendServer.failed("This post is no longer available");
			}
			Map<String, Object> reply = BackendServer.ok("Feed fetched");
			reply.put("feed_data", feed);
			return reply;
		});
		routes.put("/feed/like_feed", request -> like(server, request, true));
		routes.put("/feed/unlike_feed", request -> like(server, request, false));
		routes.put("/feed/delete_post", request -> {
			JsonObject user = server.user(request);
			JsonObject post = post(request.param("post_id"));
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			if (post == null) {
				return BackendServer.failed("This post is no longer available");
			}
			data.getAsJsonArray("posts").remove(post);
			return BackendServer.ok("Post deleted");
		});
		routes.put("/feed/register_for_feed", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			JsonArray registered = data.getAsJsonArray("registered");
			JsonPrimitive id = new JsonPrimitive(user.get("user_identifier").getAsString());
			if (!registered.contains(id)) {
				registered.add(id);
			}
			Map<String, Object> reply = BackendServer.ok("Registered");
			reply.put("feed_rank", registered.asList().indexOf(id) + 1);
			return reply;
		});
		routes.put("/feed/set_user_handle", request -> {
			String handle = request.param("handle");
			JsonObject handles = data.getAsJsonObject("handles");
			if (server.user(request) == null || handle == null || handle.isEmpty() || handles.has(handle)) {
				return BackendServer.failed("This handle is not available");
			}
			handles.addProperty(handle, server.user(request).get("user_identifier").getAsString());
			return BackendServer.ok("Handle set");
		});
		routes.put("/menus/suggest_store", request -> {
			if (server.user(request) == null || request.param("store_name") == null) {
				return BackendServer.failed("Please enter the store's name");
			}
			suggestions.add(server.gson.toJsonTree(request.params));
			return BackendServer.ok("Thanks for suggesting " + request.param("store_name"));
		});
	}

	private Map<String, Object> like(BackendServer server, BackendServer.Request request, boolean like) {
		JsonObject user = server.user(request);
		JsonObject post = post(request.param("post_id"));
		if (user == null) {
			return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
		}
		if (post == null) {
			return BackendServer.failed("This post is no longer available");
		}
		JsonArray likedBy = post.getAsJsonArray("liked_by");
		JsonPrimitive id = new JsonPrimitive(user.get("user_identifier").getAsString());
		if (like && !likedBy.contains(id)) {
			likedBy.add(id);
		} else if (!like) {
			likedBy.remove(id);
		}
		post.addProperty("like_count", likedBy.size());
		Map<String, Object> reply = BackendServer.ok(like ? "Liked" : "Unliked");
		reply.put("like_count", likedBy.size());
		return reply;
	}

	public JsonObject post(String postId) {
		for (JsonElement post : data.getAsJsonArray("posts")) {
			if (post.getAsJsonObject().get("post_id").getAsString().equals(postId)) {
				return post.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonArray suggestions() {
		return suggestions;
	}
}
