/*
 * Gson model of one saved card, filled from the card_id, last_4 and brand keys; a key missing from
 * the reply leaves its getter returning null.
 */
package product.clicklabs.jugnoo.stripe.model;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card of the user.
 */
public class StripeCardData {

	@SerializedName("card_id")
	private String cardId;
	@SerializedName("last_4")
	private String last4;
	@SerializedName("brand")
	private String brand;

	public String getCardId() {
		return cardId;
	}

	public String getLast4() {
		return last4;
	}

	public String getBrand() {
		return brand;
	}
}
