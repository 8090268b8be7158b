package product.clicklabs.jugnoo.retrofit;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * Reply to creating a chat: the channel of the conversation and the chat service's data for it.
 */
public class CreateChatResponse extends FeedCommonResponse {

	@SerializedName("channel_id")
	private String channelId;

	@SerializedName("fugu_data")
	private JsonObject fuguData;

	public String getChannelId() {
		return channelId;
	}

	public JsonObject getFuguData() {
		return fuguData;
	}
}
