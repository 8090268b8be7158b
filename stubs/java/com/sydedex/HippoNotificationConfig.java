package com.sydedex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the chat SDK's HippoNotificationConfig (com.sydedex), which no registry serves:
 * a chat push opens the conversation of its channel.
 */
public class HippoNotificationConfig {

	public static void handleHippoPushNotification(Context context, Bundle data) {
		if (data != null && data.containsKey(HippoChatActivity.KEY_CHANNEL_ID)) {
			context.startActivity(new Intent(context, HippoChatActivity.class)
					.putExtra(HippoChatActivity.KEY_CHANNEL_ID, Long.parseLong(String.valueOf(data.get(HippoChatActivity.KEY_CHANNEL_ID))))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
