package product.clicklabs.jugnoo.promotion.models;

import com.google.gson.annotations.SerializedName;

/**
 * A referral transaction: money earned through a referral, with its title, UTC date and amount.
 */
public class ReferralTxn {

	@SerializedName("title")
	private String title;
	@SerializedName("date")
	private String date;
	@SerializedName("amount")
	private Double amount;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public Double getAmount() {
		return amount;
	}
}
