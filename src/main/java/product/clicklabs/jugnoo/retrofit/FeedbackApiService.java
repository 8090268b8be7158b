package product.clicklabs.jugnoo.retrofit;

import com.mimevo.retrofit.model.OrderHistoryResponse;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The backend's restaurant review calls (Retrofit 1.9).
 */
public interface FeedbackApiService {

	/** A restaurant's reviews, a page at a time, with its rating. */
	@FormUrlEncoded
	@POST("/fetch_restaurant_feedback")
	void fetchRestaurantFeedback(@FieldMap Map<String, String> params, Callback<FetchFeedbackResponse> callback);

	/** A new review: rating, text and photos. */
	@POST("/add_review")
	void addReview(@Body MultipartTypedOutput params, Callback<OrderHistoryResponse> callback);

	/** Changes the user's review given by feedback_id. */
	@POST("/edit_review")
	void editReview(@Body MultipartTypedOutput params, Callback<OrderHistoryResponse> callback);
}
