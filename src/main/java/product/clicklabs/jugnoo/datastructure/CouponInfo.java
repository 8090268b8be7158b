package product.clicklabs.jugnoo.datastructure;

/**
 * A coupon the user holds.
 */
public class CouponInfo extends PromoCoupon {

	public CouponInfo(int id, String title) {
		super(id, title);
	}
}
