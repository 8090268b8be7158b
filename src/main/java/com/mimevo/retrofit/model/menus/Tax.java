package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

/**
 * A bill line: a tax or charge of the checkout, or a tax of an item (found by its key). A tax with
 * a percent is that percent of the discounted amount; otherwise its value is the amount.
 */
public class Tax {
	@SerializedName("name")
	private String name;
	@SerializedName("key")
	private String key;
	@SerializedName("value")
	private Double value;
	@SerializedName("percent")
	private Double percent;

	public Tax(String name, Double value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public double getValue() {
		return value == null ? 0d : value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	/**
	 * The amount of this tax on a bill of amount less discount.
	 */
	public double getCalculatedValue(double amount, double discount) {
		if (percent == null) {
			return getValue();
		}
		return (amount - discount) * percent / 100d;
	}
}
