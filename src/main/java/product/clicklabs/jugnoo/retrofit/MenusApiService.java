/*
 * Declares the menus endpoints for Retrofit 1.9: click events, store suggestions, nearby agents,
 * the restaurant menu, and the six checkout and order paths that FreshApiService also declares,
 * with matching reply types. Every method but two is an asynchronous form post. suggestStore sends
 * a multipart body instead. The last method returns the raw Response, so it blocks the calling
 * thread until the reply comes.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.mivevex.pay.models.SendMoneyCallbackResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The backend's menus calls (Retrofit 1.9).
 */
public interface MenusApiService {

	/**
	 * The two click-event posts share the common reply and differ only in path.
	 */
	@FormUrlEncoded
	@POST("/user_click_events")
	void userClickEvents(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/user_click_events_category")
	void userClickEventsCategory(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Sends a multipart body, unlike the form posts around it.
	 */
	@POST("/suggest_store")
	void suggestStore(@Body MultipartTypedOutput params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_nearby_agents_menus")
	void fetchNearbyAgentsMenus(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/** A restaurant's menu (categories, items, charges). */
	@FormUrlEncoded
	@POST("/restaurant_menu")
	void restaurantMenu(@FieldMap Map<String, String> params, Callback<VendorMenuResponse> callback);

	/**
	 * From here on, the paths and reply classes match FreshApiService's, so the same model classes
	 * parse the replies of both services.
	 */
	@FormUrlEncoded
	@POST("/user_checkout_data")
	void userCheckoutData(@FieldMap Map<String, String> params, Callback<UserCheckoutResponse> callback);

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
