/*
 * Declares the anywhere service endpoints as a Retrofit 1.9 interface. Retrofit turns each method
 * into a POST to its path and hands the parsed reply or error to the Callback passed last. The
 * form methods send the params map as URL-encoded fields, each key a field name.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.ContactResponseModel;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.models.FetchOrderStatusResponse;
import com.mimevo.feed.models.PlaceOrderResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The backend's anywhere calls (Retrofit 1.9).
 */
public interface AnywhereApiService {

	@POST("/place_order")
	void placeOrder(@Body MultipartTypedOutput params, Callback<PlaceOrderResponse> callback);

	@FormUrlEncoded
	@POST("/dynamic_delivery")
	void dynamicDelivery(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_order_status")
	void fetchOrderStatus(@FieldMap Map<String, String> params, Callback<FetchOrderStatusResponse> callback);

	@FormUrlEncoded
	@POST("/pay_for_order")
	void payForOrder(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * CreateChatResponse adds the channel id and the chat data to the common reply fields.
	 */
	@FormUrlEncoded
	@POST("/create_chat")
	void createChat(@FieldMap Map<String, String> params, Callback<CreateChatResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_contacts")
	void fetchContacts(@FieldMap Map<String, String> params, Callback<ContactResponseModel> callback);

	@FormUrlEncoded
	@POST("/fetch_nearby_agents")
	void fetchNearbyAgents(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);
}
