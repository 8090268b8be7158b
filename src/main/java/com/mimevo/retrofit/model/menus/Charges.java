package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A charge of a restaurant's bill (packing, delivery, service...). A subtotal-level charge is a
 * percent of (or a flat amount on) the subtotal; an item-level charge sums the items' taxes whose
 * key is its value. Charges it depends on are computed first and added in. Two charges are equal
 * when their ids are.
 */
public class Charges {

	public enum ChargeType {
		SUBTOTAL_LEVEL(0),
		ITEM_LEVEL(1);

		private final int ordinal;

		ChargeType(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}

	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	@SerializedName("type")
	private int type;
	@SerializedName("is_percent")
	private int isPercent;
	@SerializedName("value")
	private String value;
	@SerializedName("percent_value")
	private double percentValue;
	@SerializedName("force_show")
	private int forceShow;
	@SerializedName("exclude_discount")
	private int excludeDiscount;
	@SerializedName("dependent_charge_ids")
	private List<Integer> dependentChargeIds;

	public Charges(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getIsPercent() {
		return isPercent;
	}

	/**
	 * The percent or flat amount of a subtotal-level charge; the tax key of an item-level one.
	 */
	public String getValue() {
		return value;
	}

	public double getPercentValue() {
		return percentValue;
	}

	public int getForceShow() {
		return forceShow;
	}

	public int getExcludeDiscount() {
		return excludeDiscount;
	}

	public List<Integer> getDependentChargeIds() {
		if (dependentChargeIds == null) {
			dependentChargeIds = new ArrayList<>();
		}
		return dependentChargeIds;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Charges && ((Charges) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
