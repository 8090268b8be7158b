package com.mimevo.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.List;

import product.clicklabs.jugnoo.utils.Log;

/**
 * Analytics: screen views, events (category, action, label) and products of orders, written to the app's log.
 */
public class GAUtils {

	private static final String TAG = "Analytics";

	public static void event(String category, String action, String label) {
		Log.i(TAG, "event: " + category + "/" + action + "/" + label);
	}

	public static void trackScreenView(String screenName) {
		Log.i(TAG, "screen: " + screenName);
	}

	/**
	 * The products of an order, under the given product type.
	 */
	public static void trackProducts(int productType, List<Product> products) {
		Log.i(TAG, "products: " + productType + "/" + products);
	}

	/**
	 * What was done with the products, e.g. their purchase with the transaction's figures.
	 */
	public static void trackProductAction(List<Product> products, ProductAction productAction) {
		Log.i(TAG, "product action: " + productAction + "/" + products);
	}
}
