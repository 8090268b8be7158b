/*
 * Declares the main backend endpoints as one Retrofit 1.9 interface. Retrofit implements each
 * method, runs the call asynchronously and hands the parsed reply or error to the Callback passed
 * last. Most methods are form posts whose params map becomes URL-encoded fields, each key a field
 * name. The three that take a MultipartTypedOutput send a multipart body instead and carry no
 * @FormUrlEncoded. Many replies parse into the shared FeedCommonResponse, while calls that return
 * their own data name a specific reply class.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.FeedCommonResponse;
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import com.mimevo.pros.models.RequestBookingResponse;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRideResponse;
import product.clicklabs.jugnoo.retrofit.model.FareEstimateResponse;
import product.clicklabs.jugnoo.retrofit.model.FetchRegionsResponse;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.retrofit.model.NotificationInboxResponse;
import product.clicklabs.jugnoo.retrofit.model.ReferralInfoResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The backend's main calls (Retrofit 1.9).
 */
public interface ApiService {

	/** The sign-in: hands out the user's access token. */
	@FormUrlEncoded
	@POST("/sign_in")
	void signIn(@FieldMap Map<String, String> params, Callback<LoginResponse> callback);

	/**
	 * Replies with the same LoginResponse class as signIn, so both sign-in paths share one reply
	 * shape.
	 */
	@FormUrlEncoded
	@POST("/login_using_access_token")
	void loginUsingAccessToken(@FieldMap Map<String, String> params, Callback<LoginResponse> callback);

	@FormUrlEncoded
	@POST("/initiate_ride_end_payment")
	void initiateRideEndPayment(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * OfferingsVisibilityResponse has no import, so it resolves from this package.
	 */
	@FormUrlEncoded
	@POST("/offering_visibility")
	void offeringVisibility(@FieldMap Map<String, String> params, Callback<OfferingsVisibilityResponse> callback);

	@FormUrlEncoded
	@POST("/select_bid")
	void selectBid(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/edit_tip")
	void editTip(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/schedule_ride")
	void scheduleRide(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/add_card")
	void addCard(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/update_user_profile")
	void updateUserProfile(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Multipart form of the profile update; the caller builds the body, so the fields it holds are
	 * set there.
	 */
	@POST("/update_user_profile_multipart")
	void updateUserProfileMultipart(@Body MultipartTypedOutput params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_active_locales")
	void fetchActiveLocales(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/add_card_paystack")
	void addCardPaystack(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/delete_card_paystack")
	void deleteCardPaystack(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fare_details")
	void fareDetails(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * UpcomingRidesPresenter calls this with an empty params map and treats a null data list in
	 * the reply as no rides.
	 */
	@FormUrlEncoded
	@POST("/get_upcoming_rides")
	void getUpcomingRides(@FieldMap Map<String, String> params, Callback<UpcomingRideResponse> callback);

	/**
	 * UpcomingRidesPresenter sends the ride's engagement id as pickup_id, an empty string when the
	 * id is null, and drops the ride from its list only on success.
	 */
	@FormUrlEncoded
	@POST("/delete_schedule_ride")
	void deleteScheduleRide(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_corporates")
	void fetchCorporates(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Multipart body, so the documents travel as parts rather than URL-encoded fields.
	 */
	@POST("/upload_verification_documents")
	void uploadVerificationDocuments(@Body MultipartTypedOutput params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_documents")
	void fetchDocuments(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/delete_document")
	void deleteDocument(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/send_email_invoice")
	void sendEmailInvoice(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/update_lock_status")
	void updateLockStatus(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/get_lock_status")
	void getLockStatus(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Also multipart, the third body-taking post of this interface.
	 */
	@POST("/insert_damage_report")
	void insertDamageReport(@Body MultipartTypedOutput params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/cancel_bid")
	void cancelBid(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/scratch_card")
	void scratchCard(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fare_estimate_with_new_drop")
	void fareEstimateWithNewDrop(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * ShareActivity sends start_from, the count of referral entries it already holds, and appends
	 * the reply's entries; its first successful reply also fills the media pager.
	 */
	@FormUrlEncoded
	@POST("/referral_info")
	void referralInfo(@FieldMap Map<String, String> params, Callback<ReferralInfoResponse> callback);

	/** The support items: a tree of items with sub-items or answers. */
	@FormUrlEncoded
	@POST("/show_panel")
	void showPanel(@FieldMap Map<String, String> params, Callback<ShowPanelResponse> callback);

	@FormUrlEncoded
	@POST("/notification_inbox")
	void notificationInbox(@FieldMap Map<String, String> params, Callback<NotificationInboxResponse> callback);

	@FormUrlEncoded
	@POST("/update_notification_preference")
	void updateNotificationPreference(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * The reply class is nested in ApiFetchWalletBalance, so its shape is defined alongside that
	 * caller.
	 */
	@FormUrlEncoded
	@POST("/fetch_wallet_balance")
	void fetchWalletBalance(@FieldMap Map<String, String> params, Callback<ApiFetchWalletBalance.WalletBalanceResponse> callback);

	@FormUrlEncoded
	@POST("/add_home_work_address")
	void addHomeWorkAddress(@FieldMap Map<String, String> params, Callback<ApiAddHomeWorkAddress.AddAddressResponse> callback);

	/**
	 * The reply classes for this call and searchPlaces are nested in GoogleJungleCaching.
	 */
	@FormUrlEncoded
	@POST("/reverse_geocode")
	void reverseGeocode(@FieldMap Map<String, String> params, Callback<GoogleJungleCaching.ReverseGeocodeResponse> callback);

	@FormUrlEncoded
	@POST("/search_places")
	void searchPlaces(@FieldMap Map<String, String> params, Callback<GoogleJungleCaching.SearchPlacesResponse> callback);

	/**
	 * SettleUserDebt is also the reply class of the feed service's like, unlike and delete-post
	 * calls.
	 */
	@FormUrlEncoded
	@POST("/settle_user_debt")
	void settleUserDebt(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);
	/** The vehicle types (regions) near a location, and the user's ride offers. */
	@FormUrlEncoded
	@POST("/fetch_regions")
	void fetchRegions(@FieldMap Map<String, String> params, Callback<FetchRegionsResponse> callback);

	/** The distance and fare of a ride from the pickup to a drop, for a region. */
	@FormUrlEncoded
	@POST("/get_fare_estimate")
	void getFareEstimate(@FieldMap Map<String, String> params, Callback<FareEstimateResponse> callback);

	/** Books a pro at a location (the pros checkout); the reply gives the job made. */
	@FormUrlEncoded
	@POST("/request_booking")
	void requestBooking(@FieldMap Map<String, String> params, Callback<RequestBookingResponse> callback);
}
