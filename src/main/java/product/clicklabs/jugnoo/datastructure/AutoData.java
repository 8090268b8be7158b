package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import product.clicklabs.jugnoo.home.models.Region;

/**
 * The rides screen's data: the regions (vehicle types) near the pickup as the backend gave them,
 * with the fare factor, supply texts and feature flags, and the choices made on the screen (the
 * selected region's fare structure, the payment mode).
 */
public class AutoData {

	@SerializedName("regions")
	private ArrayList<Region> regions = new ArrayList<>();

	@SerializedName("fare_factor")
	private double fareFactor = 1.0;

	/** Why there is no vehicle to book, shown when there are no regions. */
	@SerializedName("supply_message")
	private String supplyMessage;

	/** A note on the supply (such as high demand), shown over the screen. */
	@SerializedName("supply_info")
	private String supplyInfo;

	@SerializedName("priority_tip_enabled")
	private int priorityTipEnabled;

	@SerializedName("free_roam_disabled")
	private int freeRoamDisabled;

	@SerializedName("surge_icon_enabled")
	private int surgeIconEnabled;

	private FareStructure fareStructure;
	private int paymentOption;

	public ArrayList<Region> getRegions() {
		return regions;
	}

	public double getFareFactor() {
		return fareFactor;
	}

	public String getSupplyMessage() {
		return supplyMessage;
	}

	public void setSupplyMessage(String supplyMessage) {
		this.supplyMessage = supplyMessage;
	}

	public String getSupplyInfo() {
		return supplyInfo;
	}

	public boolean isPriorityTipEnabled() {
		return priorityTipEnabled == 1;
	}

	public boolean isFreeRoamDisabled() {
		return freeRoamDisabled == 1;
	}

	public boolean isSurgeIconEnabled() {
		return surgeIconEnabled == 1;
	}

	public FareStructure getFareStructure() {
		return fareStructure;
	}

	public void setFareStructure(FareStructure fareStructure) {
		this.fareStructure = fareStructure;
	}

	public int getPaymentOption() {
		return paymentOption;
	}

	public void setPaymentOption(int paymentOption) {
		this.paymentOption = paymentOption;
	}
}
