package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat pay: which of the app's users the signed-in user can chat with (every other seeded user,
 * by phone number), and the chat channels between two users, one channel per pair.
 */
public class ChatPayArea implements BackendServer.Area {

	private static final long FIRST_CHANNEL_ID = 1001;

	private final Map<String, Long> channels = new HashMap<>();

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		channels.clear();
		routes.put("/anywhere/fetch_contacts", request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			List<Map<String, String>> contacts = new ArrayList<>();
			for (JsonElement element : server.area(AccountArea.class).users()) {
				JsonObject other = element.getAsJsonObject();
				if (!other.equals(user)) {
					Map<String, String> contact = new LinkedHashMap<>();
					contact.put("name", other.get("user_name").getAsString());
					contact.put("phone_no", other.get("phone_no").getAsString());
					contacts.add(contact);
				}
			}
			Map<String, Object> reply = BackendServer.ok("Contacts fetched");
			reply.put("contacts_list", contacts);
			return reply;
		});
		routes.put("/anywhere/create_chat", request -> {
			JsonObject payer = server.user(request);
			if (payer == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			JsonObject payee = null;
			for (JsonElement element : server.area(AccountArea.class).users()) {
				if (element.getAsJsonObject().get("phone_no").getAsString().equals(request.param("payee_phone_no"))) {
					payee = element.getAsJsonObject();
				}
			}
			String payerId = payer.get("user_identifier").getAsString();
			if (!payerId.equals(request.param("payer_user_identifier"))) {
				return BackendServer.failed("Invalid payer");
			}
			if (payee == null || payee.equals(payer)) {
				return BackendServer.failed("This number can't receive chats");
			}
			String payeeId = payee.get("user_identifier").getAsString();
			String pair = payerId.compareTo(payeeId) < 0 ? payerId + "|" + payeeId : payeeId + "|" + payerId;
			Long channelId = channels.computeIfAbsent(pair, k -> FIRST_CHANNEL_ID + channels.size());
			Map<String, Object> fuguData = new LinkedHashMap<>();
			fuguData.put("channel_name", payee.get("user_name").getAsString());
			fuguData.put("user_unique_key", payerId);
			fuguData.put("other_user_unique_key", payeeId);
			Map<String, Object> reply = BackendServer.ok("Chat created");
			reply.put("channel_id", String.valueOf(channelId));
			reply.put("fugu_data", fuguData);
			return reply;
		});
	}
}
