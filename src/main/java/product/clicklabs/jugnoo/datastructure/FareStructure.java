package product.clicklabs.jugnoo.datastructure;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * A vehicle's fares: the fixed fare covers the first thresholdDistance km, each km after costs
 * farePerKm; a discount (percent) lowers every fare, and the fare before it shows struck through.
 */
public class FareStructure {

	@SerializedName("fixed_fare")
	private double fixedFare;

	@SerializedName("threshold_distance")
	private double thresholdDistance;

	@SerializedName("fare_per_km")
	private double farePerKm;

	@SerializedName("discount")
	private double discount;

	@SerializedName("offer_text")
	private String offerText;

	@SerializedName("currency")
	private String currency;

	/** The fare of a ride of distance km, before the discount. */
	private double fullFare(double distance) {
		return fixedFare + Math.max(0, distance - thresholdDistance) * farePerKm;
	}

	private double discounted(double fare) {
		return Math.round(fare * (100 - discount) / 100);
	}

	/** The minimum fare. */
	public String getDisplayFare(Context context) {
		return Utils.formatCurrencyAmount(currency, discounted(fixedFare));
	}

	/** The fare of a ride of distance km. */
	public String getFareText(double distance) {
		return Utils.formatCurrencyAmount(currency, discounted(fullFare(distance)));
	}

	/** The fare before the discount, or "" without one. */
	public String getStrikeFareText(double distance) {
		return discount > 0 ? Utils.formatCurrencyAmount(currency, Math.round(fullFare(distance))) : "";
	}

	/** The offer's text, or "" without a discount. */
	public String getOfferText(double distance) {
		return discount > 0 && offerText != null ? offerText : "";
	}

	/** The fixed fare and the fare per km, as the fare details show them. */
	public String getFareDetails(Context context) {
		return context.getString(R.string.fare_details_format, getDisplayFare(context),
				Utils.getDecimalFormat().format(thresholdDistance),
				Utils.formatCurrencyAmount(currency, discounted(farePerKm)));
	}
}
