package com.sydedex;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the chat SDK's HippoConfig (com.sydedex), which no registry serves. The chat
 * service is not rebuilt: opening a conversation opens HippoChatActivity, which shows the channel.
 * The members keep the short names the app calls them by: z() is the instance, a() opens a
 * conversation by its channel id.
 */
public class HippoConfig {

	private static HippoConfig instance;

	public static HippoConfig z() {
		if (instance == null) {
			instance = new HippoConfig();
		}
		return instance;
	}

	public void a(Activity activity, Long channelId) {
		activity.startActivity(new Intent(activity, HippoChatActivity.class)
				.putExtra(HippoChatActivity.KEY_CHANNEL_ID, channelId));
	}
}
