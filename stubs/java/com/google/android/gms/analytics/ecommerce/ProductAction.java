package com.google.android.gms.analytics.ecommerce;

/**
 * Stand-in for Google Analytics' ecommerce ProductAction (play-services-analytics-impl, which no
 * registry here serves): what was done with the products (e.g. a purchase) and the transaction's
 * figures, set in a chain.
 */
public class ProductAction {
	public static final String ACTION_PURCHASE = "purchase";

	private final String action;
	private String transactionId;
	private String transactionAffiliation;
	private double transactionRevenue;
	private double transactionTax;
	private double transactionShipping;

	public ProductAction(String action) {
		this.action = action;
	}

	public ProductAction setTransactionId(String transactionId) {
		this.transactionId = transactionId;
		return this;
	}

	public ProductAction setTransactionAffiliation(String transactionAffiliation) {
		this.transactionAffiliation = transactionAffiliation;
		return this;
	}

	public ProductAction setTransactionRevenue(double transactionRevenue) {
		this.transactionRevenue = transactionRevenue;
		return this;
	}

	public ProductAction setTransactionTax(double transactionTax) {
		this.transactionTax = transactionTax;
		return this;
	}

	public ProductAction setTransactionShipping(double transactionShipping) {
		this.transactionShipping = transactionShipping;
		return this;
	}

	@Override
	public String toString() {
		// Nothing but toString reads the stored values, unlike Google Analytics' ProductAction,
		// which keeps them as hit parameters that a HitBuilder sends after setProductAction.
		return "ProductAction{action=" + action + ", transactionId=" + transactionId + ", affiliation="
				+ transactionAffiliation + ", revenue=" + transactionRevenue + ", tax=" + transactionTax
				+ ", shipping=" + transactionShipping + "}";
	}
}
