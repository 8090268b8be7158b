package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Referrals: the media pages about inviting friends, and each user's referral earnings, served
 * 5 at a time from the start_from asked for, with how many there are in all.
 */
public class ReferralArea implements BackendServer.Area {

	private static final int PAGE_SIZE = 5;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		JsonObject data = BackendServer.readData("referral.json");
		routes.put("/referral_info", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			JsonElement txns = data.getAsJsonObject("referral_txns").get(user.get("user_identifier").getAsString());
			List<JsonElement> all = txns == null ? new JsonArray().asList() : txns.getAsJsonArray().asList();
			int startFrom = Math.min(all.size(), Math.max(0, Integer.parseInt(request.params.getOrDefault("start_from", "0"))));
			Map<String, Object> reply = BackendServer.ok("Referral info");
			reply.put("media_info", data.getAsJsonArray("media_info"));
			reply.put("referral_txns", all.subList(startFrom, Math.min(startFrom + PAGE_SIZE, all.size())));
			reply.put("txn_count", all.size());
			return reply;
		});
	}
}
