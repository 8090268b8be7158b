package product.clicklabs.jugnoo.promotion;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import production.momo.customer.R;

/**
 * Inviting friends to the app: the invite text shared on WhatsApp or through the share sheet.
 */
public class ReferralActions {

	public static void shareViaWhatsapp(Activity activity) {
		Intent intent = inviteIntent(activity, null);
		intent.setPackage("com.whatsapp");
		activity.startActivity(intent);
	}

	/** Opens the share sheet with text, or the invite text when text is empty. */
	public static void openShareOptions(Activity activity, String text) {
		activity.startActivity(Intent.createChooser(inviteIntent(activity, text), activity.getString(R.string.invite_friends)));
	}

	private static Intent inviteIntent(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? activity.getString(R.string.invite_friends_text) : text);
		return intent;
	}
}
