package product.clicklabs.jugnoo.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.retrofit.OfferingsVisibilityResponse;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

/**
 * The floating button of the delivery screen and its menu of the other offerings: a tap on the
 * button opens the menu, a tap on an offering switches to it. The offerings shown are those open
 * at the location (applyOfferingsVisibility), other than the one on screen.
 */
public class FabView {

	private final FreshActivity activity;
	private final View fabContainer;
	private final LinearLayout llFabMenu;
	private final TextView tvFab;
	public final FabMenu fabMenu = new FabMenu();
	private OfferingsVisibilityResponse.OfferingsVisibilityData offeringsVisibility;

	public FabView(FreshActivity activity, View rootView) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_fab_menu, (ViewGroup) rootView, false);
		((ViewGroup) rootView).addView(view);
		fabContainer = view.findViewById(R.id.llFabContainer);
		llFabMenu = view.findViewById(R.id.llFabMenu);
		tvFab = view.findViewById(R.id.tvFab);
		tvFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fabMenu.isOpen()) {
					fabMenu.close(true, false);
				} else {
					fabMenu.open(true);
				}
			}
		});
		for (final AppLinkIndex link : MenuAdapter.OFFERINGS) {
			TextView entry = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_item_fab_offering, llFabMenu, false);
			entry.setText(MenuAdapter.getTitle(link));
			entry.setTag(link);
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fabMenu.close(false, false);
					DeepLinkAction.open(FabView.this.activity, link, FabView.this.activity.getCurrentLatLng());
				}
			});
			llFabMenu.addView(entry);
		}
		refreshFabState();
	}

	/**
	 * The menu of offerings over the button.
	 */
	public class FabMenu {
		private boolean open;

		public boolean isOpen() {
			return open;
		}

		public void open(boolean animate) {
			refreshFabState();
			open = true;
			llFabMenu.animate().cancel();
			llFabMenu.setAlpha(1f);
			llFabMenu.setVisibility(View.VISIBLE);
			if (animate) {
				llFabMenu.setAlpha(0f);
				llFabMenu.animate().alpha(1f).setDuration(200).start();
			}
		}

		/**
		 * hideFab: the button goes with the menu.
		 */
		public void close(boolean animate, boolean hideFab) {
			open = false;
			llFabMenu.animate().cancel();
			if (animate) {
				llFabMenu.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						llFabMenu.setVisibility(View.GONE);
						llFabMenu.setAlpha(1f);
					}
				}).start();
			} else {
				llFabMenu.setAlpha(1f);
				llFabMenu.setVisibility(View.GONE);
			}
			if (hideFab) {
				fabContainer.setVisibility(View.GONE);
			}
		}
	}

	public View getFabContainer() {
		return fabContainer;
	}

	public boolean isOpened() {
		return fabMenu.isOpen();
	}

	public void setMenuOpen(boolean open) {
		if (open) {
			fabMenu.open(false);
		} else {
			fabMenu.close(false, false);
		}
	}

	/**
	 * Hiding the button closes its menu too.
	 */
	public void setFabVisibility(int visibility) {
		if (visibility != View.VISIBLE && fabMenu.isOpen()) {
			fabMenu.close(false, false);
		}
		fabContainer.setVisibility(visibility);
	}

	/**
	 * Shows the button when the user (prefs "fab_enabled_by_user") and the backend (the user's
	 * data) both have it on; hides it otherwise.
	 */
	public void showFabIfNeeded() {
		boolean enabled = Prefs.with(activity).getInt("fab_enabled_by_user", 1) == 1
				&& Data.userData != null && Data.userData.getFabEnabled() == 1;
		setFabVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows in the menu the offerings open at the location, other than the one on screen.
	 */
	public void refreshFabState() {
		for (int i = 0; i < llFabMenu.getChildCount(); i++) {
			View entry = llFabMenu.getChildAt(i);
			String clientId = DeepLinkAction.getClientId((AppLinkIndex) entry.getTag());
			entry.setVisibility(isOfferingVisible(clientId)
					&& !clientId.equals(Config.getLastOpenedClientId(activity)) ? View.VISIBLE : View.GONE);
		}
	}

	public void setBottomMarginDp(float marginDp) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fabContainer.getLayoutParams();
		params.bottomMargin = dpToPx(marginDp);
		fabContainer.setLayoutParams(params);
	}

	/**
	 * The room kept above the open menu, under the screen's header.
	 */
	public void setMenuMarginDp(int marginDp) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fabContainer.getLayoutParams();
		params.topMargin = dpToPx(marginDp);
		fabContainer.setLayoutParams(params);
	}

	/**
	 * Keeps the offerings open at the location. Returns whether they differ from those kept
	 * before (the first time: whether any is closed).
	 */
	public boolean applyOfferingsVisibility(OfferingsVisibilityResponse.OfferingsVisibilityData data) {
		boolean changed = false;
		for (AppLinkIndex link : MenuAdapter.OFFERINGS) {
			String clientId = DeepLinkAction.getClientId(link);
			if (isOfferingVisible(clientId) != isOpen(data, clientId)) {
				changed = true;
			}
		}
		offeringsVisibility = data;
		refreshFabState();
		return changed;
	}

	/**
	 * Whether the offering of the client is open at the location; all are, until the backend
	 * has told.
	 */
	public boolean isOfferingVisible(String clientId) {
		return offeringsVisibility == null || isOpen(offeringsVisibility, clientId);
	}

	private static boolean isOpen(OfferingsVisibilityResponse.OfferingsVisibilityData data, String clientId) {
		int enabled;
		if (clientId.equals(Config.getRidesClientId())) {
			enabled = data.getAutosEnabled();
		} else if (clientId.equals(Config.getFreshClientId())) {
			enabled = data.getFreshEnabled();
		} else if (clientId.equals(Config.getMealsClientId())) {
			enabled = data.getMealsEnabled();
		} else if (clientId.equals(Config.getGroceryClientId())) {
			enabled = data.getGroceryEnabled();
		} else if (clientId.equals(Config.getMenusClientId())) {
			enabled = data.getMenusEnabled();
		} else if (clientId.equals(Config.getDeliveryCustomerClientId())) {
			enabled = data.getDeliveryCustomerEnabled();
		} else if (clientId.equals(Config.getFeedClientId())) {
			enabled = data.getFeedEnabled();
		} else {
			enabled = data.getProsEnabled();
		}
		return enabled == 1;
	}

	private int dpToPx(float dp) {
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
