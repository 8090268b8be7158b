package com.mimevo.home;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.sydedex.HippoNotificationConfig;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.feed.ui.fragments.FeedHomeFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.GroceryFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.pros.ui.fragments.ProsHomeFragment;
import com.mimevo.retrofit.model.DeliveryAddress;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.utils.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaytmRechargeInfo;
import product.clicklabs.jugnoo.home.DeepLinkAction;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

public class FreshActivity extends BaseAppCompatActivity implements
		PaymentResultWithDataListener,
		GAAction, GACategory,
		PaperDBKeys,
		FeedbackFragment.ParentActivityMethods,
		ItemDetailFragment.ItemCallback,
		SafetyInfoDialog.Callback{

	private final String logTag = FreshActivity.class.getSimpleName();

	private AppCart appCart, mealsCart;
	private MenusCart menusCart, deliveryCart;
	private MenusResponse.Category selectedCategory;

	private String addressId = "";
	private int addressId2 = 0;
	private String addressText2 = "";
	private LatLng currentLatLng2;
	private DeliveryAddress deliveryAddress;

	private HippoNotificationConfig hippoNotificationConfig = new HippoNotificationConfig();

	private int cartCount = 0;
	public boolean isFirstLaunch = false;

	private boolean cartLoaded = true;

	private FetchFeedbackResponse.Review review;

	private TopBar topBar;

	private RelativeLayout fragmentContainer;

	// Slides the add-post view on the feed and fades the FAB as the app bar scrolls
	AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
			scrollOffset = verticalOffset;
			// && binds tighter than ||, so the add-post view animates on the feed in two cases.
			// The first is when it is part-way shown and the bar is not fully collapsed. The
			// second is whenever the feed fragment asks for it.
			if (getCurrentFragment() instanceof FeedHomeFragment && (-verticalOffset != layout.getTotalScrollRange()
					&& addPostView.getTranslationY() != 0.0F
					&& addPostView.getTranslationY() != addPostView.getHeight()
					|| getFeedHomeFragment().shouldAnimateAddPost())) {
				// Translation runs from 0 at offset 0 to the full view height at full collapse.
				// With a range of 200 and an offset of -50 it is height - 150/200*height, a
				// quarter of the height.
				addPostView.animate()
						.translationY(addPostView.getHeight() - (layout.getTotalScrollRange() + verticalOffset) * 1.0F
								/ layout.getTotalScrollRange() * addPostView.getHeight()).start();
			}
			// Alpha is (range + offset) / range. It is 1 when expanded and 0 at full collapse,
			// where the FAB is also hidden.
			fabView.getFabContainer()
					.setAlpha((layout.getTotalScrollRange() - -verticalOffset) * 1.0F / layout.getTotalScrollRange());
			if (verticalOffset == -layout.getTotalScrollRange()) {
				fabView.setFabVisibility(View.GONE);
			} else {
				fabView.setFabVisibility(View.VISIBLE);
			}
		}
	};

	// Fades the toolbar and the collapsing header views as the app bar collapses
	private AppBarLayout.OnOffsetChangedListener offsetListener2 = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
			cartCount2 = verticalOffset;
			if (verticalOffset == 0) {
				// The state callback fires only on a change. It runs before scrollState is
				// assigned, so it still sees the previous state in the field.
				if (scrollState != State.EXPANDED) {
					onAppBarStateChanged(layout, State.EXPANDED);
				}
				scrollState = State.EXPANDED;
			} else if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
				if (scrollState != State.COLLAPSED) {
					onAppBarStateChanged(layout, State.COLLAPSED);
				}
				scrollState = State.COLLAPSED;
			} else {
				int scrolled = -verticalOffset;
				// This is integer division. With a range of 200 and 100 px scrolled, the toolbar
				// alpha is 125. It stays below 250 here because full collapse is handled above.
				int toolbarAlpha = scrolled * 250 / layout.getTotalScrollRange();
				getSupportActionBar().a(new ColorDrawable(Color.argb(toolbarAlpha, 255, 255, 255)));
				if (scrolled <= layout.getTotalScrollRange() / 2) {
					// Icons fade from 255 at the top to 0 at the midpoint, tinted white. A range
					// of 200 with 50 scrolled gives (100-50)/100*255 = 127.5, cast to 127.
					float alpha = (layout.getTotalScrollRange() / 2 - scrolled) * 1.0F
							/ (layout.getTotalScrollRange() / 2 - 0) * 255.0F;
					if (!topBar.getMenuButton().isSelected()) {
						topBar.getMenuButton().setSelected(true);
					}
					RelativeLayout searchLayout = topBar.getSearchLayout();
					int iconAlpha = (int) alpha;
					float viewAlpha = iconAlpha;
					searchLayout.setAlpha(viewAlpha);
					topBar.searchIcon.setAlpha(viewAlpha);
					topBar.cartIcon.setAlpha(viewAlpha);
					if (!topBar.searchButton.isSelected()) {
						topBar.searchButton.setSelected(true);
					}
					if (!topBar.cartButton.isSelected()) {
						topBar.cartButton.setSelected(true);
					}
					// mutate() keeps this tint from reaching other drawables loaded from the same
					// resource.
					topBar.backIcon.getDrawable().mutate()
							.setColorFilter(Color.argb(iconAlpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				} else {
					// Past the midpoint the icons fade back in with a dark tint. A range of 200
					// with 150 scrolled gives 255 - 50/100*255 = 127.5. The selected states flip
					// at the same midpoint.
					float alpha = 255.0F - (layout.getTotalScrollRange() - scrolled) * 1.0F
							/ (layout.getTotalScrollRange() - layout.getTotalScrollRange() / 2) * 255.0F;
					if (topBar.getMenuButton().isSelected()) {
						topBar.getMenuButton().setSelected(false);
					}
					RelativeLayout searchLayout = topBar.getSearchLayout();
					int iconAlpha = (int) alpha;
					float viewAlpha = iconAlpha;
					searchLayout.setAlpha(viewAlpha);
					topBar.searchIcon.setAlpha(viewAlpha);
					topBar.cartIcon.setAlpha(viewAlpha);
					if (topBar.searchButton.isSelected()) {
						topBar.searchButton.setSelected(false);
					}
					if (topBar.cartButton.isSelected()) {
						topBar.cartButton.setSelected(false);
					}
					topBar.backIcon.getDrawable().mutate()
							.setColorFilter(Color.argb(iconAlpha, 89, 89, 104), PorterDuff.Mode.SRC_ATOP);
				}
				ColorStateList textColors = titleView.getTextColors();
				// Header views fade opposite to the toolbar. A toolbar alpha of 125 leaves the
				// header at 130, about 0.51 as a view alpha.
				int headerAlpha = 255 - toolbarAlpha;
				titleView.setTextColor(textColors.withAlpha(headerAlpha));
				float headerAlphaFraction = headerAlpha / 255.0F;
				bottomLayout.setAlpha(headerAlphaFraction);
				// The arrow image may have no background, and then only the other header views
				// fade.
				if (arrowImage.getBackground() != null) {
					arrowImage.getBackground().setAlpha(headerAlpha);
				}
				topBar.title.setTextColor(topBar.title.getTextColors().withAlpha(toolbarAlpha));
				amountText.setAlpha(headerAlphaFraction);
				if (scrollState != State.IDLE) {
					onAppBarStateChanged(layout, State.IDLE);
				}
				scrollState = State.IDLE;
			}
		}
	};
	private RelativeLayout bottomBar;
	public ImageView arrowImage;
	public LinearLayout bottomLayout;
	private View addPostView;

	public enum State {EXPANDED, COLLAPSED, IDLE}

	private State scrollState;
	public TextView titleView;
	public TextView bottomText;
	public LinearLayout checkoutLayout;
	public TextView amountText;
	private int cartCount2;
	public int scrollOffset;

	private TransactionUtils transactionUtils;
	private int offsetRange = 5;
	private long animationDuration = 150L;
	private int mapZoom = -1;
	private FABViewTest fabView;
	public AppBarLayout appBarLayout;
	private Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			// Calls the superclass directly so this class's own back handling is skipped.
			FreshActivity.super.onBackPressed();
		}
	};
	private int backPressCount = 0;
	private Runnable deferredRunnable = new Runnable() {
		@Override
		public void run() {
			backPressCount = 0;
		}
	};

	private PushDialog pushDialog;
	private PaytmRechargeDialog paytmDialog;
	private ApiFetchWalletBalance walletBalanceApi = null;
	private DeepLinkAction deepLinkAction = new DeepLinkAction();
	private int animationDuration2 = 400;

	private KeyboardLayoutListener keyboardListener;

	private DrawerLayout drawerLayout;
	private MenuBar menuBar;

	LinearLayout llCheckoutBar;
	public TextView titleText,addressText;
	public RelativeLayout addressBar;
	public boolean isFeedbackShown = false;

	private boolean filterApplied=false;
	private ArrayList<FilterCuisine> filterCuisines =new ArrayList<>();
	private ArrayList<MenusResponse.KeyValuePair> keyValueList =new ArrayList<>();
	private ArrayList<FilterCuisine> cuisineFiltersCopy = new ArrayList<>();
	private ArrayList<MenusResponse.KeyValuePair> filterQuickCustomer = new ArrayList<>();
	private ArrayList<MenusResponse.KeyValuePair> keyValuePairsThree = new ArrayList<>();
	private HomeUtil homeUtil = new HomeUtil();
	private boolean autoRefresh = false;
	private UserCheckoutResponse userCheckoutResponse;
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Only FreshSearchFragment gets the text untrimmed.
				if (getCurrentFragment() instanceof FreshSearchFragment) {
					getFreshSearchFragment().searchItems(s.toString());
				} else if (getCurrentFragment() instanceof MenusFragment) {
					getMenusFragment().searchItems(s.toString().trim());
				} else if (getCurrentFragment() instanceof MenusSearchFragment) {
					getMenusSearchFragment().searchItems(s.toString().trim());
				} else if (getCurrentFragment() instanceof TabbedSearchFragment) {
					getTabbedSearchFragment().searchItems(s.toString().trim());
				}
				// The clear button follows the raw length, so spaces alone show it.
				if(s.length()>0)
					topBar.searchClearButton.setVisibility(View.VISIBLE);
				else
					topBar.searchClearButton.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Gson gson=new Gson();

	private void showMenusFragment() {

		// No transaction is started once the activity is finishing.
		if (!isFinishing()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.a(fragmentContainer.getId(), new MenusFragment(), MenusFragment.class.getName());
			ft.addToBackStack(MenusFragment.class.getName());
			ft.b();
		}

	}
	private void showGroceryFragment() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.a(fragmentContainer.getId(), new GroceryFragment(), GroceryFragment.class.getName());
		ft.addToBackStack(GroceryFragment.class.getName());
		ft.b();

	}


	private void showMenusFragmentWithAnimation() {

		if (!isFinishing()) {
			// The back stack must hold at least one entry, or the lookup at count - 1 throws. The
			// entry is read before commit, so it names the fragment below the new MenusFragment.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
			ft.a(fragmentContainer.getId(), new MenusFragment(), MenusFragment.class.getName());
			ft.addToBackStack(MenusFragment.class.getName());
			// acts on the fragment currently on top of the back stack
			ft.c(getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(
					getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
			ft.b();
		}

	}


	private void showProsHomeFragment() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.a(fragmentContainer.getId(), new ProsHomeFragment(), ProsHomeFragment.class.getName());
		ft.addToBackStack(ProsHomeFragment.class.getName());
		ft.b();

	}

	private Runnable hideCheckoutRunnable = new Runnable() {
		@Override
		public void run() {
			titleText.clearAnimation();
			llCheckoutBar.setVisibility(View.GONE);
			if(titleText.getVisibility() != View.VISIBLE){
				vCheckoutShadow.setVisibility(View.GONE);
			}
		}
	};
	View vCheckoutShadow;

	// Returns false and offers to clear the cart when items from another vendor are in it
	private  boolean validateCartVendor(){
		// Returns false at the first other vendor whose cart still holds items. False is returned
		// even when no previous vendor is found and no dialog appears. The clear button runs after
		// this has returned, so callers must validate again once the cart is cleared.
		for(Integer vendorId : getActiveCart().getVendorCarts().keySet()) {
			if (!vendorId.equals(getVendorId()) && getActiveCart().getCartItems(vendorId).size() > 0) {
				final DeliveryStore vendor = getPreviousVendor();
				if (vendor != null) {
					DialogPopup.showTwoButtonDialog(this, "", getString(R.string.you_have_selected_cart_from_this_vendor_clear_cart, vendor.getVendorName()),
							getString(R.string.clear_cart),
							getString(R.string.cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (vendor != null) {
										getActiveCart().getVendorCartItems(vendor.getVendorId()).clear();
									}
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							},
							true, false);
				}
				return false;
			}
		}
		return true;
	}

	// Quits on the second back press within two seconds
	private void handleDoubleBackToQuit(){
		// Every press restarts the 2000 ms reset, so quitting takes two presses no more than two
		// seconds apart.
		backPressCount++;
		getHandler().removeCallbacks(deferredRunnable);
		getHandler().postDelayed(deferredRunnable, 2000);
		if (backPressCount >= 2) {
			ActivityCompat.a(this);
			Utils.exitApp();
		} else {
			Utils.showToast((Context) this, getString(R.string.press_back_again_to_quit));
		}
	}


	private FeedbackFragment getFeedbackFragment(){
		return (FeedbackFragment)getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName());
	}

	private MenusSearchFragment getMenusSearchFragment(){
		return (MenusSearchFragment)getSupportFragmentManager().findFragmentByTag(MenusSearchFragment.class.getName());
	}

    private void initCollapsingViews() {
        arrowImage = findViewById(R.id.iv_rest_collapse_image);
        titleView = findViewById(R.id.tv_rest_title);
        bottomText = findViewById(R.id.tvCollapRestaurantRating);
        bottomLayout = findViewById(R.id.llCollapRatingStars);
        amountText = findViewById(R.id.tvCollapRestaurantDeliveryTime);
        bottomBar = findViewById(R.id.layout_rest_details);
        checkoutLayout = findViewById(R.id.llCollapseRating);
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view opens only when the vendor has a non-empty image.
                if (getVendor()!=null&& !TextUtils.isEmpty(getVendor().getImage())) {
                    refreshTransactionView();
                }
            }
        });


        // LayoutTransition.enableTransitionType needs API 16, hence the version check. The layout
        // may have no transition set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = ((ViewGroup)findViewById(R.id.llSearchCart)).getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedFromRestaurant();
            }
        };
        checkoutLayout.setOnClickListener(onClickListener);
        titleView.setOnClickListener(onClickListener);
    }

	private void initFatafatView(){
		addressBar = findViewById(R.id.rlMenuLabelfatat);
		ImageView menuLabelFatafat = findViewById(R.id.menuLabelFatafat);
		addressText = findViewById(R.id.tv_fatafat_icon_desc);
		findViewById(R.id.fab_fatafat_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The Fatafat FAB does nothing outside test mode.
				if (isTestMode()) {
					GAUtils.event("FATAFAT 3.0 ","Fatafat Fab Clicked ","Order Via Fatafat ");
					loadFilterPrefs(Config.getFatafatAppType());
				}
			}
		});
		// The address bar starts hidden.
		addressBar.setVisibility(View.GONE);
	}


	private void showPaytmRechargeDialog(){
		try {
			if(Data.userData.getPaytmRechargeInfo()!=null) {
				// An open dialog is updated in place so a second one is not stacked on top of it.
				if (paytmDialog != null && paytmDialog.getDialog() != null && paytmDialog.getDialog().isShowing()) {
					paytmDialog.updateDialog(Data.userData.getPaytmRechargeInfo().getTransferId(), Data.userData.getPaytmRechargeInfo().getTransferSenderName(),
							Data.userData.getPaytmRechargeInfo().getTransferPhone(), Data.userData.getPaytmRechargeInfo().getTransferAmount());
				} else {
					paytmDialog = new PaytmRechargeDialog(FreshActivity.this, Data.userData.getPaytmRechargeInfo().getTransferId(),
							Data.userData.getPaytmRechargeInfo().getTransferSenderName(), Data.userData.getPaytmRechargeInfo().getTransferPhone(),
							Data.userData.getPaytmRechargeInfo().getTransferAmount(),
							new PaytmRechargeDialog.Callback() {
								@Override
								public void onConfirm() {
									// Both buttons clear the recharge info, so the same transfer
									// is not offered again.
									if (Data.userData != null) {
										Data.userData.setPaytmRechargeInfo((PaytmRechargeInfo) null);
										Prefs.with(FreshActivity.this)
												.save("checkBalanceLastTime", System.currentTimeMillis() - (10 * 60 * 1000));
										checkWalletBalance(FreshActivity.this);
									}
								}

								@Override
								public void onCancel() {
									if (Data.userData != null) {
										Data.userData.setPaytmRechargeInfo((PaytmRechargeInfo) null);
									}
								}
							});
					paytmDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPushDialog(){
		// Only one push dialog exists at a time. Saved content defaults to an empty JSON object.
		dismissPushDialog(false);
		String pushDialogContent = Prefs.with(FreshActivity.this).getString("push_dialog_content", "{}");
		pushDialog = new PushDialog(FreshActivity.this, new PushDialog.Callback() {
			@Override
			public void onPushAction(int width, String imageUrl, int pushAction) {
				// An action other than -1 is passed to loadRestaurantMenu. With -1, an empty URL
				// means the width argument is used as the deep-link index; otherwise the URL is
				// opened.
				if (pushAction != -1) {
					try {
						loadRestaurantMenu(pushAction, false, null, null, -1, null);
						Utils.hideSoftKeyboard(FreshActivity.this, fragmentContainer);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if ("".equalsIgnoreCase(imageUrl)) {
						Data.deepLinkIndex = width;
						deepLinkAction.openDeepLink(FreshActivity.this,getCurrentLatLng());
					} else {
						Utils.openUrl(FreshActivity.this, imageUrl);
					}
				}
			}
		});
		pushDialog.show(pushDialogContent);
		if (drawerLayout.e(GravityCompat.START)){
			drawerLayout.a(GravityCompat.START);
		}
	}

	private void resetSearchState(){
		addressId = "";
		addressId2 = 0;
		addressText2 = "";
		// Location falls back to the stored latitude and longitude.
		currentLatLng2 = new LatLng(Data.latitude, Data.longitude);
	}

	// Saves the cart of the current app type, or removes it when there is none
	private void persistCarts(){
		// App types 1, 2, 4 and 8 each have their own key. A null cart deletes its key so an old
		// cart is not read back. Any other type leaves storage untouched.
		if(getAppType() == 1) {
			if(appCart != null){
				Paper.book().write("db_fresh_cart", appCart);
			} else{
				Paper.book().delete("db_fresh_cart");
			}
		} else if(getAppType() == 2) {
			if(mealsCart != null){
				Paper.book().write("db_meals_cart", mealsCart);
			} else{
				Paper.book().delete("db_meals_cart");
			}
		} else if(getAppType() == 4) {
			if(menusCart != null){
				Paper.book().write("db_menus_cart", menusCart);
			} else{
				Paper.book().delete("db_menus_cart");
			}
		} else if(getAppType() == 8) {
			if(deliveryCart != null){
				Paper.book().write("db_delivery_customer_cart", deliveryCart);
			} else{
				Paper.book().delete("db_delivery_customer_cart");
			}
		}
	}

}
