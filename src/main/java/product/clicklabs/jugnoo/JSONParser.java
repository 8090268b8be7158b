package product.clicklabs.jugnoo;

import org.json.JSONException;
import org.json.JSONObject;

import product.clicklabs.jugnoo.datastructure.PaytmRechargeInfo;

/**
 * Reads parts of the backend's JSON replies and of pushes.
 */
public class JSONParser {

	/**
	 * The text a reply carries for the user: its "message", or its "error" when it has no
	 * message; empty when it has neither.
	 */
	public static String getServerMessage(JSONObject jObj) {
		if (jObj.has("message")) {
			return jObj.optString("message", "");
		}
		return jObj.optString("error", "");
	}

	public static PaytmRechargeInfo parsePaytmRechargeInfo(JSONObject jObj) throws JSONException {
		return new PaytmRechargeInfo(jObj.getString("transfer_id"),
				jObj.optString("transfer_sender_name", ""),
				jObj.optString("transfer_phone", ""),
				jObj.getString("transfer_amount"));
	}
}
