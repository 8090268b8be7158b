package product.clicklabs.jugnoo;

import android.location.Location;

import product.clicklabs.jugnoo.datastructure.UserData;

/**
 * What the app holds in memory for the signed-in session.
 */
public class Data {

	public static UserData userData;
	public static Location currentLocation;
	public static double latitude, longitude;
	public static double loginLatitude, loginLongitude;
}
