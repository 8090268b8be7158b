/*
 * Asks the backend which offerings are open at a location and passes the reply's data to
 * FreshActivity.updateOfferingsVisibility. The location comes from the constructor or the latest
 * non-null refresh argument, so refresh(null) asks again for the last location known.
 */
package com.mimevo.home;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;

import product.clicklabs.jugnoo.home.FabView;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.retrofit.OfferingsVisibilityResponse;

/**
 * Asks the backend which offerings are open at a location and hands the answer to the screen,
 * which shows or hides the FAB entries and the drawer menu entries (updateOfferingsVisibility).
 */
public class OfferingsVisibilityController {

	private final FreshActivity activity;
	private final FabView fabView;
	private final MenuBar menuBar;
	/**
	 * Not final: replaced by each non-null location given to refresh.
	 */
	private LatLng latLng;

	public OfferingsVisibilityController(FreshActivity activity, LatLng latLng, FabView fabView, MenuBar menuBar) {
		this.activity = activity;
		this.latLng = latLng;
		this.fabView = fabView;
		this.menuBar = menuBar;
	}

	public void refresh(LatLng latLng) {
		if (latLng != null) {
			this.latLng = latLng;
		}
		// With no location yet, or without the FAB view or menu bar, no request is sent and
		// nothing changes.
		if (this.latLng == null || fabView == null || menuBar == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("latitude", String.valueOf(this.latLng.latitude));
		params.put("longitude", String.valueOf(this.latLng.longitude));
		new ApiCommon<OfferingsVisibilityResponse>(activity).setShowDialog(false)
				.fetch(params, ApiName.OFFERING_VISBILITY_API, new APICommonCallback<OfferingsVisibilityResponse>() {
					@Override
					public void onSuccess(OfferingsVisibilityResponse response, String message, int flag) {
						activity.updateOfferingsVisibility(response.getData());
					}

					@Override
					public boolean onFailure(OfferingsVisibilityResponse response, String message, int flag) {
						// The offerings keep their present visibility.
						return true;
					}

					@Override
					public boolean onConnectionError(Exception e) {
						// Handled as onFailure is: the reply is ignored and the offerings keep
						// their present visibility.
						return true;
					}
				});
	}
}
