package com.mimevo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.FreshWalletBalanceLowDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;

import production.momo.customer.R;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
		FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback,
		MenusCartItemsAdapter.Callback {

	private RecyclerView vehiclesRecyclerView;
	private View rootView;
	private ImageView headerIcon;
	private FreshActivity activity;
	private VehicleTypeAdapterMenus vehicleTypeAdapter;
	private ImageView arrowIcon;
	private List<UserCheckoutResponse.VehiclesList> vehiclesList;
	private TextView addressTagText;
	private int vehicleType;
	private TextView addressText;
	private TextView addAddressText;
	private RelativeLayout layoutCoupon;
	private RelativeLayout couponLayout;
	private OrderCompletDialog orderCompleteDialog;
	private RelativeLayout mobikwikOption;
	private RelativeLayout iciciOption;
	private RelativeLayout freechargeOption;
	private RelativeLayout mivevexPayOption;
	private RelativeLayout cashOption;
	private LinearLayout llCartContainer;
	private ImageView backIcon;
	private TextView minOrderText;
	private ImageView cartIcon;
	private ImageView editIcon;
	private int cartItemCount;
	private ImageView infoIcon;
	private HashMap<String, String> checkoutParams;
	private ImageView cashRadio;
	private int checkoutType;
	private ImageView razorPayRadio;
	private ImageView couponIcon;
	private TextView cartItemsText;
	private RelativeLayout.LayoutParams sliderLayoutParams;
	private TextView subtotalText;
	private CheckoutPriceMismatchDialog priceMismatchDialog;
	public ArrayList<SubItem> subItems;
	private RelativeLayout addressLayout;
	private TextView discountText;
	private RelativeLayout bottomLayout;
	private RelativeLayout razorPayOption;
	private Tax tax;
	private RelativeLayout rlWalletContainer;
	private CheckoutChargesAdapter chargesAdapter;
	private TextView deliveryText;
	private MenusCartItemsAdapter menusCartAdapter;
	private TextView grandTotalText;
	private LinearLayout customerInfoLayout;
	private ImageView closeIcon;
	private TextView vendorNameText;
	private PromoCouponsRecyclerAdapter promoCouponsAdapter;
	private TextView vendorInfoText;
	private TextView addressTypeText;
	private EditText editText;
	private TextView couponStatusText;
	private NonScrollListView cartListView;
	private FreshCartItemsAdapter freshCartAdapter;
	private LinearLayout footerLayout;
	private RecyclerView itemsRecyclerView;
	private LinearLayout layoutVehicles;
	private TextView vehiclesLabelText;
	private double couponDiscount = 0.0;
	private boolean orderPlaced = false;
	private boolean cartModified = false;
	/**
	 * Marker for "no coupon applied", with id -1. It is set after an order and when an offer is
	 * removed.
	 */
	private PromoCoupon noCoupon = new CouponInfo(-1, "");
	private SubscriptionData.Subscription subscription = null;
	private ArrayList<Item> menuItems = new ArrayList<>();
	private String isCouponsVisible = "";
	private String isWalletVisible = "";
	private int selectedVehiclePosition = -1;
	private boolean vehiclesViewEnabled = false;
	private int vehicleAdapterSetCount = 0;

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The payment option is stored before onResume runs, so the rebuilt views read the
			// current choice.
			activity.setPaymentOption(getCurrentPaymentOption());
			onResume();
		}
	};

	private boolean isProcessing = false;

	@Override
	public void onSubscriptionRemoved() {
		subscription = null;
		fetchCheckoutWithoutReferral(subscription, false);
	}

	@Override
	public boolean canAddItem(int position, SubItem su) {
		return activity.canAddSubItem(position, su);
	}

	@Override
	public void onClearCartClicked(int position, SubItem su) {
		activity.clearAllCarts();
	}

	@Override
	public void onMinusClicked(int position, SubItem su) {
		// Logged only on the first change. A change made first through onItemCountChanged also
		// sets the flag, so this event is then skipped.
		if (!cartModified) {
			GAUtils.event(activity.getServiceLabel(), "Checkout ", "Cart Item Modified ");
		}
		editText.clearFocus();

		activity.setCartChanged(true);
		cartModified = true;

		// The emptied item is taken out of the local list before the cart update. That way
		// handleEmptyCart and the summary see the list without it.
		if (su.getSubItemQuantitySelected() == 0) {
			subItems.remove(position);
		}

		activity.addItemToCart(su);

		handleEmptyCart();

		refreshPaymentSummary();

		// A fresh server checkout is fetched only for checkout type 2 when the
		// refresh-on-cart-change setting is 1. Otherwise subscription or promo is re-applied
		// locally, and nothing happens for an empty cart.
		if (subItems.size() > 0
				&& checkoutType == 2 && activity.getProductsResponse().getCheckoutSettings().getRefreshOnCartChange() == 1) {
			fetchCheckoutWithoutReferral(subscription, false);
		} else if (subItems.size() > 0) {
			// The promo is tried only when no subscription was applied.
			if (!applySubscriptionIfAny()) {
				applyPromoIfEligible();
			}

		}

		GAUtils.event(activity.getServiceLabel(), "Checkout ", "Cart Item Decreased ");
	}

	@Override
	public void onItemCountChanged(int position, int tableOrderId) {
		editText.clearFocus();

		cartModified = true;

		refreshPaymentSummary();

		if (!applySubscriptionIfAny()) {
			applyPromoIfEligible();
		}
	}



	/**
	 * Shown only when the label is enabled, the flag is true and the app type is 8.
	 */
	private void setMinOrderVisibility(boolean menusResponse) {
		if (activity.isMinOrderLabelEnabled() && menusResponse && activity.getAppType() == 8) {
			minOrderText.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.labelOrMinOrder).setVisibility(View.VISIBLE);
		} else {
			minOrderText.setVisibility(View.GONE);
			rootView.findViewById(R.id.labelOrMinOrder).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs once a place-order call succeeds. The refresh receiver is unregistered first because it
	 * calls onResume, which would rebuild checkout for a cart this method is about to reset. The
	 * dialog is shown before resetCartForType, and analytics are logged last with the checkout
	 * params still held.
	 */
	private void onOrderPlaced(PlaceOrderResponse placeOrderResponse) {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
		orderPlaced = true;
		activity.setOrderJustPlaced(true);

		activity.setSelectedMenusCategory((MenusResponse.Category) null);
		Prefs.with(activity).save("checkBalanceLastTime", 0L);

		activity.updateCartsAfterOrder();

		// Stored promotions are replaced only when the response has a non-empty coupon list.
		if ((placeOrderResponse.getPromotions() != null)
				&& (placeOrderResponse.getPromotions().getPromoCoupons() != null)
				&& (placeOrderResponse.getPromotions().getPromoCoupons().size() > 0)) {
			Data.userData.getPromotionsData().setPromoCoupons((placeOrderResponse.getPromotions().getPromoCoupons()));
			Data.couponsData
					.setPromoTitle(placeOrderResponse.getPromotions().getPromoTitle());
			Data.couponsData
					.setPromoSubtitle(placeOrderResponse.getPromotions().getPromoSubtitle());
		}
		String vendorName = "";
		if (isMenusOrDeliveryOpen() && activity.getVendor() != null ) {
			vendorName = activity.getVendor().getName();
		}

		placeOrderResponse.setSlot(activity.getSlot());
		placeOrderResponse.setVendorName(vendorName);

		if(placeOrderResponse.getReferralPopupContent() == null ){
			orderCompleteDialog = new FreshOrderCompleteDialog(activity,
					new FreshOrderCompleteDialog.Callback() {
						@Override
						public void onDismiss() {
							activity.resetDeliveryState();
						}
					});
		}else {
			orderCompleteDialog = new OrderCompleteReferralDialog(activity, new OrderCompleteReferralDialog.Callback() {
				@Override
				public void onDismiss() {
					activity.resetDeliveryState();
				}

				@Override
				public void onCancel() {
					activity.resetDeliveryState();
				}
			});
		}

		showOrderCompleteDialog(placeOrderResponse, checkoutType, activity, orderCompleteDialog);
		activity.resetCartForType(activity.getAppType());


		activity.setPromoCoupon(noCoupon);


		logPurchaseAnalytics(placeOrderResponse);
		logPurchaseBundle(checkoutParams, placeOrderResponse);
	}

	/**
	 * Syncs local sub items with the server's cart lines. A sub item stays only if the server
	 * returns a line for it with stock >= 0 and quantity > 0; otherwise it is dropped. Example:
	 * with cart [A, B, C] and B missing from the response, B is removed, i drops back to 0 and
	 * then steps to 1, so C is still checked.
	 */
	private void updateCartItems(UserCheckoutResponse checkoutResponse) {
		if (checkoutResponse.getCartItems() != null) {
			boolean refresh = false;
			for (int i = 0; i < subItems.size(); i++) {
				SubItem su = subItems.get(i);
				// This holds only the sub item id. It finds the line through CartItem's own
				// equality.
				UserCheckoutResponse.CartItem dummy = checkoutResponse.new CartItem(su.getSubItemId());
				int index = checkoutResponse.getCartItems().indexOf(dummy);
				if (index > -1) {
					// Removing the matched line means each server line pairs with at most one sub
					// item. The response list then keeps only lines with no local match.
					UserCheckoutResponse.CartItem item = checkoutResponse.getCartItems().remove(index);


					if (item.getStock() >= 0 && item.getQuantity() > 0) {
						// Once refresh is true it stays true. Any price, quantity, name or unit
						// change makes the cart and its adapter update once after the loop.
						if (refresh || !su.getPrice().equals(item.getPrice())
								|| !su.getSubItemQuantitySelected().equals(item.getQuantity())
								|| !su.getSubItemName().equalsIgnoreCase(item.getSubItemName())
								|| !su.getBaseUnit().equalsIgnoreCase(item.getBaseUnit())) {
							refresh = true;
						}

						su.setSubItemQuantitySelected(item.getQuantity());
						su.setSubItemName(item.getSubItemName());
						su.setBaseUnit(item.getBaseUnit());
						su.setPrice(item.getPrice());
					}else {
						subItems.remove(i);
						i--;
						refresh = true;
					}
				}else {
					subItems.remove(i);
					i--;
					refresh = true;
				}
			}

			if (refresh) {
				activity.updateCartFromSubItems(subItems);
				freshCartAdapter.notifyDataSetChanged();

				activity.setCartChanged(true);
			}
		}

			updateAddOnSection(checkoutResponse);

	}

	/**
	 * The dialog is created once and reused, with the listener set again on each show. Proceed
	 * places the order again, and cancel does nothing.
	 */
	public void showPriceMismatchDialog() {
		if (priceMismatchDialog == null) {
			priceMismatchDialog = CheckoutPriceMismatchDialog.init(activity);
		}
		priceMismatchDialog.setData(new CheckoutPriceMismatchDialog.CheckoutPriceMismatchDialogListener() {
			@Override
			public void onProceed() {
				onPlaceOrderClicked();
			}

			@Override
			public void onCancel() {

			}
		}, freshCartAdapter, chargesAdapter, cartItemCount);
		priceMismatchDialog.show();
	}

	/**
	 * Sums the coupon discount and, when asked, the cashback amount. Cashback counts only if it is
	 * enabled for the user and the response has cashback text. It is cut to an int, so 12.75 adds
	 * 12.
	 */
	private double getPayableAmount(boolean includeWalletBalance) {
		double payableAmount = couponDiscount;
		if (includeWalletBalance){
			if (!Data.userData.isCashbackDisabled()) {
				if(activity.getUserCheckoutResponse()!=null && activity.getUserCheckoutResponse().getCashback()!=null
						&& activity.getUserCheckoutResponse().getCashback().getText()!=null){
					payableAmount = payableAmount
							+ Double.valueOf(activity.getUserCheckoutResponse().getCashback().getAmount().intValue());
				}
			}
		}

		return payableAmount;
	}

	public void updateAddressView() {
		try {
			// The checkout response is re-applied only when no address text is set. Failures are
			// only logged so the address header still updates.
			if(TextUtils.isEmpty(activity.getSearchQuery2())) {
				onCheckoutResponse(activity.getUserCheckoutResponse());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		headerIcon.setImageResource(R.drawable.ic_loc_other);
		headerIcon.setPaddingRelative(0,0,0,0);

		addressTagText.setVisibility(View.GONE);
		addressText.setTextColor(activity.getResources().getColor(R.color.text_color));
		if (isAddressMissing()
				|| TextUtils.isEmpty(activity.getSearchQuery2())) {
			addressText.setText(activity.getResources().getString(R.string.add_address));

			headerIcon.setImageResource(R.drawable.ic_exclamation_address);
			// mutate() keeps this red tint off other users of the same drawable. The else branch
			// swaps in a new drawable, which drops the tint.
			arrowIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, R.color.red_alert_no_address), PorterDuff.Mode.SRC_ATOP);

			int dpOf2 = activity.getResources().getDimensionPixelSize(R.dimen.dp_2);
			headerIcon.setPaddingRelative(dpOf2,dpOf2,dpOf2,dpOf2);
			addressText.setVisibility(View.GONE);
			addAddressText.setVisibility(View.VISIBLE);
		} else {
			addressText.setVisibility(View.VISIBLE);
			addAddressText.setVisibility(View.GONE);
			arrowIcon.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_back_pay_selector));
			arrowIcon.setVisibility(View.VISIBLE);

			addressText.setText(activity.getSearchQuery2());
			checkHomeUtil();
			headerIcon.setImageResource(R.drawable.ic_loc_other);
			if (!TextUtils.isEmpty(activity.getAddressType())) {
				addressTagText.setVisibility(View.VISIBLE);
				addressText.setTextColor(activity.getResources().getColor(R.color.text_color_light));
				if (activity.getAddressType().equalsIgnoreCase(activity.getString(R.string.home))) {
					headerIcon.setImageResource(R.drawable.ic_home);
					addressTagText.setText(activity.getString(R.string.home));
				} else if (activity.getAddressType().equalsIgnoreCase(activity.getString(R.string.work))) {
					headerIcon.setImageResource(R.drawable.ic_work);
					addressTagText.setText(activity.getString(R.string.work));
				} else {
					headerIcon.setImageResource(R.drawable.ic_loc_other);
					addressTagText.setText(activity.getAddressType());
				}
			}
		}
	}

	/**
	 * Every option is made visible first, so moving from a restricted mode brings back what it
	 * hid. CASH hides online wallets, coupons and the items list. ONLINE hides only cash. Any
	 * other value leaves everything visible.
	 */
	private void setPaymentViews(int applicablePaymentViews) {
		cashOption.setVisibility(View.VISIBLE);
		layoutCoupon.setVisibility(View.VISIBLE);
		couponLayout.setVisibility(View.VISIBLE);

		mobikwikOption.setVisibility(View.VISIBLE);
		freechargeOption.setVisibility(View.VISIBLE);
		mivevexPayOption.setVisibility(View.VISIBLE);
		razorPayOption.setVisibility(View.VISIBLE);
		rlWalletContainer.setVisibility(View.VISIBLE);
		iciciOption.setVisibility(View.VISIBLE);
		itemsRecyclerView.setVisibility(View.VISIBLE);

		if (applicablePaymentViews == ApplicablePaymentMode.CASH.getOrdinal()) {
			layoutCoupon.setVisibility(View.GONE);

			mobikwikOption.setVisibility(View.GONE);
			freechargeOption.setVisibility(View.GONE);
			mivevexPayOption.setVisibility(View.GONE);
			razorPayOption.setVisibility(View.GONE);
			rlWalletContainer.setVisibility(View.GONE);
			iciciOption.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			itemsRecyclerView.setVisibility(View.GONE);
		} else if (applicablePaymentViews == ApplicablePaymentMode.ONLINE.getOrdinal()) {
			cashOption.setVisibility(View.GONE);
		}
	}


	/**
	 * Each adapter is built once. Later responses don't change the cart message or extra info it
	 * was given. Menus and delivery use menuItems, other types use subItems.
	 */
	private void setupCartAdapter(UserCheckoutResponse checkoutResponse) {
		if(isMenusOrDeliveryOpen()){
			if (menusCartAdapter == null) {
				menusCartAdapter = new MenusCartItemsAdapter(activity, menuItems, true, this, checkoutResponse.getCartMessage(), checkoutResponse.getCartExtraInfo());
				cartListView.setAdapter(menusCartAdapter);

			}
		}else {
			if (freshCartAdapter == null) {
				freshCartAdapter = new FreshCartItemsAdapter(activity,
						subItems, true, this, this, checkoutResponse.getCartMessage(), checkoutResponse.getCartExtraInfo());
				cartListView.setAdapter(freshCartAdapter);
			}
		}


	}

	public void removeAppliedOffer() {
		activity.setPromoCoupon(noCoupon);
		refreshCouponViews();
		refreshPaymentOptions();
		promoCouponsAdapter.notifyDataSetChanged();
		Utils.showToast((Context) activity, activity.getString(R.string.offer_removed_alert));
	}

	/**
	 * The adapter is built from the first list only, and setAdapter runs once. Later calls go
	 * through updateList.
	 */
	public void setVehicles(List<UserCheckoutResponse.VehiclesList> list) {
		vehiclesList = list;
		// pick the vehicle flagged as default, else the first one
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsDefault() != null && list.get(i).getIsDefault().intValue() == 1) {
				selectedVehiclePosition = i;
				break;
			}
			// Runs for each non-default entry before the break, so with no default the first entry
			// is chosen. An empty list leaves the earlier position.
			selectedVehiclePosition = 0;
		}
		if (!list.isEmpty()) {
			vehicleType = vehiclesList.get(selectedVehiclePosition).getVehicleType();
		}
		if (vehiclesList != null && !vehiclesList.isEmpty()) {
			if (vehicleTypeAdapter == null) {
				vehicleTypeAdapter = new VehicleTypeAdapterMenus(activity, vehiclesList, selectedVehiclePosition,
						new VehicleTypeAdapterMenus.OnItemSelectedListener() {
							@Override
							public void onItemSelected(UserCheckoutResponse.VehiclesList vehicle, int position) {
								selectedVehiclePosition = position;
								vehicleType = vehiclesList.get(selectedVehiclePosition).getVehicleType();
								fetchCheckoutWithoutReferral(subscription, false);
							}
						});
			}
			if (vehiclesViewEnabled) {
				if (vehicleAdapterSetCount == 0) {
					layoutVehicles.setVisibility(View.VISIBLE);
					vehiclesRecyclerView.setVisibility(View.VISIBLE);
					vehiclesRecyclerView.setAdapter(vehicleTypeAdapter);
					vehicleAdapterSetCount++;
				} else {
					vehiclesRecyclerView.setVisibility(View.VISIBLE);
					vehicleTypeAdapter.updateList(vehiclesList);
				}
			}
			// This runs after the block above and decides the final visibility. Vehicles show only
			// with more than one entry and the resource flag set.
			if (vehiclesList.size() > 1 && getResources().getBoolean(R.bool.vehicle_list_menus)) {
				layoutVehicles.setVisibility(View.VISIBLE);
				vehiclesRecyclerView.setVisibility(View.VISIBLE);
				vehiclesLabelText.setVisibility(View.VISIBLE);
			} else {
				layoutVehicles.setVisibility(View.GONE);
				vehiclesRecyclerView.setVisibility(View.GONE);
				vehiclesLabelText.setVisibility(View.GONE);
			}
		} else {
			vehiclesLabelText.setVisibility(View.GONE);
			layoutVehicles.setVisibility(View.GONE);
			vehiclesRecyclerView.setVisibility(View.GONE);
		}
		// Posted so it runs after the RecyclerView has its adapter and layout.
		vehiclesRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				vehiclesRecyclerView.i(selectedVehiclePosition);
			}
		});
	}

	private void updateCustomerInfo(String info) {
		if (isMenusOrDeliveryOpen() && activity.getVendor() != null) {
			customerInfoLayout.setVisibility(View.VISIBLE);
			vendorNameText.setText(activity.getVendor().getName());
			if (TextUtils.isEmpty(info)) {
				vendorInfoText.setText(activity.getVendor().getAddress());
			} else {
				vendorInfoText.setText(info);
			}
		} else {
			customerInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Flags other than complete and failed are ignored. A parse error shows the connection-lost
	 * message.
	 */
	public void onActionResponse(JSONObject jObj) {
		try {
			int flag = jObj.getInt("flag");
			String message = JSONParser.getServerMessage(jObj);
			if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
				onCheckoutResponse(activity.getCheckoutData());
				onActionComplete();
			} else if (flag == ApiResponseFlags.ACTION_FAILED.getOrdinal()) {
				DialogPopup.alertPopup(activity, "", message);
				onActionFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogPopup.alertPopup(activity, "",
					activity.getString(R.string.connection_lost_please_try_again));
		}
	}

	private void checkWalletBalanceAndProceed(final PaymentOption paymentOption) {
		try {
			FreshWalletBalanceLowDialog.Callback callback = new FreshWalletBalanceLowDialog.Callback() {
				@Override
				public void onProceed() {
					proceedWithPaymentOption(paymentOption);
				}

				@Override
				public void onCancel() {

				}
			};
			if (paymentOption == PaymentOption.PAYTM && Data.userData.getPaytmEnabled() == 1) {
				// Both the balance and the rounded-up payable are ceiled. Example: balance 40.3
				// and remaining payable 99.2 give ceil(40.3 - 100) = -59 before formatting. The
				// dialog appears whenever the wallet matches and is enabled. The user can still
				// proceed from it.
				String amount = Utils.getMoneyDecimalFormat().format(Math.ceil(Data.userData.getPaytmBalance() - Math.ceil(getRemainingPayable())));
				new FreshWalletBalanceLowDialog(activity, callback)
						.show(R.string.dont_have_enough_paytm_balance, amount, isCouponsVisible, isWalletVisible,
								R.drawable.ic_paytm_big);
			} else if (paymentOption == PaymentOption.MOBIKWIK && Data.userData.getMobikwikEnabled() == 1) {
				String amount = Utils.getMoneyDecimalFormat().format(Math.ceil(Data.userData.getMobikwikBalance() - Math.ceil(getRemainingPayable())));
				new FreshWalletBalanceLowDialog(activity, callback)
						.show(R.string.dont_have_enough_mobikwik_balance, amount, isCouponsVisible, isWalletVisible,
								R.drawable.ic_mobikwik_big);
			} else if (paymentOption == PaymentOption.FREECHARGE && Data.userData.getFreeChargeEnabled() == 1) {
				String amount = Utils.getMoneyDecimalFormat().format(Math.ceil(Data.userData.getFreeChargeBalance() - Math.ceil(getRemainingPayable())));
				new FreshWalletBalanceLowDialog(activity, callback)
						.show(R.string.dont_have_enough_freecharge_balance, amount, isCouponsVisible, isWalletVisible,
								R.drawable.ic_freecharge_big);
			} else {
				proceedWithPaymentOption(paymentOption);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds to the given list and never clears it, so passing a list that is already filled
	 * duplicates items. Items with quantity > 0 are collected. A category's subcategories are used
	 * instead of its direct items when both exist.
	 */
	public static ArrayList<Item> getCartItems(FreshActivity activity, ArrayList<Item> items) {
		if (items == null) {
			items = new ArrayList<>();
		}
		if (activity.getMenuProductsResponse().getCategories() != null) {
			for (Category category : activity.getMenuProductsResponse().getCategories()) {
				if (category.getSubcategories() != null) {
					for (Subcategory subcategory : category.getSubcategories()) {
						for (Item item : subcategory.getItems()) {
							if (item.getQuantity().intValue() > 0) {
								items.add(item);
							}
						}
					}
				} else if (category.getItems() != null) {
					for (Item item : category.getItems()) {
						if (item.getQuantity().intValue() > 0) {
							items.add(item);
						}
					}
				}
			}
		}
		return items;
	}


}
