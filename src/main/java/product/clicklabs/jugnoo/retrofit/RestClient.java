/*
 * Builds Retrofit 1 service proxies that parse JSON with Gson, each bound to the server URL from
 * Config plus a fixed path. Every getter runs create, which builds a new RestAdapter, so no
 * adapter is shared and the server URL is read again on each call. Each reply goes through
 * BufferingClient, which reads the whole body into memory before Retrofit converts it.
 */
package product.clicklabs.jugnoo.retrofit;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.config.Config;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * The app's backend services (Retrofit 1.9), each under its own path of the server set in Config.
 */
public class RestClient {

	/**
	 * The endpoint is the server URL with the path appended as given; the empty path of
	 * getApiService leaves the server URL itself.
	 */
	private static <T> T create(Class<T> service, String path) {
		return new RestAdapter.Builder()
				.setEndpoint(Config.getServerUrl() + path)
				.setConverter(new GsonConverter(new Gson()))
				.setClient(new BufferingClient())
				.build()
				.create(service);
	}

	/** Keeps each reply's body as bytes (TypedByteArray), so a callback can read the raw reply after its model. */
	private static class BufferingClient extends UrlConnectionClient {
		@Override
		public Response execute(Request request) throws IOException {
			Response response = super.execute(request);
			// A reply without a body has nothing to copy, so it is passed on unchanged.
			if (response.getBody() == null) {
				return response;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// try-with-resources closes the network stream once it is read to the end; a read
			// failure leaves execute as an IOException.
			try (InputStream in = response.getBody().in()) {
				byte[] buffer = new byte[8192];
				// Copies 8192-byte chunks until read returns -1, the end of the stream.
				for (int read; (read = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, read);
				}
			}
			// Only the body is swapped; the URL, status, reason, headers and body MIME type are
			// carried over, so the converter still sees the original content type.
			return new Response(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(),
					new TypedByteArray(response.getBody().mimeType(), bytes.toByteArray()));
		}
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
