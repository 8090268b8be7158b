package product.clicklabs.jugnoo.datastructure;

/**
 * A screen in front that shows what pushes bring, reloaded when one arrives.
 */
public interface DisplayPushHandler {
	void refreshOnPush();
}
