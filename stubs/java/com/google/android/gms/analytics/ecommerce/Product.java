package com.google.android.gms.analytics.ecommerce;

/**
 * Stand-in for Google Analytics' ecommerce Product (play-services-analytics-impl, which no
 * registry here serves): the product's details, set in a chain, for a purchase report.
 */
public class Product {
	private String id;
	private String name;
	private String category;
	private double price;
	private int quantity;

	public Product setId(String id) {
		this.id = id;
		return this;
	}

	public Product setName(String name) {
		this.name = name;
		return this;
	}

	public Product setCategory(String category) {
		this.category = category;
		return this;
	}

	public Product setPrice(double price) {
		this.price = price;
		return this;
	}

	public Product setQuantity(int quantity) {
		this.quantity = quantity;
		return this;
	}

	@Override
	public String toString() {
		return "Product{id=" + id + ", name=" + name + ", category=" + category + ", price=" + price
				+ ", quantity=" + quantity + "}";
	}
}
