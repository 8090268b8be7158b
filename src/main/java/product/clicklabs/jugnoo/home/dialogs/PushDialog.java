package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

/**
 * Shows a push that came with a dialog (saved by the push handler in the prefs under
 * "push_dialog_content" as JSON: title, message, image, button_text, and what the button opens:
 * deepindex, url, restaurant_id). The push is shown once: acting on it clears it.
 */
public class PushDialog {

	public static final String KEY_PUSH_DIALOG_CONTENT = "push_dialog_content";

	public interface Callback {
		/**
		 * deepIndex: the link index to open (-1 for none); url: a page to open instead ("" for
		 * none); restaurantId: a restaurant to open before both (-1 for none).
		 */
		void onPushAction(int deepIndex, String url, int restaurantId);
	}

	private final Activity activity;
	private final Callback callback;
	private Dialog dialog;

	public PushDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Shows the content; content without a title and a message shows nothing.
	 */
	public void show(String content) {
		final JSONObject jObj;
		try {
			jObj = new JSONObject(content);
		} catch (JSONException e) {
			return;
		}
		String title = jObj.optString("title", "");
		String message = jObj.optString("message", "");
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
			return;
		}
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_push);
		((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
		ImageView ivImage = dialog.findViewById(R.id.ivImage);
		String image = jObj.optString("image", "");
		if (!TextUtils.isEmpty(image)) {
			ivImage.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(image).placeholder(R.drawable.ic_fresh_item_placeholder).into(ivImage);
		} else {
			ivImage.setVisibility(View.GONE);
		}
		Button bAction = dialog.findViewById(R.id.bAction);
		String buttonText = jObj.optString("button_text", "");
		bAction.setText(TextUtils.isEmpty(buttonText) ? activity.getString(R.string.ok) : buttonText);
		bAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(true);
				callback.onPushAction(jObj.optInt("deepindex", -1), jObj.optString("url", ""),
						jObj.optInt("restaurant_id", -1));
			}
		});
		dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(true);
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * clearContent: the push is done with and is not shown again.
	 */
	public void dismiss(boolean clearContent) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (clearContent) {
			Prefs.with(activity).save(KEY_PUSH_DIALOG_CONTENT, "{}");
		}
	}
}
