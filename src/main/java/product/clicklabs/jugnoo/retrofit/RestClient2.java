package product.clicklabs.jugnoo.retrofit;

import product.clicklabs.jugnoo.config.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend calls made through Retrofit 2, on the server set in Config.
 */
public class RestClient2 {

	public static ApiService2 getApiService() {
		return new Retrofit.Builder()
				.baseUrl(Config.getServerUrl() + "/")
				.addConverterFactory(GsonConverterFactory.create())
				.build()
				.create(ApiService2.class);
	}
}
