/*
 * Vehicle type data that Gson fills from the server's region JSON through the SerializedName keys
 * and that callers read through getters. Only fareInput is set locally, by setFareInput, and it
 * feeds the fare estimate. Several getters cover missing keys: restricted payment modes and images
 * return empty values rather than null, and isInvalid flags a region without an id.
 */
package product.clicklabs.jugnoo.home.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.FareStructure;
import production.momo.customer.R;

/**
 * A vehicle type offered near the pickup, with its fares, ETA (minutes, "-" when none is near)
 * and tab images. An empty Region (no id) stands for "none yet".
 */
public class Region {

	/**
	 * An Integer, so a missing key leaves null, which isInvalid reads as no region.
	 */
	@SerializedName("region_id")
	private Integer regionId;

	@SerializedName("region_name")
	private String regionName;

	@SerializedName("vehicle_type")
	private Integer vehicleType;

	@SerializedName("ride_type")
	private Integer rideType;

	@SerializedName("operator_id")
	private int operatorId;

	@SerializedName("max_people")
	private int maxPeople;

	/**
	 * Stays 1.0 when the JSON leaves the key out.
	 */
	@SerializedName("priority_tip")
	private double priorityTip = 1.0;

	@SerializedName("restricted_payment_modes")
	private ArrayList<Integer> restrictedPaymentModes;

	@SerializedName("fare_structure")
	private FareStructure fareStructure;

	@SerializedName("filter_flag")
	private int filterFlag;

	@SerializedName("hide_fare_flag")
	private int hideFareFlag;

	@SerializedName("eta")
	private String eta;

	/**
	 * Stays 1.0 when the JSON leaves the key out.
	 */
	@SerializedName("surge_factor")
	private double surgeFactor = 1.0;

	@SerializedName("images")
	private Images images;

	/** The ride's distance in km that the fares shown are for (a fare estimate's). */
	private double fareInput;

	public static class Images {
		@SerializedName("tab_normal")
		private String tabNormalUrl;

		@SerializedName("tab_selected")
		private String tabSelectedUrl;

		public String getTabNormalUrl() {
			return tabNormalUrl;
		}

		public String getTabSelectedUrl() {
			return tabSelectedUrl;
		}
	}

	/**
	 * Example: JSON without region_id gives true.
	 */
	public boolean isInvalid() {
		return regionId == null;
	}

	public Integer getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public Integer getVehicleType() {
		return vehicleType;
	}

	public Integer getRideType() {
		return rideType;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public int getMaxPeople() {
		return maxPeople;
	}

	public double getPriorityTip() {
		return priorityTip;
	}

	public ArrayList<Integer> getRestrictedPaymentModes() {
		// Returns a new empty list when the key is missing, so anything added to it is not kept.
		return restrictedPaymentModes == null ? new ArrayList<Integer>() : restrictedPaymentModes;
	}

	public FareStructure getFareStructure() {
		return fareStructure;
	}

	public int getFilterFlag() {
		return filterFlag;
	}

	public int getHideFareFlag() {
		return hideFareFlag;
	}

	public String getEta() {
		return eta;
	}

	public double getSurgeFactor() {
		return surgeFactor;
	}

	public Images getImages() {
		// Returns a new empty Images when the key is missing, so both urls are null.
		return images == null ? new Images() : images;
	}

	public double getFareInput() {
		return fareInput;
	}

	public void setFareInput(double fareInput) {
		this.fareInput = fareInput;
	}

	/**
	 * The same drawable for every region; the region's data plays no part in it.
	 */
	public int getSelectedPlaceholder() {
		return R.drawable.ic_vehicle_tab_selected;
	}

	public int getNormalPlaceholder() {
		return R.drawable.ic_vehicle_tab_normal;
	}
}
