package product.clicklabs.jugnoo.wallet.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import product.clicklabs.jugnoo.stripe.model.StripeCardData;

/**
 * A payment mode the backend offers the user (cash, a wallet, cards, Razorpay, ICICI UPI), with
 * what its row shows.
 */
public class PaymentModeConfigData {

	@SerializedName("payment_option")
	private int paymentOption;
	@SerializedName("enabled")
	private int enabled;
	@SerializedName("display_name")
	private String displayName;
	/** The user's saved UPI address (ICICI UPI). */
	@SerializedName("upi_handle")
	private String vpa;
	/** The payee the ICICI UPI request comes from. */
	@SerializedName("client_id")
	private String clientId;
	@SerializedName("hint_text")
	private String hintText;
	@SerializedName("cards_data")
	private ArrayList<StripeCardData> cardsData;

	/** The PaymentOption ordinal. */
	public int getPaymentOption() {
		return paymentOption;
	}

	public int getEnabled() {
		return enabled;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getVpa() {
		return vpa;
	}

	public String getClientId() {
		return clientId;
	}

	public String getHintText() {
		return hintText;
	}

	public ArrayList<StripeCardData> getCardsData() {
		return cardsData;
	}
}
