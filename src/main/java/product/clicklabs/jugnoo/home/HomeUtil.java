package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

/**
 * Helpers of the home screens; here the params that every backend call carries.
 */
public class HomeUtil {

	public static final String APP_VERSION = "1";

	private static Map<String, String> defaultParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put("device_type", "0");
		params.put("app_version", APP_VERSION);
		params.put("client_id", Config.getClientId());
		params.put("locale", "en");
		return params;
	}

	public static void addDefaultParams(Map<String, String> params) {
		params.putAll(defaultParams());
	}

	public void putDefaultParams(Map<String, String> params) {
		addDefaultParams(params);
	}

	public void putDefaultMultipartParams(MultipartTypedOutput multipartTypedOutput) {
		for (Map.Entry<String, String> param : defaultParams().entrySet()) {
			multipartTypedOutput.addPart(param.getKey(), new TypedString(param.getValue()));
		}
	}

	/**
	 * Lays the screen out in the direction of the user's language (right to left for Arabic,
	 * Urdu, Hebrew).
	 */
	public void setup(Activity activity) {
		activity.getWindow().getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
	}

	/**
	 * The mode to pay with where paymentOption can't be used: the first other mode the user can
	 * pay with (cash before the wallets); paymentOption itself when there is none.
	 */
	public static int getFallbackPaymentOption(int paymentOption, Activity activity) {
		for (PaymentOption option : MyApplication.getInstance().getPaymentManager().getEnabledPaymentOptions()) {
			if (option.getOrdinal() != paymentOption) {
				return option.getOrdinal();
			}
		}
		return paymentOption;
	}
}
