package com.mimevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.mivevex.pay.activities.MainActivity;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.menus.CustomizeItemSelected;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;

import production.momo.customer.R;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction
, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	private FreshActivity activity;

	LinearLayout linearLayoutMain;

	/**
	 * Formats amounts with no decimal places. Callers take the ceiling first, so the result is
	 * already a whole number.
	 */
	private DecimalFormat amountFormat = new DecimalFormat("#");
	private boolean dataLoaded = false;
	private int checkoutType;

	RelativeLayout relativeLayoutSlider;
	TextView tvSlide;
	ImageView imageViewArrow;
	private ImageView imageViewCheckout;
	private RecyclerView recyclerViewSlot;
	private RelativeLayout.LayoutParams sliderLayoutParams;
	private long animationDuration = 150L;
	private MenusCartItemsAdapter menusCartAdapter;
	private SubscriptionData.Subscription subscription = null;
	HashMap<String, Object> analyticsParams = new HashMap<>();


	/**
	 * Moves the slider label from startPosX to endPosX. With fillAfter off, the view snaps back
	 * when the animation ends, so the end listener makes the position stick by writing endPosX
	 * into the layout margins. The label stays disabled until then, so it cannot be dragged again
	 * while moving.
	 */
	private void animateSlide(final int startPosX, final float endPosX) {
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, endPosX - startPosX,
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f);
		animation.setDuration(animationDuration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				activity.tvSlide.clearAnimation();
				sliderLayoutParams.leftMargin = (int)endPosX;
				// Both the left margin and the start margin are set, so the end position holds in
				// left-to-right and right-to-left layouts.
				sliderLayoutParams.setMarginStart((int) endPosX);
				activity.relativeLayoutSlider.updateViewLayout(activity.tvSlide, sliderLayoutParams);
				activity.tvSlide.setEnabled(true);
			}
		});
		// Cancels any slide still running before the new one starts, so two animations never fight
		// over the same view.
		activity.tvSlide.clearAnimation();
		activity.tvSlide.setEnabled(false);
		activity.tvSlide.startAnimation(animation);
	}

	@Override
	public PromoCoupon getSelectedCoupon() {
		return activity.getPromoCoupon();
	}

	/**
	 * Pops up to three screens: the vendor menu if present, then merchant info if present, then
	 * this checkout. With showCart true, the reorder cart is cleared and a pending state is set
	 * before each pop.
	 */
	private void resetCheckout(boolean showCart){
		if(showCart) {
			activity.clearReorderCart(activity.getAppType());
		}
		if(activity.getVendorMenuFragment() != null) {
			if(showCart){
				activity.setPendingState(true);
			}
			activity.performBackPressed(false);
		}
		if(activity.getMerchantInfoFragment() != null) {
			if(showCart){
				activity.setPendingState(true);
			}
			activity.performBackPressed(false);
		}
		if(showCart){
			activity.setPendingState(true);
		}
		activity.performBackPressed(false);
	}

	/**
	 * Shifts a touch position so the slider is centred on it. For example, posX 300 with a slider
	 * width of 100 gives 250.
	 */
	private float offsetForCenter(float posX) {
		return posX - getSliderWidth() / 2f;
	}

	/**
	 * Adds one JSON entry per selected variant, not per item, so items with no selection add
	 * nothing. The "customisations" key is left out when there are none. A failure drops only that
	 * one entry.
	 */
	private void appendItemsJson(List<Item> items, JSONArray jsonArray) {
		for(Item item : items) {
			if (item.getItemSelectedList().size() > 0) {
				for (ItemSelected itemSelected : item.getItemSelectedList()) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("item_id", itemSelected.getItemId());
						jsonObject.put("quantity", itemSelected.getQuantity());
						jsonObject.put("key_notes", itemSelected.getNotes());
						JSONArray jsonArrayCustomisations = new JSONArray();
						for (CustomizeItemSelected customizeItemSelected : itemSelected.getCustomizeItemSelectedList()) {
							JSONObject jsonObjectCustomisation = new JSONObject();
							jsonObjectCustomisation.put("id", customizeItemSelected.getCustomizeId());
							JSONArray jsonArrayOptions = new JSONArray();
							for (Integer optionId : customizeItemSelected.getCustomizeOptions()) {
								JSONObject jsonObjectOption = new JSONObject();
								jsonObjectOption.put("id", optionId);
								jsonArrayOptions.put(jsonObjectOption);
							}
							jsonObjectCustomisation.put("options", jsonArrayOptions);
							jsonArrayCustomisations.put(jsonObjectCustomisation);
						}
						if(jsonArrayCustomisations.length()>0) {
							jsonObject.put("customisations", jsonArrayCustomisations);
						}

						jsonArray.put(jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void showClearCartDialog(String message) {
		DialogPopup.showTwoButtonDialog(activity, "", message, activity.getString(R.string.change), activity.getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetCheckout(true);
				Utils.showToast(activity, activity.getString(R.string.your_cart_has_been_cleared));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Back" keeps the cart. If the delivery address reloads, checkout is fetched
				// again; otherwise the screens are popped without clearing the cart.
				if (activity.loadDeliveryAddress(true, true)) {
					dataLoaded = true;
					fetchCheckoutWithoutReferral(subscription, false);
				} else {
					resetCheckout(false);
				}
			}
		}, false, false);
	}

	private void logPurchaseBundle(HashMap<String, String> paramsMap, PlaceOrderResponse response) {
		try {
			Bundle parameters = new Bundle();
			if (paramsMap != null) {
				for (String key : paramsMap.keySet()) {
					parameters.putString(key, paramsMap.get(key));
				}
			}
			// Written after the copied params, so these keys overwrite any of the same name in
			// paramsMap.
			parameters.putString("order_id", String.valueOf(response.getOrderId()));
			parameters.putString("amount", String.valueOf(response.getAmount()));
			// Only checkoutType 1, 2, 4 and 8 set product_type; any other value leaves it out.
			if (checkoutType == 4) {
				parameters.putString("product_type", "Menus");
			} else if (checkoutType == 2) {
				parameters.putString("product_type", "Meals");
			} else if (checkoutType == 8) {
				parameters.putString("product_type", "Delivery Customer");
			} else if (checkoutType == 1) {
				parameters.putString("product_type", "Fresh");
			}

			MyApplication.getInstance().getAppEventsLogger()
					.logPurchase(BigDecimal.valueOf(response.getAmount()), Currency.getInstance(getString(R.string.currency_code)), parameters);
			Log.i("FreshCheckout>>>>>>>>", "fb logPurchase bundle>" + parameters.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showErrorDialog(DialogErrorType dialogErrorType, final int option){
		DialogPopup.showErrorDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View v) {
				// Only option 1 retries the order on the positive button; any other option just
				// closes the dialog.
				if(option == 1){
					placeOrder2();
				}
			}

			@Override
			public void negativeClick(View v) {}
		});
	}

	/**
	 * checkoutType is unboxed by the comparisons, so it must not be null. The slot must be
	 * non-null unless checkoutType is 4 or 8, because only those skip the slot text.
	 */
	public static void showOrderCompleteDialog(PlaceOrderResponse placeOrderResponse, Integer checkoutType,
											   FreshActivity activity, OrderCompletDialog orderCompletDialog){
		Slot slot = placeOrderResponse.getSlot();
		String message = placeOrderResponse.getMessage();


		String slotStartDate = "";
		String slotAddress = "";
		boolean hasSlot = false;
		int productType = ProductType.FRESH.getOrdinal();
		if(checkoutType == 2) {
			productType = ProductType.MEALS.getOrdinal();
		} else if(checkoutType == 4) {
			productType = ProductType.MENUS.getOrdinal();
		} else if(checkoutType == 8) {
			productType = ProductType.DELIVERY_CUSTOMER.getOrdinal();
		} else {
			productType = ProductType.FRESH.getOrdinal();
		}
		if(checkoutType != 4 && checkoutType != 8){
			slotStartDate = DateOperations.formatTime(slot.getStartTime(), false)
					+ " - " + DateOperations.formatTime(slot.getEndTime(), false);
			slotAddress = slot.getDayName();
			hasSlot = true;
		}


		// The dialog only opens when its type matches the branch: FreshOrderCompleteDialog without
		// referral content, OrderCompleteReferralDialog with it. On a mismatch nothing is shown,
		// but the screen view is still tracked.
		if (placeOrderResponse.getReferralPopupContent() == null) {
			if(orderCompletDialog instanceof FreshOrderCompleteDialog){
				((FreshOrderCompleteDialog)orderCompletDialog).show(String.valueOf(placeOrderResponse.getOrderId()), slotStartDate, slotAddress, hasSlot,
						message, placeOrderResponse, checkoutType, "");
			}
			GAUtils.trackScreenView(productType+"Order Placed ");
		} else {
			if(orderCompletDialog instanceof OrderCompleteReferralDialog){
				((OrderCompleteReferralDialog)orderCompletDialog).show(true, slotStartDate, slotAddress,
						activity.getResources().getString(R.string.thank_you_for_placing_order_menus_format, message),
						placeOrderResponse.getReferralPopupContent(), -1, placeOrderResponse.getOrderId(), productType);
			}
			GAUtils.trackScreenView(productType+"Order Placed Referral ");
		}
	}

	private void logPurchaseAnalytics(PlaceOrderResponse placeOrderResponse) {
		try {
			analyticsParams.put("Charged ID", placeOrderResponse.getOrderId());
			ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
					.setTransactionId(String.valueOf(placeOrderResponse.getOrderId()))
					.setTransactionAffiliation("Fresh Store")
					.setTransactionRevenue(placeOrderResponse.getAmount())
					.setTransactionTax(0d)
					.setTransactionShipping(0d);
			// Kept in its own try, so a Facebook logging failure still lets the GA tracking below
			// run.
			try {
				AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
				Bundle parameters = new Bundle();
				parameters.putString("fb_currency", getString(R.string.currency_code));
				parameters.putString("fb_content_type", "product");
				parameters.putString("fb_content_id", String.valueOf(placeOrderResponse.getOrderId()));
				logger.logEvent("fb_mobile_purchase", placeOrderResponse.getAmount(), parameters);
			} catch (Exception e){

			}

			GAUtils.trackProducts(4, analyticsProducts);
			GAUtils.trackProductAction(analyticsProducts, productAction);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openWalletPayment(PaymentOption walletType){
		try {
			Intent intent = new Intent(activity, PaymentActivity.class);
			intent.putExtra("wallet_type", walletType.getOrdinal());
			if (walletType == PaymentOption.PAYTM) {
				intent.putExtra("paymentActivityPath", Data.userData.getPaytmEnabled() == 1 ?
						PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
				// Tops up only the shortfall, rounded up to a whole amount. For example, 250.40
				// payable minus a 100 balance is 150.40, which becomes "151".
				intent.putExtra("payment_recharge_value", amountFormat.format(Math.ceil(getRemainingPayable() - Data.userData.getPaytmBalance())));
			} else if (walletType == PaymentOption.MOBIKWIK) {
				intent.putExtra("paymentActivityPath", Data.userData.getMobikwikEnabled() == 1 ?
						PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
				intent.putExtra("payment_recharge_value", amountFormat.format(Math.ceil(getRemainingPayable() - Data.userData.getMobikwikBalance())));
			} else if (walletType == PaymentOption.FREECHARGE) {
				intent.putExtra("paymentActivityPath", Data.userData.getFreeChargeEnabled() == 1 ?
						PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
				intent.putExtra("payment_recharge_value", amountFormat.format(Math.ceil(getRemainingPayable() - Data.userData.getFreeChargeBalance())));
			} else if (walletType == PaymentOption.MIVEVEX_PAY) {
				// Mivevex Pay swaps the target to MainActivity. The wallet_type extra set above
				// still travels with the intent.
				intent.setClass(activity, MainActivity.class);
				intent.putExtra("go_back", 1);
			} else {
				intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();

	/**
	 * Refills the promoCoupons field from scratch on every call, so earlier results never pile up.
	 */
	private void loadCoupons(int paymentMode, ProductType productType){
		if(promoCoupons == null){
			promoCoupons = new ArrayList<>();
		}

		promoCoupons.clear();
		ArrayList<PromoCoupon> promoCoupons2 = Data.userData.getCoupons(productType, activity, false);
		// only the first hidden coupon is taken out of the list
		if(promoCoupons2 != null) {
			for(PromoCoupon coupon : promoCoupons2) {
				if(coupon.isHidden()){
					// Breaking right after the removal keeps the for-each loop from touching the
					// list once it has changed, which would throw ConcurrentModificationException.
					promoCoupons2.remove(coupon);
					break;
				}
			}
		}
		// In cash mode, only coupons whose payment option is cash are kept. Any other mode keeps
		// every coupon that is left.
		if(paymentMode == ApplicablePaymentMode.CASH.getOrdinal()) {
			for (PromoCoupon coupon : promoCoupons2) {
				if (MyApplication.getInstance().getWalletCore().getCouponPaymentOption(coupon) == PaymentOption.CASH.getOrdinal()) {
					promoCoupons.add(coupon);
				}
			}
		} else {
			promoCoupons.addAll(promoCoupons2);
		}
	}


	private List<Product> analyticsProducts = new ArrayList<>();

	/**
	 * Stays -1 until a slot is picked on the refresh path of onSlotSelected.
	 */
	private int selectedSlotId = -1;

	@Override
	public void onSlotSelected(int position, com.mimevo.retrofit.model.Slot slot) {
		// For checkoutType 2, when the server asks for a refresh on slot change, the slot id is
		// stored and the whole checkout is fetched again instead of setting the slot locally.
		if(checkoutType == 2 && activity.getProductsResponse().getDeliveryInfo().getRefreshOnSlotChange() == 1){
			selectedSlotId = slot.getSlotId();
			fetchCheckoutWithoutReferral(subscription, false);
		} else {
			activity.setSlot(slot);
			recyclerViewSlot.h(position);
		}
		// Logged for both paths, including when a refetch follows.
		GAUtils.event(activity.getServiceLabel(), "Checkout Delivery Slot Modified ", slot.getDayName()+" "+ slot.getTimeText());
	}

}
