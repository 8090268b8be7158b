/*
 * Declares the checkout and order endpoints of the fresh, meals and grocery flows for Retrofit
 * 1.9. All but the last method are asynchronous form posts whose parsed reply goes to the
 * Callback. The last one returns the raw Response, so Retrofit runs it on the calling thread and
 * the caller reads the body itself. MenusApiService declares the same six order paths with the
 * same reply types.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mivevex.pay.models.SendMoneyCallbackResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The backend's calls of the fresh, meals and grocery orders (Retrofit 1.9).
 */
public interface FreshApiService {

	@FormUrlEncoded
	@POST("/user_checkout_data")
	void userCheckoutData(@FieldMap Map<String, String> params, Callback<UserCheckoutResponse> callback);

	/**
	 * PlaceOrderResponse here comes from com.mimevo.retrofit.model, not the feed models class of
	 * the same name that AnywhereApiService uses.
	 */
	@FormUrlEncoded
	@POST("/place_order")
	void placeOrder(@FieldMap Map<String, String> params, Callback<PlaceOrderResponse> callback);

	@FormUrlEncoded
	@POST("/send_payment_callback")
	void sendPaymentCallback(@FieldMap Map<String, String> params, Callback<SendMoneyCallbackResponse> callback);

	@FormUrlEncoded
	@POST("/get_icici_payment_status")
	void getIciciPaymentStatus(@FieldMap Map<String, String> params, Callback<IciciPaymentRequestStatus> callback);

	@FormUrlEncoded
	@POST("/cancel_order")
	void cancelOrder(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/** Sent from a background service, so it waits for the reply. */
	@FormUrlEncoded
	@POST("/razorpay_place_order_callback")
	Response razorpayPlaceOrderCallback(@FieldMap Map<String, String> params);
}
