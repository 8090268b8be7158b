/*
 * Builds an alert for one region: the fare for its fare input distance, then, each on a line of
 * its own and only when non-empty, the fare before the offer and the offer text.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.AlertDialog;
import android.text.TextUtils;

import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * A vehicle's fare for the ride's distance (the region's fare input), with the fare before its
 * offer and the offer's text.
 */
public class VehicleFareEstimateDialog {

	public void show(HomeActivity activity, Region region) {
		FareStructure fareStructure = region.getFareStructure();
		// The distance is read from the region, and stays 0 until setFareInput has been called on
		// it.
		double distance = region.getFareInput();
		StringBuilder message = new StringBuilder(activity.getString(R.string.fare_estimate_format,
				fareStructure.getFareText(distance), Utils.getDecimalFormat().format(distance)));
		// Adds the line only for a non-empty text; TextUtils.isEmpty also counts null as empty.
		if (!TextUtils.isEmpty(fareStructure.getStrikeFareText(distance))) {
			message.append('\n').append(activity.getString(R.string.fare_before_offer_format, fareStructure.getStrikeFareText(distance)));
		}
		// The offer text is added as it is, with no format around it.
		if (!TextUtils.isEmpty(fareStructure.getOfferText(distance))) {
			message.append('\n').append(fareStructure.getOfferText(distance));
		}
		new AlertDialog.Builder(activity)
				.setTitle(region.getRegionName())
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
