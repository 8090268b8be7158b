package product.clicklabs.jugnoo.home.dialogs;

import product.clicklabs.jugnoo.datastructure.PromoCoupon;

/**
 * The offers of a checkout, to apply one or to send a code; its host (the checkout) answers
 * through the Callback, which the checkout's offers list (PromoCouponsRecyclerAdapter) uses too.
 */
public class PromoCouponDialog {

	public interface Callback {
		/** Applies the offer at position (-1: none); returns whether it was applied. */
		boolean applyCoupon(int position);

		/** The offer applied now. */
		PromoCoupon getSelectedCoupon();

		/** Sends a code the user typed, with the checkout. */
		void sendOrderMessage(String message);

		/** The offers were closed and the checkout is in front again. */
		void onPageResume();
	}
}
