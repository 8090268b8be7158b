/*
 * Declares the feed endpoints as a Retrofit 1.9 interface. Every one is an asynchronous form post
 * whose params map becomes URL-encoded fields and whose parsed reply goes to the Callback. The
 * replies mostly use the feed model classes. The like, unlike and delete-post calls instead parse
 * into SettleUserDebt, the same class the main service's settle_user_debt call uses.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.CountNotificationResponse;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.models.FeedNotificationsResponse;
import com.mimevo.feed.models.HandleSuggestionsResponse;
import com.mimevo.feed.models.RegisterForFeedResponse;
import com.mimevo.retrofit.model.feed.generatefeed.GenerateFeedResponse;

import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The backend's feed calls (Retrofit 1.9).
 */
public interface FeedApiService {

	@FormUrlEncoded
	@POST("/generate_feed")
	void generateFeed(@FieldMap Map<String, String> params, Callback<GenerateFeedResponse> callback);

	@FormUrlEncoded
	@POST("/register_for_feed")
	void registerForFeed(@FieldMap Map<String, String> params, Callback<RegisterForFeedResponse> callback);

	/**
	 * Has its own reply class rather than the common one, so the count's field is defined there.
	 */
	@FormUrlEncoded
	@POST("/count_notification")
	void countNotification(@FieldMap Map<String, String> params, Callback<CountNotificationResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_city_info")
	void fetchCityInfo(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/set_user_handle")
	void setUserHandle(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * The reply parses into FeedNotificationsResponse, not the common reply.
	 */
	@FormUrlEncoded
	@POST("/update_feed_notification")
	void updateFeedNotification(@FieldMap Map<String, String> params, Callback<FeedNotificationsResponse> callback);

	@FormUrlEncoded
	@POST("/get_handle_suggestions")
	void getHandleSuggestions(@FieldMap Map<String, String> params, Callback<HandleSuggestionsResponse> callback);

	/**
	 * like_feed and unlike_feed share one reply class, so a caller can handle both results the
	 * same way.
	 */
	@FormUrlEncoded
	@POST("/like_feed")
	void likeFeed(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/unlike_feed")
	void unlikeFeed(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/delete_post")
	void deletePost(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);
}
