/*
 * Declares Retrofit 2 endpoints. Each method returns a Call that the caller runs with execute or
 * enqueue. The paths have no leading slash, so they resolve against the base URL's path rather
 * than its root.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.FeedCommonResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend calls made through Retrofit 2.
 */
public interface ApiService2 {

	@FormUrlEncoded
	@POST("filter_active_users")
	Call<FeedCommonResponse> filterActiveUsers(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("reinvite_users")
	Call<FeedCommonResponse> reinviteUsers(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("update_payment_to_upi")
	Call<FeedCommonResponse> updatePaymentToUpi(@FieldMap Map<String, String> params);
}
