package product.clicklabs.jugnoo.datastructure;

/**
 * A promotion running where the user is.
 */
public class PromotionInfo extends PromoCoupon {

	public PromotionInfo(int id, String title) {
		super(id, title);
	}
}
