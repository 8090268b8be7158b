package com.sydedex.agent.model;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the chat SDK's unread count of a channel (com.sydedex), which no registry serves.
 */
public class UnreadCountData {

	@SerializedName("channel_id")
	private Long channelId;

	@SerializedName("count")
	private int count;
}
