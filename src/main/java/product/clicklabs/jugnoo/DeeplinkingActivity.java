/*
 * Routes an incoming deep link to a client by matching words in the link's path, keeping the last
 * opened client when nothing matches. For the menus client it also takes a restaurant id from the
 * path and saves it to preferences. If a current location is known it opens the client through the
 * router at once; otherwise it records the client and starts the splash screen.
 */
package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.Prefs;

public class DeeplinkingActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Uri deeplinkData  = getIntent().getData();
		// Falls back to the rides client when no client was opened before.
		String clientId = Prefs.getInstance(this).getString("last_opened_client_id", Config.getRidesClientId());
		String restaurantId = "-1";
		if(null != deeplinkData){
			try{
            Log.debug("data", "="+deeplinkData);
			// Checks run in order, so a path holding both "rides" and "menus" picks rides.
			if(deeplinkData.getPath().toLowerCase().contains("rides")){
				clientId = Config.getRidesClientId();
			} else if(deeplinkData.getPath().toLowerCase().contains("fatafat")){
				clientId = Config.getFatafatClientId();
			}
			else if(deeplinkData.getPath().toLowerCase().contains("meals")){
				clientId = Config.getMealsClientId();
			}
				else if(deeplinkData.getPath().toLowerCase().contains("menus")){
					clientId = Config.getMenusClientId();
                    // For "/x/y/menus/42" the segments are x, y, menus, 42, giving id "42".
                    if(deeplinkData.getPathSegments().size() > 3){
                        restaurantId = deeplinkData.getPathSegments().get(3);
                    }
			} else if(deeplinkData.getPath().toLowerCase().contains("asklocal")){
				clientId = Config.getAskLocalClientId();
			}

			} catch(Exception e){
				e.printStackTrace();
			}
		}
        // Always written, so a link without an id stores "-1" over any older value.
        Prefs.getInstance(this).setString("sp_restaurant_id_to_deep_link", restaurantId);
		if(Data.currentLocation != null){
			// Passes Data.latitude and Data.longitude, not currentLocation itself.
			MyApplication.getInstance().getRouter().openDeepLink(this, clientId, new LatLng(Data.latitude, Data.longitude), false);
		} else{
			Prefs.getInstance(this).setString("last_opened_client_id", clientId);
			startActivity(new Intent(this, SplashNewActivity.class));
			finish();

		}


	}
}
