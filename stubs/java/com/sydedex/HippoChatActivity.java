package com.sydedex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the chat SDK's conversation screen (com.sydedex), which no registry serves: it
 * shows the id of the channel it was opened with.
 */
public class HippoChatActivity extends Activity {

	public static final String KEY_CHANNEL_ID = "channel_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(20);
		textView.setText("Conversation " + getIntent().getLongExtra(KEY_CHANNEL_ID, 0));
		setContentView(textView);
	}
}
