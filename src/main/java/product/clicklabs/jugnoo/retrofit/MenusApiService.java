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
 * The backend's menus calls (Retrofit 1.9).
 */
public interface MenusApiService {

	@FormUrlEncoded
	@POST("/user_click_events")
	void userClickEvents(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/user_click_events_category")
	void userClickEventsCategory(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@POST("/suggest_store")
	void suggestStore(@Body MultipartTypedOutput params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_nearby_agents_menus")
	void fetchNearbyAgentsMenus(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);
}
