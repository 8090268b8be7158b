/*
 * Gson fills the amount and currency from the JSON keys of the same names; a missing key leaves 0
 * or null.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * What cancelling a ride costs the user.
 */
public class CancellationChargesInfo {

	@SerializedName("amount")
	private double amount;

	@SerializedName("currency")
	private String currency;

	public double getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
}
