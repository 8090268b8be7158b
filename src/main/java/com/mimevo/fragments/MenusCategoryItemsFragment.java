/*
 * Shows the items of one menu category in a vertical list inside a FreshActivity. It builds the
 * adapter from the category at the position passed in its arguments, taken from the activity's
 * vendor menu response. Adapter callbacks send cart changes back to the activity, log analytics
 * events in restaurant mode, and drive scrolling and highlighting. Pull-to-refresh posts a
 * SwipeCheckout with flag 0 on the shared Otto bus, and a SwipeCheckout with flag 1 stops the
 * spinner. The bus is taken in onCreateView, which the lifecycle runs before the onStart
 * registration and the onStop unregistration.
 */
package com.mimevo.fragments;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimevo.adapters.MenusCategoryItemsAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.SwipeCheckout;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;

import production.momo.customer.R;

@SuppressLint("ValidFragment")
public class MenusCategoryItemsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private View rootView;
	private LinearLayout rootLayout;

	/**
	 * The host activity. It is set only when the arguments hold "category_position", and every
	 * callback below reads it.
	 */
	private FreshActivity activity;

	private MenusCategoryItemsAdapter adapter;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	private ImageView noMealsView;

	/**
	 * Kept as a field so scrollAndFlashItem can scroll with an offset and look up the laid-out
	 * child view.
	 */
	private LinearLayoutManager layoutManager;

	protected Bus bus;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_fresh_category_items, container, false);

		// Any exception during setup is printed and the bare inflated view is still returned,
		// leaving adapter null; that is why scrollToItem, highlightItem and scrollAndFlashItem
		// check it.
		try {
			Bundle arguments = getArguments();
			if (arguments.containsKey("category_position")) {
				int categoryPosition = arguments.getInt("category_position");

				activity = (FreshActivity) getActivity();
				bus = activity.getBus();

				rootLayout = (LinearLayout) rootView.findViewById(R.id.llRoot);
				// This has its own try so a scaling failure does not skip the list setup below it.
				try {
					if (rootLayout != null) {
						new ASSL(activity, rootLayout, 1134, 720, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				noMealsView = (ImageView) rootView.findViewById(R.id.noMealsView);
				noMealsView.setVisibility(View.GONE);

				recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewCategoryItems);
				layoutManager = new LinearLayoutManager(activity);
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				// False because the list's size may change with the adapter contents.
				recyclerView.setHasFixedSize(false);

				swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
				swipeRefresh.setOnRefreshListener(this);
				swipeRefresh.setColorSchemeResources(R.color.white);
				swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.grey_icon_color);
				swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
				// Stores Data.appType in preferences under "sp_apptype" each time the view is
				// built.
				Prefs.with(activity).save("sp_apptype", Data.appType);
				// Pull-to-refresh is turned off in restaurant mode, so onRefresh cannot fire
				// there.
				if (activity.isRestaurantMode()) {
					swipeRefresh.setEnabled(false);
				} else {
					swipeRefresh.setEnabled(true);
				}

				// The category is looked up by index; an out-of-range position throws here and is
				// caught by the outer try, leaving no adapter.
				adapter = new MenusCategoryItemsAdapter(activity, categoryPosition,
						activity.getVendorMenuResponse().getCategories().get(categoryPosition), new MenusCategoryItemsAdapter.Callback() {
					@Override
					public void onMinusFailed(int categoryPosition, Item item) {
						// The dialog's first button opens the cart by clicking the activity's
						// checkout bar; the second button only closes the dialog.
						DialogPopup.alertPopupTwoButtonsWithListeners(activity,
								"",
								activity.getString(R.string.you_have_to_decrease_quantity_from_checkout),
								activity.getString(R.string.view_cart),
								activity.getString(R.string.cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										activity.getCheckoutBar().performClick();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}, true, false);
					}

					@Override
					public boolean checkForAdd(int categoryPosition, Item item, MenusCategoryItemsAdapter.CallbackCheckForAdd callbackCheckForAdd) {
						// The activity decides whether the add may go ahead, and its boolean is
						// passed straight back to the adapter.
						return activity.checkVendorCartBeforeAdd(categoryPosition, item, callbackCheckForAdd);
					}

					@Override
					public MenusResponse.Vendor getVendorOpened() {
						return activity.getVendor();
					}

					@Override
					public void onCategoryClick(Category category) {

					}

					@Override
					public void onPlusClicked(int categoryPosition, Item item, boolean added) {
						// The delivery address is saved for the cart only while the cart value is zero or below.
						// After that, totals are recomputed on every plus.
						if (activity.getCartValue() <= 0) {
							activity.saveCurrentDeliveryAddress();
						}

						// Totals are refreshed after every plus, whether or not the address was
						// saved above.
						activity.updateCartTotals();
						if (activity.isRestaurantMode()) {
							// added tells a first add apart from a quantity increase, so the two
							// are logged as separate events.
							if (added)
							GAUtils.event(activity.getServiceLabel(), "Restaurant Home ", "Item Added ");
							else GAUtils.event(activity.getServiceLabel(), "Restaurant Home ", "Item Increased ");
						}
					}

					@Override
					public void onMinusClicked(int categoryPosition, Item item) {
						activity.updateCartTotals();
						if (activity.isRestaurantMode()) {
							GAUtils.event(activity.getServiceLabel(), "Restaurant Home ", "Item Decreased ");
						}
					}
				},
						activity.getVendorMenuResponse().getVendorMenuOptions(),
						activity.getVendorMenuResponse().getVendorMenuFlags(),
						new MenusCategoryItemsAdapter.ItemAdded() {
							@Override
							public void onItemAdded(int itemAdded) {
								// The itemAdded argument is ignored; the position comes from the
								// adapter's scroll positions.
								scrollAndFlashItem();
							}

							@Override
							public void onScrollAndHighlight(int position, final int highlightPosition) {
								recyclerView.scrollToPosition(position);
								// Handler() is bound to the calling thread's looper. The highlight
								// runs 200 ms after scrollToPosition(position) is called, not at the same time.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										highlightItem(highlightPosition);
									}
								}, 200);
							}
						});
				recyclerView.setAdapter(adapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * Scrolls to the item (of a direct search) and marks it.
	 */
	public void scrollToItem(int itemId) {
		if (adapter != null) {
			adapter.scrollToItem(itemId);
		}
	}

	public void highlightItem(int vendorItemPosition) {
		if (adapter != null) {
			adapter.highlightItem(vendorItemPosition);
		}
	}


	/**
	 * Picks the primary scroll position if it is nonzero, otherwise the secondary one. Zero counts
	 * as "no position", so index 0 is never flashed. Example: primary 0 and secondary 5 scroll to
	 * 5; both 0 do nothing.
	 */
	public void scrollAndFlashItem() {
		if (adapter != null) {
			int pos = -1;
			if(adapter.getPrimaryScrollPosition() != 0){
				pos = adapter.getPrimaryScrollPosition();
			} else if(adapter.getSecondaryScrollPosition()!=0){
				pos = adapter.getSecondaryScrollPosition();
			}

			if (pos != -1) {
				// An offset of 0 puts the target item at the top of the list.
				layoutManager.scrollToPositionWithOffset(pos, 0);

				final int targetPosition = pos;

				// flash the item's background from white to grey and back
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						View v = layoutManager.findViewByPosition(targetPosition);
						// Runs 800 ms from white to light grey. The listener then starts an 800 ms
						// animation back to white, so one flash lasts 1.6 s.
						ObjectAnimator anim = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(),
								Color.WHITE, ContextCompat.getColor(activity, R.color.grey_light_more));
						anim.setDuration(800);
						anim.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {

								ObjectAnimator anim = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(),
										ContextCompat.getColor(activity, R.color.grey_light_more), Color.WHITE);
								anim.setDuration(800);
								anim.start();

							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						});
						anim.start();
					}
				});

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the views that ASSL scaled in onCreateView.
		ASSL.releaseViews(rootLayout);
		System.gc();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so only a started fragment receives SwipeCheckout
		// events.
		bus.register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		bus.unregister(this);
	}

	@Subscribe
	public void updateSwipe(SwipeCheckout swipeCheckout) {
		// Only flag 1 stops the spinner; flag 0 is what onRefresh posts, so this fragment's own
		// request does not end its own refresh.
		if (swipeCheckout.flag == 1) {
			swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * Both values go into the arguments, but onCreateView reads only "category_position".
	 */
	public static MenusCategoryItemsFragment newInstance(int position, int isVendorMenu) {
		MenusCategoryItemsFragment fragment = new MenusCategoryItemsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category_position", position);
		bundle.putInt("is_vendor_menu", isVendorMenu);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * True asks the adapter to rebuild its items; false only rebinds the existing ones. The
	 * adapter must already have been built in onCreateView.
	 */
	public void updateAdapter(boolean isItemAdded) {
		if(isItemAdded){
			adapter.updateItems(true);
		} else{
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onRefresh() {
		// The spinner keeps showing until a SwipeCheckout with flag 1 arrives through updateSwipe.
		bus.post(new SwipeCheckout(0));
	}
}
