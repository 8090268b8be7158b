package com.mimevo.home;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultWithDataListener;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.bus.AddressAdded;
import com.mimevo.commoncalls.ApiFetchRestaurantMenu;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.ItemDetailFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.pros.ui.fragments.ProsHomeFragment;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.utils.CustomTypeFaceSpan;
import com.mimevo.utils.Utils;

import io.paperdb.Paper;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.PaperDBKeys;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.retrofit.OfferingsVisibilityResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

public class FreshActivity extends BaseAppCompatActivity implements PaymentResultWithDataListener, GAAction, GACategory, PaperDBKeys, FeedbackFragment.ParentActivityMethods, ItemDetailFragment.ItemCallback, SafetyInfoDialog.Callback {

	private final String logTag = FreshActivity.class.getSimpleName();

	private AppCart appCart, mealsCart;
	private MenusCart menusCart;
	private MenusCart deliveryCart;
	private Gson gson;
	public TextView titleView;
	public TextView amountText;
	public LinearLayout bottomLayout;
	public CollapsingToolbarLayout collapsingToolbar;
	private RelativeLayout bottomBar;
	private AppBarLayout.OnOffsetChangedListener offsetListener;
	private int offsetRange;
	private DeliveryAddressModel deliveryAddressModel;

	private PlaceOrderResponse placeOrderResponse;
	public CallbackManager callbackManager;
	public TextView titleText;
	private List<Integer> selectedIds;
	private boolean hasDeliveryPending;
	private Integer selectedId;
	private DeliveryStore deliveryStore;
	private OrderViaChatData orderViaChatData;

	private KeyboardLayoutListener keyboardListener;

	public enum State {EXPANDED, COLLAPSED, IDLE}

	private VendorDirectSearch vendorSearch;
	public AppBarLayout appBarLayout;

	private ApiFetchRestaurantMenu menuFetcher;

	private MenusResponse.Category selectedCategory;

	private MenuBar menuBar;
	private FABViewTest fabView;

	private Item selectedItem;
	private FetchFeedbackResponse.Review review;

	private LatLng currentLatLng;
	private String cityName;

	private UserCheckoutResponse userCheckoutResponse;
	private ProductsResponse productsResponse;

	private TopBar topBar;
	private RelativeLayout fragmentContainer;

	private boolean cartLoaded = true;

	public interface CityChangeCallback {
		void onDecline();
		void onConfirm();
	}

	public static class OrderViaChatData {
		private LatLng location;
		private String addressText;
		private String name;
		private String vendorName;
		private int vendorId;

		/**
		 * This constructor also sets the name; the four-argument one leaves it null.
		 */
		public OrderViaChatData(LatLng location, String vendorName, String addressText, String name, int vendorId) {
			this.location = location;
			this.vendorName = vendorName;
			this.addressText = addressText;
			this.name = name;
			this.vendorId = vendorId;
		}

		public String getName() {
			return name;
		}

		public OrderViaChatData(LatLng location, String vendorName, String addressText, int vendorId) {
			this.location = location;
			this.vendorName = vendorName;
			this.addressText = addressText;
			this.vendorId = vendorId;
		}

		public String getVendorName() {
			return vendorName;
		}

		public LatLng getLocation() {
			return location;
		}

		public int getVendorId() {
			return vendorId;
		}

		public String getAddressText() {
			return addressText;
		}
	}


	public class DeliveryAddressModel {

		@Expose
		@SerializedName("address")
		private String address;

		@Expose
		@SerializedName("latitude")
		private Double latitude;

		@Expose
		@SerializedName("longitude")
		private Double longitude;

		@Expose
		@SerializedName("id")
		private Integer id;

		@Expose
		@SerializedName("type")
		private String type;

		/**
		 * The location must not be null; its coordinates are copied into the Gson fields.
		 */
		public DeliveryAddressModel(String address, LatLng currentLatLng, int id, String type) {
			this.address = address;
			latitude = currentLatLng.latitude;
			longitude = currentLatLng.longitude;
			this.id = id;
			this.type = type;
		}

		public String getAddress() {
			return address;
		}

		public int getId2() {
			return id;
		}

		/**
		 * A new LatLng is built on each call; null coordinates throw on unboxing.
		 */
		public LatLng getLatLng() {
			return new LatLng(latitude, longitude);
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * Only EXPANDED and COLLAPSED restyle the bar. IDLE just restores visibility of the bottom bar
	 * and title.
	 */
	private void applyToolbarState(AppBarLayout appBarLayout, State state) {
		switch (state) {
			case EXPANDED:

				// A transparent bar while expanded lets the header show through, which is why the
				// nav icon is tinted white here.
				getSupportActionBar().a(new ColorDrawable(0));

				topBar.title.setVisibility(View.INVISIBLE);

				topBar.getLeftIcon().setSelected(true);
				topBar.getRightIcon().setAlpha(255f);
				topBar.firstIcon.setSelected(true);
				topBar.secondIcon.setSelected(true);
				topBar.firstIconLayout.setAlpha(255f);
				topBar.secondIconLayout.setAlpha(255f);

				// mutate() keeps the tint on this drawable instance instead of on a copy shared
				// with other views.
				topBar.navIcon.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				topBar.navIcon.getDrawable().setAlpha(255);
				titleView.setTextColor(titleView.getTextColors().withAlpha(255));
				bottomLayout.setAlpha(1.0f);
				amountText.setAlpha(1.0f);
				break;
			case COLLAPSED:

				getSupportActionBar().a(new ColorDrawable(Color.WHITE));
				bottomBar.setVisibility(View.GONE);
				topBar.getLeftIcon().setSelected(false);
				topBar.getRightIcon().setAlpha(255f);
				topBar.firstIcon.setSelected(false);
				topBar.secondIcon.setSelected(false);
				topBar.firstIconLayout.setAlpha(255f);
				topBar.secondIconLayout.setAlpha(255f);

				topBar.navIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.lightBlackTxtColor), PorterDuff.Mode.SRC_ATOP);
				topBar.navIcon.getDrawable().setAlpha(255);
				topBar.title.setTextColor(topBar.title.getTextColors().withAlpha(255));
				break;
			case IDLE:
				bottomBar.setVisibility(View.VISIBLE);
				topBar.title.setVisibility(View.VISIBLE);
				break;


		}
	}

	@Override
	public void onDialogDismissed() {

	}

	public void setLocation(LatLng currentLatLng) {
		this.currentLatLng = currentLatLng;
	}

	private void showRetryDialog(DialogErrorType dialogErrorType, LatLng currentLatLng, int index) {
		DialogPopup.showErrorDialog(this, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View v) {
				fetchAddressForLocation(currentLatLng, index);
			}

			@Override
			public void negativeClick(View v) {
				ActivityCompat.a(FreshActivity.this);
			}
		});
	}


	/**
	 * The app bar is collapsed without animation before the status screen opens. Nothing happens
	 * unless shouldIgnoreBack returns true.
	 */
	public void showOrderStatus(int orderId, int currentState, int type) {
		if (shouldIgnoreBack()) {
			appBarLayout.setExpanded(false, false);
			getTransactionUtils().openOrderStatusFragment(this, getMainRelativeLayout(), orderId, currentState, type);
		}
	}

	/**
	 * Returns true when a confirm dialog was shown and the caller must wait for the callback, or
	 * false when nothing was asked.
	 */
	public boolean changeCity(final int cityId, final CityChangeCallback callback) {
		if (getSubItemsList().size() > 0 && getCartItemCount() != cityId)  {
			DialogPopup.showConfirmDialog(this, "", getString(R.string.delivery_address_changed_alert), getString(R.string.yes), getString(R.string.no), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Carts are cleared before totals are recomputed and before the caller is
					// told, so the callback sees an empty cart.
					clearFreshCart();
					removeCartEntry(cityId);
					clearCart();
					getCartTotals();
					callback.onConfirm();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining reloads the saved address from prefs, replacing any in-memory
					// change.
					loadDeliveryAddress(false, true);
					callback.onDecline();
				}
			}, false, false);
			return true;
		}
		if(getCartItemCount() != cityId)
			removeCartEntry(cityId);
		return false;
	}



	public void openFeedDetail(FeedDetail feedDetail) {
		getTransactionUtils().openFeedDetailFragment(this, getMainRelativeLayout(),feedDetail);
	}

	public void setOrderViaChatData(OrderViaChatData orderViaChatData) {
		this.orderViaChatData = orderViaChatData;
	}



	/**
	 * The address goes only to the prefs key for the current app type, and a write failure is
	 * ignored, leaving the model in memory only.
	 */
	public void saveDeliveryAddress(String address, LatLng currentLatLng, int subArea, String addressText) {
		this.deliveryAddressModel = new DeliveryAddressModel(address,
				currentLatLng, subArea, addressText);

		try {
			if (getAppType() == 4) {
				Prefs.with(this).saveString("sp_menus_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			} else if (getAppType() == 8) {
				Prefs.with(this).saveString("sp_delivery_customer_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			}else if(getAppType() == 2){
				Prefs.with(this).saveString("sp_delivery_customer_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			} else {
				Prefs.with(this).saveString("sp_fresh_cart_address", gson.toJson(this.deliveryAddressModel, DeliveryAddressModel.class));
			}
		} catch (Exception e) {
		}
	}

	public static void setShouldRefreshAddress(Activity activity, boolean shouldRefreshAddreess) {
		Prefs.with(activity).saveBoolean("should_refresh_address", shouldRefreshAddreess);
	}


	/**
	 * Returns true only when the applied position is more than 50 units, as measured by
	 * MapUtils.distance, from the position held before the call. With nothing stored, "{}" parses
	 * to a model whose fields are all null.
	 */
	public boolean loadDeliveryAddress(boolean forceRefreshIfChanged, boolean forceRefresh) {
		if (deliveryAddressModel == null || forceRefresh) {
			try {
				String key = "sp_fresh_cart_address";
				if (getAppType() == 4) {
					key = "sp_menus_cart_address";
				} else if ((getAppType() == 8)
						|| (getAppType() == 2)) {
					key = "sp_delivery_customer_cart_address";
				}
				// The key must match the one saveDeliveryAddress picks for the same app type;
				// types 8 and 2 share one key.
				deliveryAddressModel = gson.fromJson(Prefs.with(this).getString(key, "{}"), DeliveryAddressModel.class);
			} catch (Exception e) {
			}
		}
		LatLng prevLatLng = getCurrentLatLng();

		// Unboxing null coordinates or a null id throws after the address may already have been
		// set; the catch stops the rest from being applied.
		try {
			if (deliveryAddressModel != null) {
				setAddress(deliveryAddressModel.getAddress());
				setLatLng(deliveryAddressModel.getLatLng());
				setSelectedIndex(deliveryAddressModel.getId2());
				setAddressText(deliveryAddressModel.getType());
				onAddressUpdated(new AddressAdded(true, forceRefreshIfChanged));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		double distance = MapUtils.distance(prevLatLng, getCurrentLatLng());
		return distance > 50;
	}

	/**
	 * Returns a visibility for the caller to apply. A non-empty message is shown; a null message
	 * falls back to the vendor timing; an empty string hides the view.
	 */
	public int bindVendorName(MenusResponse.Vendor vendor, TextView vendorName, int textColor, boolean isStoreDetails) {
		if (!TextUtils.isEmpty(vendor.getStatusMessage()) ) {
			vendorName.setText(Utils.formatText(Utils.formatText(vendor.getStatusMessage() + " ")));
			tintCompoundDrawables(vendorName, ContextCompat.getColor(this, textColor));
			return View.VISIBLE;
		}
		else if(vendor.getStatusMessage() == null){
			bindVendorTimeView(vendor, vendorName, textColor, true);
			return View.VISIBLE;
		}
		else {
			return View.GONE;
		}
	}

	public int bindRating(TextView textView, Double rating, String ratingColor, boolean isBackGroundTint, boolean iconRequired) {
		SpannableString spannableString;
		if(iconRequired) {
			spannableString = new SpannableString(getString(R.string.star_icon) + " " + rating);
		}else {
			spannableString = new SpannableString(String.valueOf(rating));
		}
		// The icon font covers only the first character, which is the star glyph when iconRequired
		// is set.
		spannableString.setSpan(new CustomTypeFaceSpan("", Fonts.iconFont(this)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		int color;
		// Only a "#RRGGBB" string of length 7 is parsed; any other form, including one with alpha,
		// falls back to green.
		if (ratingColor != null && ratingColor.startsWith("#") && ratingColor.length() == 7) {
			color = Color.parseColor(ratingColor);
		}  else {
			color = Color.GREEN;
		}
		if(isBackGroundTint){
			tintBackground(textView, color);
		}
		return color;
	}
	/**
	 * defaultColor is a color resource id, not a color value.
	 */
	public int resolveColor(String rating, Integer defaultColor) {
		if (rating != null && rating.startsWith("#") && rating.length() == 7) {
			return Color.parseColor(rating);
		} else if(defaultColor != null){
			return ContextCompat.getColor(this, defaultColor);
		}else{
			return ContextCompat.getColor(this, R.color.text_color_light);
		}
	}
	/**
	 * SRC_IN recolours the existing background while keeping its shape; a view without a
	 * background is left unchanged.
	 */
	public void tintBackground(TextView textView, int color){
		if (textView.getBackground() != null) {
			textView.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		}
	}

	/**
	 * A review set through setFeedbackReview is kept only when the call comes from feedback.
	 * getRestaurantId must not be null.
	 */
	public void updateRatingView(boolean isFromFeedback, float rating) {
		if(getVendor() != null) {
			if (!isFromFeedback) {
				review = null;
			}
			getTransactionUtils().openReviewFragment(this, fragmentContainer, getVendor().getRestaurantId().intValue(), Float.valueOf(rating));
		}
	}
	public void setFeedbackReview(FetchFeedbackResponse.Review review){
		this.review = review;
	}

	public void loadRestaurantMenu(int restaurantId, boolean animate, JSONArray itemList, LatLng pickupLatLng, int storeVendorId, String restaurantDisplayName) {
		loadRestaurantMenuWithSearch(restaurantId, animate, itemList, pickupLatLng, storeVendorId, restaurantDisplayName, null);
	}

	/**
	 * The fetcher is built only once, so its retry callback keeps the item list, pickup point,
	 * vendor id, display name and search from the first call; only the restaurant id and animate
	 * flag come from each retry.
	 */
	public void loadRestaurantMenuWithSearch(int restaurantId, boolean animate, JSONArray itemList, LatLng pickupLatLng, int storeVendorId, String restaurantDisplayName, VendorDirectSearch vendorDirectSearch) {
		if (menuFetcher == null) {
			menuFetcher = new ApiFetchRestaurantMenu(this, new ApiFetchRestaurantMenu.Callback() {
				@Override
				public void onRetry(View dialog, int retryRestaurantId, boolean retryAnimate) {
					loadRestaurantMenuWithSearch(retryRestaurantId, retryAnimate, itemList, pickupLatLng, storeVendorId, restaurantDisplayName, vendorDirectSearch);
				}

				@Override
				public void onCancel(View dialog) {

				}

				@Override
				public void onSuccess() {
				}
			});
		}
		menuFetcher.fetchMenu(restaurantId, getCurrentLatLng().latitude, getCurrentLatLng().longitude, animate, itemList, pickupLatLng, storeVendorId, restaurantDisplayName, vendorDirectSearch);
	}

	/**
	 * Method used to get and refresh cart
	 *
	 * @param cartType applicationType from where this method is called
	 * @param refresh  boolean specify cart needs to refresh or not
	 */
	private void refreshCart(String cartType, boolean refresh) {
		if (cartType.equalsIgnoreCase(Config.getFreshClientId())) {

			if (appCart == null || refresh) {
				appCart = Paper.book().read("db_fresh_cart", new AppCart());
			}
			appCart.recalculate();

		} else if (cartType.equalsIgnoreCase(Config.getMealsClientId())) {

			if (mealsCart == null || refresh) {
				mealsCart = Paper.book().read("db_meals_cart", new AppCart());
			}
			mealsCart.recalculate();

		} else if (cartType.equalsIgnoreCase(Config.getMenusClientId())) {

			if (menusCart == null || refresh) {
				menusCart = Paper.book().read("db_menus_cart", new MenusCart());
			}
		} else if (cartType.equalsIgnoreCase(Config.getDeliveryCustomerClientId())) {
			if (deliveryCart == null || refresh) {
				deliveryCart = Paper.book().read("db_delivery_customer_cart", new MenusCart());
			}
		}
	}

	/**
	 * The store being replaced is saved as the previous vendor; on the first call the new store is
	 * saved instead. vendorId must not be null.
	 */
	public void setVendor(Integer vendorId, DeliveryStore deliveryStore) {
		this.selectedId = vendorId;
		if(this.deliveryStore != null){
			savePreviousVendor(this.deliveryStore);
		}else{
			savePreviousVendor(deliveryStore);
		}

		this.deliveryStore = deliveryStore;
		Prefs.with(this).saveInt("sp_vendor_id", vendorId.intValue());
	}

	public void savePreviousVendor(DeliveryStore deliveryStore){
		Paper.book().write("db_previous_vendor", deliveryStore);
	}

	public void addItemToCart(SubItem subItem) {
		getActiveCart().addSubItem(getVendorId(), subItem);
	}

	/**
	 * The options object is changed in place. It needs "user_email" and "phone_no"; if either is
	 * missing the call throws and is caught, and checkout never opens.
	 */
	public void startRazorpayPayment(JSONObject options, boolean upiPayment) {
		final Checkout co = new Checkout();
		co.setImage(R.mipmap.ic_launcher);
		try {
			// The auth order id is not sent to checkout; sendPaymentToServer reads it from the
			// place order response instead.
			options.remove("auth_order_id");
			options.put("prefill.email", options.remove("user_email").toString());
			options.put("prefill.contact", options.remove("phone_no").toString());
			options.put("theme.color", "#FD7945");

			if (upiPayment) {
				options.put("prefill.method", "upi");
				options.put("prefill.vpa", Data.userData == null ? "" : Data.userData.getUpiId());
			} else {
				options.put("prefill.method", "");
				options.put("prefill.vpa", Data.userData == null ? "" : Data.userData.getUpiId());

			}
			Log.info(logTag, "startRazorPayPayment options=" + options);

			co.setFullScreenDisable(true);

			co.open(this, options);
		} catch (Exception e) {
			Log.error("TAG", "Error in starting Razorpay Checkout");
		}
	}

	/**
	 * Needs a place order response with an order id and an auth order id; if either is missing,
	 * the service is not started and no loading dialog appears.
	 */
	public void sendPaymentToServer(String razorpayPaymentID, String signature) {
		try {
			Pair pair = AccessTokenGenerator.getAccessTokenPair(this);
			Intent intent = new Intent(this, RazorpayCallbackService.class);
			intent.putExtra("access_token", (String) pair.first);
			intent.putExtra("razorpay_payment_id", razorpayPaymentID);
			intent.putExtra("razorpay_signature", signature);
			intent.putExtra("order_id", getPlaceOrderResponse().getOrderId().intValue());
			intent.putExtra("auth_order_id", getPlaceOrderResponse().getPaymentInfo().getAuthOrderId().intValue());
            startService(intent);
			DialogPopup.showLoadingDialog(this, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null response also deletes the stored copy, so an old order is not read back later.
	 */
	public void setPlaceOrderResponse(PlaceOrderResponse placeOrderResponse) {
		this.placeOrderResponse = placeOrderResponse;
		if (placeOrderResponse != null) {
			Paper.book().write("db_place_order_resp", placeOrderResponse);
		} else {
			Paper.book().delete("db_place_order_resp");
		}
	}

	public void setReviewsLabel(TextView reviewLabel){
		// The back arrow glyph is drawn in the icon font at 70% size after the "Reviews" text.
		SpannableString spannableString = new SpannableString(getString(R.string.back_arrow));
		spannableString.setSpan(new CustomTypeFaceSpan("", Fonts.iconFont(this)),
				0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reviewLabel.setText(R.string.reviews);
		reviewLabel.append(" ");
		reviewLabel.append(spannableString);
	}


	public void bindRatingRow(
			LinearLayout llRatingRowLayout,
			TextView tvStoreRating,
			Double rating,
			int starHalfEmptyRes,
			int starFilledRes,
			TextView tvOrderCount,
			int totalOrders) {
		bindRatingRowWithCount(llRatingRowLayout, tvStoreRating, rating, starHalfEmptyRes, starFilledRes,tvOrderCount, totalOrders, -1);

	}

	/**
	 * A color of -1 selects the default green for the stars. The order count is shown only when it
	 * is above zero.
	 */
	public void bindRatingRowWithCount(
			LinearLayout llRatingRowLayout,
			TextView tvStoreRating,
			Double rating,
			int starHalfEmptyRes,
			int starFilledRes,
			TextView tvOrderCount,
			int totalOrders, int color) {
		// 0. fallback
		if (rating == null) {
			rating = 0d;
		}
		// 1- reinitialize layout
		llRatingRowLayout.removeAllViews();

		// 2- Add the rating text view
		if (tvStoreRating != null) {
			llRatingRowLayout.addView(tvStoreRating);
			tvStoreRating.setText(String.valueOf(rating));
		}

		// 3- Add star icons
		drawStars(llRatingRowLayout, rating, starHalfEmptyRes, starFilledRes, color);

		// 4- Add order count text view
		if (tvOrderCount != null) {
			llRatingRowLayout.addView(tvOrderCount);
			tvOrderCount.setText(totalOrders>0?"(" + totalOrders + ")":"");
		}
	}

	public void clearRatingRow(
			LinearLayout llRatingRowLayout,
			TextView tvStoreRating,
			TextView tvOrderCount) {
		// 1- reinitialize layout
		llRatingRowLayout.removeAllViews();

		// 2- Clear the rating text
		tvStoreRating.setText("");

		// 3- Clear the order count text
		if (tvOrderCount != null) {
			tvOrderCount.setText("");
		}
	}

	public void drawStars(
			LinearLayout llRatingRowLayout,
			Double rating,
			int starHalfEmptyRes,
			int starFilledRes, int color) {
		// 1- Draw 5 icons as per the rating value (0-5)
		// 1.1- Draw filled icons equal to integral part of rating
		// 1.2- Draw intermediate half/empty star for fractional part
		// 1.3- Draw empty icons to mark rating out of 5
		int filledStars = rating.intValue();
		// An untinted filled icon stands for an empty star and a tinted one for a full star. For
		// example, 3.76 gives three tinted stars, then a fraction of 0.8 that tints the fourth,
		// then one untinted star.
		for (int i = 0; i < 5; i++) {
			ImageView ivStarIcon = new ImageView(FreshActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.dp_11), getResources().getDimensionPixelSize(R.dimen.dp_11));
			if (i == 0) {
				params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_5), 0, 0, 0);
				params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_5));
				params.setMarginEnd(0);
			} else {
				params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_1), 0, 0, 0);
				params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_1));
				params.setMarginEnd(0);
			}
			int stroColor = color != -1? color : ContextCompat.getColor(FreshActivity.this, R.color.green_delivery_stores);
			if (i < filledStars) {
				ivStarIcon.setImageResource(starFilledRes);
				ivStarIcon.setColorFilter(new PorterDuffColorFilter(stroColor, PorterDuff.Mode.SRC_IN));
			} else if (i == filledStars) {
				// fractional part rounded to one decimal: below 0.3 empty, below 0.8 half, else filled
				final double fractionalValue = 1.0 * Math.round(10 * (rating - Math.floor(rating))) / 10;

				if (fractionalValue < 0.3) {
					ivStarIcon.setImageResource(starFilledRes);
				} else if (fractionalValue < 0.8) {
					ivStarIcon.setImageResource(starHalfEmptyRes);
				} else {
					ivStarIcon.setImageResource(starFilledRes);
					ivStarIcon.setColorFilter(new PorterDuffColorFilter(stroColor, PorterDuff.Mode.SRC_IN));
				}

			} else {
				ivStarIcon.setImageResource(starFilledRes);
			}
			llRatingRowLayout.addView(ivStarIcon, params);
		}
	}


	public void onAppResume() {

	}

	private void noOp() {

	}

	public void setCategory(MenusResponse.Category category) {
		this.selectedCategory = category;
	}


	/**
	 * This can only hide the FAB (8 is View.GONE), never show it. With no current fragment it
	 * stays as it is.
	 */
	public void updateOfferingsVisibility(OfferingsVisibilityResponse.OfferingsVisibilityData offeringsDataResponse) {
			if (offeringsDataResponse != null && fabView != null) {
				if(fabView.applyOfferingsVisibility(offeringsDataResponse)){
					// The menu list is refreshed only when applying the visibility data reports a
					// change.
					if(menuBar != null && menuBar.getMenuAdapter() != null){
						menuBar.getMenuAdapter().notifyDataSetChanged();
					}
				}
				boolean shouldShowFab = (getCurrentFragment() == null)? true :

                        isTestMode() ? (((getCurrentFragment() instanceof MenusFragment)) && !(getMenusFragment().shouldHideFab())) :
						(((getCurrentFragment() instanceof MealFragment)) || (getCurrentFragment() instanceof MenusFragment)
                        || (getCurrentFragment() instanceof FreshFragment) || (getCurrentFragment() instanceof AnywhereHomeFragment)
                        || (getCurrentFragment() instanceof ProsHomeFragment));

				if(!shouldShowFab){
					fabView.setFabVisibility(8);
				}
			}
	}

	public void setVendorDirectSearch(VendorDirectSearch vendorSearch) {
		this.vendorSearch = vendorSearch;
	}

	public void setSelectedItem(Item selectedItem) {
		this.selectedItem = selectedItem;
	}




	/**
	 * The app bar is collapsed without animation before the detail screen is shown.
	 */
	public void openItemDetail(int position, Item item){
		setSelectedItem(item);
		appBarLayout.setExpanded(false, false);
		getTransactionUtils().openItemDetailFragment(this, getMainRelativeLayout(), position);
	}
}
