package product.clicklabs.jugnoo.wallet;

import product.clicklabs.jugnoo.datastructure.DisplayPushHandler;

/**
 * The handlers that app-wide events reach: the screen registered here gets refreshOnPush when a
 * push arrives; null when none is in front.
 */
public class EventsHolder {

	public static DisplayPushHandler displayPushHandler;
}
