package product.clicklabs.jugnoo;

import android.location.Location;

import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.UserData;

/**
 * What the app holds in memory for the signed-in session.
 */
public class Data {

	public static UserData userData;
	public static Location currentLocation;
	public static double latitude, longitude;
	public static double loginLatitude, loginLongitude;
	public static AutoData rideData;

	/** Whether the user's menu has the item of tag. */
	public static boolean isMenuTagEnabled(MenuInfoTags tag) {
		return userData != null && userData.getMenuTags().contains(tag.getTag());
	}
}
