/*
 * Declares the chat endpoints for Retrofit 1.9. Both are asynchronous form posts that send the
 * params map as URL-encoded fields and parse the reply into the common FeedCommonResponse, so any
 * chat data is read from that class.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.FeedCommonResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The backend's chat calls (Retrofit 1.9).
 */
public interface ChatApiService {

	@FormUrlEncoded
	@POST("/fetch_chat")
	void fetchChat(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/post_chat")
	void postChat(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);
}
