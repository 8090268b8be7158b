package com.mimevo.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.DeliveryAddressesFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.GroceryFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealAddonItemsFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.RestaurantAddReviewFragment;
import com.mimevo.fragments.RestaurantImageFragment;
import com.mimevo.fragments.RestaurantReviewsListFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.pros.ui.fragments.ProsHomeFragment;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.menus.MenusResponse;

import product.clicklabs.jugnoo.OrderStatusFragment;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import production.momo.customer.R;

/**
 * Opens the delivery screen's fragments in its container. Each fragment is added under its class
 * name as tag and back stack name, as FreshActivity's lookups (getCurrentFragment, the
 * get*Fragment methods) expect; the fragment below is hidden and comes back on back.
 */
public class TransactionUtils {

	private void openFragment(FreshActivity activity, View container, Fragment fragment) {
		if (activity.isFinishing()) {
			return;
		}
		String tag = fragment.getClass().getName();
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
		ft.add(container.getId(), fragment, tag);
		Fragment top = activity.getCurrentFragment();
		if (top != null) {
			ft.hide(top);
		}
		ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The home fragment of the current app type (sp_apptype): 2 meals, 3 grocery, 4 and 8 menus,
	 * 6 anywhere (feed), 7 pros, else fresh.
	 */
	public void addHomeFragment(FreshActivity activity, View container) {
		int appType = activity.getAppType();
		Fragment fragment;
		if (appType == 2) {
			fragment = new MealFragment();
		} else if (appType == 3) {
			fragment = new GroceryFragment();
		} else if (appType == 4 || appType == 8) {
			fragment = new MenusFragment();
		} else if (appType == 6) {
			fragment = new AnywhereHomeFragment();
		} else if (appType == 7) {
			fragment = new ProsHomeFragment();
		} else {
			fragment = new FreshHomeFragment();
		}
		openFragment(activity, container, fragment);
	}

	public void addFeedbackFragment(FreshActivity activity, View container, String clientId,
									LoginResponse.FeedbackData feedbackData, boolean addToBackStack) {
		if (activity.isFinishing()) {
			return;
		}
		FeedbackFragment fragment = FeedbackFragment.newInstance(clientId, feedbackData);
		if (addToBackStack) {
			openFragment(activity, container, fragment);
		} else {
			activity.getSupportFragmentManager().beginTransaction()
					.add(container.getId(), fragment, FeedbackFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}

	public void openCheckoutFragment(FreshActivity activity, View container) {
		openFragment(activity, container, new FreshCheckoutMergedFragment());
	}

	public void openDeliveryAddressFragment(FreshActivity activity, View container, boolean fromHome) {
		openFragment(activity, container, DeliveryAddressesFragment.newInstance(fromHome));
	}

	public void openFeedDetailsFragment(FreshActivity activity, View container, FeedDetail feedDetail,
										int positionInOriginalList, boolean scrollToComments, int openCommentBox) {
		openFragment(activity, container, FeedPostDetailFragment.newInstance(feedDetail, positionInOriginalList,
				scrollToComments, openCommentBox));
	}

	/**
	 * A new post when feedDetail is null; else the post to edit goes in the arguments as
	 * "feed_detail" (Gson), as the feed's detail screen takes it.
	 */
	public void openFeedAddPostFragment(FreshActivity activity, View container, FeedDetail feedDetail) {
		FeedAddPostFragment fragment = new FeedAddPostFragment();
		if (feedDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("feed_detail", new Gson().toJson(feedDetail, FeedDetail.class));
			fragment.setArguments(bundle);
		}
		openFragment(activity, container, fragment);
	}

	public void openItemDetailFragment(FreshActivity activity, View container, int position) {
		openFragment(activity, container, ItemDetailFragment.newInstance(position));
	}

	public void openMealAddonItemsFragment(FreshActivity activity, View container) {
		openFragment(activity, container, new MealAddonItemsFragment());
	}

	public void openMenusSearchFragment(FreshActivity activity, View container, String searchText) {
		openFragment(activity, container, MenusSearchFragment.newInstance(searchText));
	}

	public void openVendorMenuSearchFragment(FreshActivity activity, View container) {
		openFragment(activity, container, new TabbedSearchFragment());
	}

	public void openSearchFragment(FreshActivity activity, View container, int subCategoryId, int storeId) {
		openFragment(activity, container, FreshSearchFragment.newInstance(subCategoryId, storeId));
	}

	public void openOrderStatusFragment(FreshActivity activity, View container, int orderId, int currentState, int type) {
		openFragment(activity, container, OrderStatusFragment.newInstance(orderId, currentState, type));
	}

	public void openFreshFragment(FreshActivity activity, View container, SuperCategoriesData.SuperCategory superCategory) {
		openFragment(activity, container, FreshFragment.newInstance(superCategory));
	}

	public void openVendorMenuFragment(FreshActivity activity, View container) {
		openFragment(activity, container, new VendorMenuFragment());
	}

	public void openRestaurantFeedFragment(FreshActivity activity, View container, MenusResponse.Vendor vendor) {
		openFragment(activity, container, RestaurantReviewsListFragment.newInstance(vendor));
	}

	public void openReviewFragment(FreshActivity activity, View container, int restaurantId, float rating) {
		openFragment(activity, container, RestaurantAddReviewFragment.newInstance(restaurantId, rating));
	}

	/**
	 * Opens the restaurant's image view (RestaurantImageFragment), as a tap on the header image
	 * asks.
	 */
	public void refreshView(FreshActivity activity, View container) {
		openFragment(activity, container, new RestaurantImageFragment());
	}

	/**
	 * The fragment manager brings back saved fragments itself; without saved state the home
	 * fragment is added.
	 */
	public void restoreFragments(FreshActivity activity, View container, Bundle savedInstanceState) {
		if (savedInstanceState == null || activity.getCurrentFragment() == null) {
			addHomeFragment(activity, container);
		}
	}
}
