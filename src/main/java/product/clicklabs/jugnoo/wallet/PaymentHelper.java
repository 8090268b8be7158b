package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

/**
 * The payment modes the backend offers the user, the default one (kept in the prefs), and the
 * start of an online payment of a placed order.
 */
public class PaymentHelper {

	private static final String KEY_DEFAULT_PAYMENT_OPTION = "default_payment_option";

	private final Context context;

	public PaymentHelper(Context context) {
		this.context = context;
	}

	/** The payment modes of the sign-in, none before it. */
	public ArrayList<PaymentModeConfigData> getPaymentModeConfigDatas() {
		return Data.userData == null ? new ArrayList<PaymentModeConfigData>() : Data.userData.getPaymentModeConfigDatas();
	}

	/** The mode last made the default; cash until one is. */
	public PaymentOption getDefaultPaymentOption() {
		return MyApplication.getInstance().getWalletCore().getPaymentOptionFromInt(
				Prefs.with(context).getInt(KEY_DEFAULT_PAYMENT_OPTION, PaymentOption.CASH.getOrdinal()));
	}

	public void setDefaultPaymentOption(int paymentOption) {
		Prefs.with(context).save(KEY_DEFAULT_PAYMENT_OPTION, paymentOption);
	}

	/**
	 * Pays a placed order online: the order's payment object gives the gateway's payment page
	 * ("url"), which opens in the browser. The gateway itself is outside the app.
	 */
	public void startPayment(Activity activity, JsonObject paymentObject) {
		if (paymentObject != null && paymentObject.has("url")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paymentObject.get("url").getAsString())));
		}
	}
}
