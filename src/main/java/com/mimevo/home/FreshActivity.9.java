package com.mimevo.home;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.LatLng;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.feed.ui.fragments.FeedChangeCityFragment;
import com.mimevo.feed.ui.fragments.FeedClaimHandleFragment;
import com.mimevo.feed.ui.fragments.FeedHomeFragment;
import com.mimevo.feed.ui.fragments.FeedNotificationsFragment;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.feed.ui.fragments.FeedReserveSpotFragment;
import com.mimevo.feed.ui.fragments.FeedSpotReservedSharingFragment;
import com.mimevo.fragments.AddToAddressBookFragment;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.DeliveryAddressesFragment;
import com.mimevo.fragments.DeliveryStoresFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.GroceryFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealAddonItemsFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MealsBulkOrderFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.MenusItemCustomizeFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.MerchantInfoFragment;
import com.mimevo.fragments.NewFeedbackFragment;
import com.mimevo.fragments.RestaurantAddReviewFragment;
import com.mimevo.fragments.RestaurantImageFragment;
import com.mimevo.fragments.RestaurantReviewsListFragment;
import com.mimevo.fragments.SuggestStoreFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.pros.ui.fragments.ProsCheckoutFragment;
import com.mimevo.pros.ui.fragments.ProsHomeFragment;
import com.mimevo.pros.ui.fragments.ProsOrderStatusFragment;
import com.mimevo.pros.ui.fragments.ProsProductsFragment;
import com.mimevo.retrofit.model.menus.MenusResponse;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.OrderStatusFragment;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemFragment;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemsListFragment;
import product.clicklabs.jugnoo.support.fragments.SupportRideIssuesFragment;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

/**
 * Activity that hosts the delivery, menus, meals, feed, pros and support screens as fragments and
 * shares one top bar between them. It also receives Razorpay payment results.
 */
public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener,
		GAAction, GACategory, PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback,
		SafetyInfoDialog.Callback {

	private final String logTag = FreshActivity.class.getSimpleName();


	private String searchQuery = "";
	/**
	 * Cart totals shown in the summary bar. updateTopBar hides that bar whenever either value is
	 * zero or less.
	 */
	private double cartTotal = 0;
	private int cartCount = 0;
	private String currencyCode;
	public LinearLayout llPayViewContainer, llAddToCart;
	public LinearLayout bottomLayout;
	public RelativeLayout addressBar;

	public Button bRequestBooking;



	private MenusResponse.Vendor vendor;

	private LatLng currentLatLng2;

	private AppCart appCart;

	private int offsetRange;
	private KeyboardLayoutListener keyboardListener;
	private TopBar topBar;
	private View bottomBarView;
	private FABViewTest fabView;
	private View addPostView;
	private DrawerLayout drawerLayout;


	/**
	 * Rebuilds the whole top bar for the fragment now on screen. First it resets every element to
	 * a default. Then one branch per fragment type overrides the defaults. Finally the collected
	 * visibilities are applied together, so any element a branch does not touch ends up in its
	 * default state.
	 */
	@Override
	public void updateTopBar(Fragment currentFragment) {
		// Any exception here is only printed, so a failure partway through leaves the bar half
		// updated.
		try {

			// The anywhere-list icon needs both the AnywhereHomeFragment and at least one delivery
			// item. Null items hide it just like an empty list.
			boolean isAnywhereHome = currentFragment instanceof AnywhereHomeFragment;
			if (isAnywhereHome && Data.getDeliveryData().getItems() != null
					&& Data.getDeliveryData().getItems().size() != 0) {
				topBar.ivAnywhereList.setVisibility(View.VISIBLE);
			} else {
				topBar.ivAnywhereList.setVisibility(View.GONE);
			}

			// Defaults for every screen. A branch must turn an element back on explicitly,
			// otherwise it stays in the state set here.
			topBar.ivSecondaryAction.setVisibility(View.GONE);

            // After this the bottom bar is always visible. The check only skips a redundant call.
            if (bottomBarView.getVisibility() != View.VISIBLE) {
				bottomBarView.setVisibility(View.VISIBLE);
			}
            fabView.setFabVisibility(View.GONE);
            topBar.addressSearchField.setVisibility(View.GONE);
            topBar.ivBack.setImageResource(R.drawable.ic_back_selector);
            topBar.ivExtraAction.setVisibility(View.GONE);
			// Default back-icon padding is 20 scaled units. The cross-icon screens raise it to 25.
			// With a scale of 1.5 that gives 30 px versus 37 px, since 37.5 is truncated by the
			// int cast.
			int excitingOffersIvPadding = (int)(ASSL.getScale() * 20f);
            topBar.tvExtraAction.setVisibility(View.GONE);
			// The end-side drawer is locked closed on every screen. Only the start drawer's lock
			// mode varies by branch.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
			bRequestBooking.setVisibility(View.GONE);

			// Deferred visibilities that are applied in the common section below. The filter icon
			// is the only one that defaults to visible, and only DeliveryAddressesFragment hides
			// it.
			int visibilityPayView = View.GONE;
			int visibilityTvDelivery = View.GONE;
			int visibilityIvSearch = View.GONE;
			int visibilityIvFilter = View.VISIBLE;
			int visibilityLlDelivery = View.GONE;
			int visibilityCartBar = View.GONE;
			int visibilityIvCart = View.GONE;
			int visibilitySearchCancel = View.GONE;
			int visibilityMenusBar = View.GONE;
			int visibilityAddToCart = View.GONE;
			int excitingOffersIv = View.GONE;

			// The first matching instanceof wins, so a fragment matching several checks takes the
			// earliest branch. Keep this in mind when reordering.
			if(currentFragment instanceof FreshHomeFragment){
				// In test mode the menu icon gives way to back and the start drawer is locked.
				// Otherwise the drawer can be opened.
				topBar.ivMenu.setVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				topBar.ivBack.setVisibility(isTestMode() ? View.VISIBLE : View.GONE);
				drawerLayout.setDrawerLockMode(isTestMode() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
						: DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				// The preference defaults to 1 when unset, so the FAB shows unless the user turned
				// it off. It was already hidden above, so a value other than 1 keeps it hidden.
				if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				}

				topBar.title.setVisibility(View.GONE);
				// The left title is hidden but still gets its text. The centred title carries the
				// same string.
				topBar.title.setText(getResources().getString(R.string.fatafat));
				topBar.getTitleCenter().setText(getResources().getString(R.string.fatafat));
				// The delivery text is shown only when updateHeaderText returns exactly 1.
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityIvSearch = View.VISIBLE;
				visibilityLlDelivery = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;
				visibilityIvCart = View.VISIBLE;

			} else if(currentFragment instanceof FreshFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.fatafat));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityLlDelivery = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;
				visibilityIvCart = View.VISIBLE;
				excitingOffersIv = View.VISIBLE;

			} else if(currentFragment instanceof DeliveryStoresFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.delivery_stores));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof MealFragment){
				topBar.ivMenu.setVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				topBar.ivBack.setVisibility(isTestMode() ? View.VISIBLE : View.GONE);
				drawerLayout.setDrawerLockMode(isTestMode() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
						: DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				}

				// The meals data's own flag can hide the delivery bar. When the meals data is
				// null, the bar stays visible.
				visibilityLlDelivery = (Data.getMealsData() != null && Data.getMealsData().getHideDeliveryBar() == 1)
						? View.GONE : View.VISIBLE;

				topBar.title.setVisibility(View.GONE);
				topBar.title.setText(getResources().getString(R.string.meals));
				topBar.getTitleCenter().setText(getResources().getString(R.string.meals));
				visibilityIvSearch = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;

			} else if(currentFragment instanceof GroceryFragment){
				topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);
				fabView.setFabVisibility(View.GONE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.grocery));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityLlDelivery = View.VISIBLE;

			} else if(currentFragment instanceof MenusFragment){
				// If getMenusFragment() returns null, the delivery bar is shown.
				boolean hideDeliveryBar = (getMenusFragment() != null && getMenusFragment().isDeliveryBarHidden());
				visibilityLlDelivery = hideDeliveryBar ? View.GONE : View.VISIBLE;

				// App type 8 gets the delivery titles and an unlocked drawer. Every other value
				// gets the menus titles and a locked drawer.
				if(getAppType() == 8) {
					topBar.title.setText(R.string.delivery_new_name);
					topBar.getTitleCenter().setText(R.string.title_fatafat_home_page);
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
					topBar.ivMenu.setVisibility(View.VISIBLE);
					topBar.ivBack.setVisibility(View.GONE);
					// For app type 8, the session update and the optional FAB happen only when the
					// menus state is negative. Otherwise the FAB stays hidden.
					if (getMenusState() < 0) {
						Data.appSession.update();
						if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
							fabView.setFabVisibility(View.VISIBLE);
						}
					}

				} else {
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
					topBar.title.setText(R.string.menus);
					topBar.getTitleCenter().setText(R.string.menus);
					topBar.ivMenu.setVisibility(View.VISIBLE);
					topBar.ivBack.setVisibility(View.GONE);

					if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                        fabView.setFabVisibility(View.VISIBLE);
					}
				}
				// Clearing the layout transition makes the delivery bar's visibility change apply
				// instantly instead of animating.
				topBar.getLlDelivery().setLayoutTransition(null);
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;

				topBar.title.setVisibility(View.GONE);

				visibilityIvSearch = View.VISIBLE;
				visibilityIvCart = View.VISIBLE;
				visibilityMenusBar = View.VISIBLE;

			} else if (currentFragment instanceof TabbedSearchFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.GONE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityLlDelivery = View.VISIBLE;

			} else if (currentFragment instanceof VendorMenuFragment
					|| currentFragment instanceof RestaurantImageFragment
					|| currentFragment instanceof MerchantInfoFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);

				topBar.title.setText(vendor.getName());
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				if(currentFragment instanceof VendorMenuFragment) {
					visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
					visibilityCartBar = View.VISIBLE;
					visibilityIvCart = View.VISIBLE;
					excitingOffersIv = View.VISIBLE;
				}
				visibilityLlDelivery = View.VISIBLE;

			} else if(currentFragment instanceof MenusItemCustomizeFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getString(R.string.customize_item));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityAddToCart = View.VISIBLE;
			} else if(currentFragment instanceof ItemDetailFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getVendor().getName());
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof FreshCheckoutMergedFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.checkout));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);


				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityPayView = View.VISIBLE;

			}
			else if (currentFragment instanceof AddToAddressBookFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.confirm_address));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			}
			else if (currentFragment instanceof DeliveryAddressesFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.GONE);
				topBar.addressSearchField.setVisibility(View.VISIBLE);
                // Focus moves straight into the address search field when the addresses screen
                // opens.
                topBar.addressSearchField.requestFocus();
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				// The only branch that hides the filter icon.
				visibilityIvFilter = View.GONE;
				visibilityLlDelivery = View.VISIBLE;

			} else if(currentFragment instanceof FreshSearchFragment
					|| currentFragment instanceof MenusSearchFragment) {

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.GONE);
				topBar.llSearchContainer.setVisibility(View.VISIBLE);
                topBar.setSearchVisibility(true);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;

				visibilityLlDelivery = View.VISIBLE;
				visibilityCartBar = View.VISIBLE;
				visibilitySearchCancel = View.VISIBLE;

			} else if(currentFragment instanceof FeedbackFragment
					|| currentFragment instanceof NewFeedbackFragment){

				topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

			} else if(currentFragment instanceof OrderStatusFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof MealAddonItemsFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.pick_addons));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof RestaurantReviewsListFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				if(getVendor() != null) {
					topBar.title.setText(getVendor().getName());
				}
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				visibilityLlDelivery = View.VISIBLE;
			} else if(currentFragment instanceof RestaurantAddReviewFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				// Review and add-post screens swap back for a cross icon with larger padding. The
				// next call resets the image to the back selector and the padding to 20.
				topBar.ivBack.setImageResource(R.drawable.ic_cross_grey_selector);
				excitingOffersIvPadding = (int)(ASSL.getScale() * 25f);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.write_a_review);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				visibilityLlDelivery = View.VISIBLE;
			} else if(currentFragment instanceof FeedAddPostFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.add_post);
				topBar.ivBack.setImageResource(R.drawable.ic_cross_grey_selector);
				excitingOffersIvPadding = (int)(ASSL.getScale() * 25f);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if (currentFragment instanceof AnywhereHomeFragment) {

				topBar.getLlDelivery().setLayoutTransition(null);
				topBar.ivMenu.setVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				topBar.ivBack.setVisibility(isTestMode() ? View.VISIBLE : View.GONE);
				drawerLayout.setDrawerLockMode(isTestMode() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
						: DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.delivery_new_name);

				if (Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(isTestMode() ? View.GONE : View.VISIBLE);
				}
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;
				visibilityPayView = View.VISIBLE;

			}else if (currentFragment instanceof SuggestStoreFragment) {

				topBar.getLlDelivery().setLayoutTransition(null);
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(R.string.title_suggest_store);
                fabView.setFabVisibility(View.GONE);
				visibilityTvDelivery = View.GONE;
				visibilityPayView = View.VISIBLE;

			} else if (currentFragment instanceof FeedHomeFragment
					|| currentFragment instanceof FeedReserveSpotFragment
					|| currentFragment instanceof FeedSpotReservedSharingFragment
					|| currentFragment instanceof FeedClaimHandleFragment) {
				topBar.getLlDelivery().setLayoutTransition(null);

				topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(Data.getFeedTitle(this));

				if(Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(View.VISIBLE);
				}
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
				visibilityTvDelivery = updateHeaderText(currentFragment) == 1 ? View.VISIBLE : View.GONE;

				visibilityLlDelivery = View.VISIBLE;
			} else if (currentFragment instanceof FeedPostDetailFragment
					|| currentFragment instanceof FeedNotificationsFragment
					|| currentFragment instanceof FeedChangeCityFragment) {
				topBar.getLlDelivery().setLayoutTransition(null);

				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);

				if(currentFragment instanceof FeedPostDetailFragment){
					topBar.title.setText(Data.getFeedTitle(this));
				} else if(currentFragment instanceof FeedNotificationsFragment){
					topBar.title.setText(R.string.notifications);
				} else if(currentFragment instanceof FeedChangeCityFragment){
					topBar.title.setText(R.string.select_city);
				}
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

				visibilityLlDelivery = View.VISIBLE;

			}else if (currentFragment instanceof SupportFAQItemFragment || currentFragment instanceof SupportRideIssuesFragment || currentFragment instanceof SupportFAQItemsListFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getString(R.string.order_is_late));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
			}  else if (currentFragment instanceof MealsBulkOrderFragment) {
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getString(R.string.bulk_order));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
			} else if(currentFragment instanceof ProsHomeFragment){
                topBar.ivMenu.setVisibility(View.VISIBLE);
				topBar.ivBack.setVisibility(View.GONE);

				if(Prefs.with(this).getInt("fab_enabled_by_user", 1) == 1) {
                    fabView.setFabVisibility(View.VISIBLE);
				}

                topBar.title.setVisibility(View.VISIBLE);
                topBar.title.setText(getResources().getString(R.string.pros));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

				visibilityLlDelivery = View.VISIBLE;
			}  else if(currentFragment instanceof ProsProductsFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else if(currentFragment instanceof ProsCheckoutFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				topBar.title.setText(getResources().getString(R.string.checkout));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				// The booking button is shown only on the pros checkout. It was reset to hidden
				// above for every other screen.
				bRequestBooking.setVisibility(View.VISIBLE);

			} else if(currentFragment instanceof ProsOrderStatusFragment){
				topBar.ivMenu.setVisibility(View.GONE);
				topBar.ivBack.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

			} else {
				visibilityLlDelivery = View.VISIBLE;
			}

			/**
			 * Common changes
			 */

			addressBar.setVisibility(View.GONE);

			// Applied on every call, so the 25-unit padding from a cross-icon screen does not
			// carry over to the next screen.
			topBar.ivBack.setPaddingRelative(excitingOffersIvPadding, excitingOffersIvPadding, excitingOffersIvPadding, excitingOffersIvPadding);
			topBar.getIvSearch().setVisibility(visibilityIvSearch);
			// The checkout hint is only ever hidden here. When the delivery text is visible, the
			// hint keeps whatever state it already had.
			if(visibilityTvDelivery != View.VISIBLE){
				setCheckoutHintVisibility(View.GONE);
			}
			topBar.getIvFilter().setVisibility(visibilityIvFilter);
			topBar.getLlDelivery().setVisibility(visibilityLlDelivery);
			// The branch can only ask for the cart bar. An empty cart still hides it. For example,
			// cartCount 2 with cartTotal 0 stays hidden.
			setCartSummaryVisibility(cartTotal <= 0 || cartCount <= 0 ? View.GONE : visibilityCartBar);
			topBar.getIvCart().setVisibility(visibilityIvCart);
			topBar.getIvSearchCancel().setVisibility(visibilitySearchCancel);
			setMenusBarVisibility(visibilityMenusBar);
			llAddToCart.setVisibility(visibilityAddToCart);
			llPayViewContainer.setVisibility(visibilityPayView);

			// Centre the bar when there is no delivery bar. The overrides below must run after
			// this so they take precedence.
			setTopBarCentered(visibilityLlDelivery != View.VISIBLE);




			// These screens are always centred, even when their delivery bar is visible.
			if (currentFragment instanceof FeedReserveSpotFragment
					|| currentFragment instanceof FeedSpotReservedSharingFragment
					|| currentFragment instanceof FeedNotificationsFragment
					|| currentFragment instanceof FeedChangeCityFragment
					|| currentFragment instanceof RestaurantReviewsListFragment
					|| currentFragment instanceof RestaurantAddReviewFragment
					|| currentFragment instanceof FeedbackFragment) {
                setTopBarCentered(true);
			} else if(currentFragment instanceof MenusFragment
					|| currentFragment instanceof FreshHomeFragment
					|| currentFragment instanceof MealFragment
					|| ((currentFragment instanceof AnywhereHomeFragment)
					|| (currentFragment instanceof SuggestStoreFragment))) {
                setTopBarCentered(false);
			}

			// The offers icon appears only for FreshFragment and VendorMenuFragment.
			topBar.ivExcitingOffers.setVisibility(excitingOffersIv);


			topBar.ivVendorInfo.setVisibility(currentFragment instanceof VendorMenuFragment ? View.VISIBLE : View.GONE);

			// The add-post view is hidden for every fragment.
			addPostView.setVisibility(View.GONE);

			// Runs last, after every visibility and centring change above has been applied.
			updateToolbarForFragment(shouldCenterTopBar(currentFragment), currentFragment);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
