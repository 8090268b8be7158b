package product.clicklabs.jugnoo;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

/**
 * Empties the app's cache folder (downloaded images, compressed review photos) when the delivery
 * screen closes.
 */
public class DeleteCacheIntentService extends IntentService {

	public DeleteCacheIntentService() {
		super("DeleteCacheIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
