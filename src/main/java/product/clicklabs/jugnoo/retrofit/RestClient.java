package product.clicklabs.jugnoo.retrofit;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.config.Config;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * The app's backend services (Retrofit 1.9), each under its own path of the server set in Config.
 */
public class RestClient {

	private static <T> T create(Class<T> service, String path) {
		return new RestAdapter.Builder()
				.setEndpoint(Config.getServerUrl() + path)
				.setConverter(new GsonConverter(new Gson()))
				.build()
				.create(service);
	}

	public static ApiService getApiService() {
		return create(ApiService.class, "");
	}

	public static FeedApiService getFeedApiService() {
		return create(FeedApiService.class, "/feed");
	}

	public static MenusApiService getMenusApiService() {
		return create(MenusApiService.class, "/menus");
	}

	public static AnywhereApiService getAnywhereApiService() {
		return create(AnywhereApiService.class, "/anywhere");
	}

	public static ChatApiService getChatApiService() {
		return create(ChatApiService.class, "/chat");
	}

	public static FreshApiService getFreshApiService() {
		return create(FreshApiService.class, "/fresh");
	}

	public static FeedbackApiService getFeedbackApiService() {
		return create(FeedbackApiService.class, "/feedback");
	}
}
