/*
 * Looks up the top bar's views once under the drawer layout and wires their taps. Menu opens the
 * start drawer, back goes to the activity's onBackPressed, and the search field's cancel icon
 * clears the text and is shown only while text is present. Search, cart, filter, sort and delivery
 * taps are wired only when the activity is a FreshActivity, each going to one of its methods; with
 * any other activity they stay unwired. setSearchVisibility swaps the search box in or out
 * together with focus and the soft keyboard.
 */
package com.mimevo.home;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import production.momo.customer.R;

/**
 * The top bar of the delivery screen (the views under topBarMain in activity_fresh). FreshActivity
 * shows and hides its parts for the fragment on top (updateTopBar).
 */
public class TopBar {

	private final Activity activity;
	/**
	 * The root all lookups search under, kept so the menu button can open its drawer.
	 */
	private final DrawerLayout drawerLayout;

	/**
	 * Public so FreshActivity and fragments change visibility directly, as VendorMenuFragment does
	 * with sortButton.
	 */
	public RelativeLayout topRl, titleLayout;
	public ImageView ivMenu, ivBack;
	public TextView title, titleCenter;
	public LinearLayout llDelivery;
	public TextView tvAddress;
	public LinearLayout searchCartLayout, llSearchContainer;
	public EditText searchEditText, addressSearchField;
	public ImageView ivSearchCancel;
	public RelativeLayout searchLayout, cartLayout, rlFilter;
	public ImageView ivSearch, ivCart, ivFilter, ivFilterApplied, sortButton;
	public ImageView ivAnywhereList, ivSecondaryAction, ivExtraAction, ivExcitingOffers, ivVendorInfo;
	public TextView tvExtraAction;

	public TopBar(Activity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;

		// Each id must be inside the layout drawerLayout holds; a missing one leaves its field
		// null, and the views given listeners below then throw a NullPointerException.
		topRl = (RelativeLayout) drawerLayout.findViewById(R.id.topBarMain);
		titleLayout = (RelativeLayout) drawerLayout.findViewById(R.id.rlTopBarTitle);
		ivMenu = (ImageView) drawerLayout.findViewById(R.id.ivTopBarMenu);
		ivBack = (ImageView) drawerLayout.findViewById(R.id.ivTopBarBack);
		title = (TextView) drawerLayout.findViewById(R.id.tvTopBarTitle);
		titleCenter = (TextView) drawerLayout.findViewById(R.id.tvTopBarTitleCenter);
		llDelivery = (LinearLayout) drawerLayout.findViewById(R.id.llTopBarDelivery);
		tvAddress = (TextView) drawerLayout.findViewById(R.id.tvTopBarAddress);
		searchCartLayout = (LinearLayout) drawerLayout.findViewById(R.id.llSearchCart);
		llSearchContainer = (LinearLayout) drawerLayout.findViewById(R.id.llTopBarSearchContainer);
		searchEditText = (EditText) drawerLayout.findViewById(R.id.etTopBarSearch);
		ivSearchCancel = (ImageView) drawerLayout.findViewById(R.id.ivTopBarSearchCancel);
		addressSearchField = (EditText) drawerLayout.findViewById(R.id.etTopBarAddressSearch);
		searchLayout = (RelativeLayout) drawerLayout.findViewById(R.id.rlTopBarSearch);
		ivSearch = (ImageView) drawerLayout.findViewById(R.id.ivTopBarSearch);
		cartLayout = (RelativeLayout) drawerLayout.findViewById(R.id.rlTopBarCart);
		ivCart = (ImageView) drawerLayout.findViewById(R.id.ivTopBarCart);
		rlFilter = (RelativeLayout) drawerLayout.findViewById(R.id.rlTopBarFilter);
		ivFilter = (ImageView) drawerLayout.findViewById(R.id.ivTopBarFilter);
		ivFilterApplied = (ImageView) drawerLayout.findViewById(R.id.ivTopBarFilterApplied);
		sortButton = (ImageView) drawerLayout.findViewById(R.id.ivTopBarSort);
		ivAnywhereList = (ImageView) drawerLayout.findViewById(R.id.ivTopBarAnywhereList);
		ivSecondaryAction = (ImageView) drawerLayout.findViewById(R.id.ivTopBarSecondaryAction);
		ivExtraAction = (ImageView) drawerLayout.findViewById(R.id.ivTopBarExtraAction);
		tvExtraAction = (TextView) drawerLayout.findViewById(R.id.tvTopBarExtraAction);
		ivExcitingOffers = (ImageView) drawerLayout.findViewById(R.id.ivTopBarExcitingOffers);
		ivVendorInfo = (ImageView) drawerLayout.findViewById(R.id.ivTopBarVendorInfo);

		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GravityCompat.START is the left side in left-to-right layouts and the right side
				// in right-to-left ones.
				TopBar.this.drawerLayout.openDrawer(GravityCompat.START);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same path as the system back key, so the activity's own back handling runs.
				TopBar.this.activity.onBackPressed();
			}
		});
		ivSearchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text triggers afterTextChanged with length 0, which hides this
				// icon.
				searchEditText.setText("");
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing "a" shows the cancel icon; deleting back to empty, the cancel tap or
				// setSearchVisibility(false) hides it.
				ivSearchCancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		// These handlers are methods of FreshActivity, so another activity leaves these five views
		// without click listeners.
		if (activity instanceof FreshActivity) {
			final FreshActivity freshActivity = (FreshActivity) activity;
			ivSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					freshActivity.onSearchButtonClicked();
				}
			});
			ivCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cart icon reuses the checkout bar's click, as MenusCartSelectedLayout
					// does, so all three open the same thing.
					freshActivity.getCheckoutBar().performClick();
				}
			});
			rlFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					freshActivity.openFilterDrawer();
				}
			});
			sortButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					freshActivity.openSortDialog();
				}
			});
			llDelivery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					freshActivity.onDeliveryAddressClicked();
				}
			});
		}
	}

	public ImageView getMenuButton() {
		return ivMenu;
	}

	/**
	 * Same view as getMenuButton; both names reach ivMenu.
	 */
	public ImageView getLeftIcon() {
		return ivMenu;
	}

	public RelativeLayout getRightIcon() {
		return cartLayout;
	}

	/**
	 * Same view as getRightIcon; both names reach cartLayout.
	 */
	public RelativeLayout getActionButton() {
		return cartLayout;
	}

	public RelativeLayout getSearchLayout() {
		return searchLayout;
	}

	public RelativeLayout getTitleLayout() {
		return titleLayout;
	}

	public TextView getTitleCenter() {
		return titleCenter;
	}

	public LinearLayout getLlDelivery() {
		return llDelivery;
	}

	public TextView getTvAddress() {
		return tvAddress;
	}

	public ImageView getIvSearch() {
		return ivSearch;
	}

	public ImageView getIvFilter() {
		return ivFilter;
	}

	public ImageView getIvCart() {
		return ivCart;
	}

	public ImageView getIvSearchCancel() {
		return ivSearchCancel;
	}

	/**
	 * Shows the search box in place of the title (or hides it and clears it); the keyboard follows.
	 */
	public void setSearchVisibility(boolean visible) {
		// Focus is requested before showSoftInput, because the keyboard is shown only for the view
		// that has focus.
		if (visible) {
			llSearchContainer.setVisibility(View.VISIBLE);
			searchEditText.requestFocus();
			inputMethodManager().showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Cleared first so the next open starts empty and the cancel icon is hidden.
			searchEditText.setText("");
			llSearchContainer.setVisibility(View.GONE);
			// Uses the search field's window token, so the keyboard of this window is the one
			// hidden.
			inputMethodManager().hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
	}

	private InputMethodManager inputMethodManager() {
		// The activity serves as the Context from which the system input service is fetched.
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
