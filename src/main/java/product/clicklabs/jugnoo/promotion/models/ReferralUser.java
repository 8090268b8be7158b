package product.clicklabs.jugnoo.promotion.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user who signed up through the user's referral, with a title, the UTC date (may be missing) and the amount earned.
 */
public class ReferralUser {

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
