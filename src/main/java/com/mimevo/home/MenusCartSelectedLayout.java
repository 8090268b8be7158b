package com.mimevo.home;

import android.view.View;

/**
 * The bar above the menus list that tells a cart is saved (view vMenusCartSaved of
 * activity_fresh); a tap opens the cart.
 */
public class MenusCartSelectedLayout {

	private final FreshActivity activity;
	private final View rootLayout;

	public MenusCartSelectedLayout(FreshActivity activity, View rootLayout) {
		this.activity = activity;
		this.rootLayout = rootLayout;
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenusCartSelectedLayout.this.activity.getCheckoutBar().performClick();
			}
		});
	}

	public View getRootLayout() {
		return rootLayout;
	}

	public void setVisibility(int visibility) {
		rootLayout.setVisibility(visibility);
	}
}
