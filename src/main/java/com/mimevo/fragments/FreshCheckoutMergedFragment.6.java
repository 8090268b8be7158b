package com.mimevo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Tax;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.UserDebtDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback,
		PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	private RecyclerView vehicleTypesRecycler;
	private RelativeLayout slotLayout;
	private ImageView backIcon;
	private FreshActivity activity;
	private VehicleTypeAdapterMenus vehicleTypeAdapter;
	private ImageView closeIcon;
	private List<UserCheckoutResponse.VehiclesList> vehiclesList;
	private int vehicleType;
	private TextView addressTypeText;
	private TextView addressText;
	private ImageView addressArrow;
	private int cartItemCount;
	private ImageView slotArrow;
	private HashMap<String, String> checkoutParams;
	private int checkoutType;
	private ImageView paymentArrow;
	private String couponMessage;
	private TextView paymentModeText;
	private CheckoutPriceMismatchDialog priceMismatchDialog;
	public ArrayList<SubItem> subItems;
	private ArrayList<Tax> taxes;
	private RelativeLayout addressLayout;
	private TextView notesText;
	private RelativeLayout notesLayout;
	private Tax deliveryTax;
	private NonScrollListView chargesListView;
	private Tax tax;
	private CheckoutChargesAdapter chargesAdapter;
	private TextView cartItemsText;
	private MenusCartItemsAdapter menusCartAdapter;
	private TextView subtotalText;
	private ImageView promoArrow;
	private ImageView notesArrow;
	private ImageView cartArrow;
	private LinearLayout paymentLayout;
	private boolean autoApplyCoupon;
	private TextView deliveryText;
	private boolean isLoaded;
	private NonScrollListView cartListView;
	private EditText etNote;
	private FreshCartItemsAdapter freshCartAdapter;
	private LinearLayout cartLayout;
	private RecyclerView slotsRecycler;
	private RecyclerView promoRecycler;
	private LinearLayout vehicleTypeLayout;
	private TextView grandTotalText;
	private TextView vehicleTypeText;
	private final String logTag = FreshCheckoutMergedFragment.class.getSimpleName();
	private boolean cartModified = false;
	private List<Product> analyticsProducts = new ArrayList<>();
	private int selectedCouponIdValue = -1;
	private SubscriptionData.Subscription subscription = null;
	private ArrayList<Item> menuItems = new ArrayList<>();
	private double cartTotal = 0.0;
	private String noteText = "";
	private int addressId = -1;
	private int checkoutStep = 0;
	HashMap<String, Object> analyticsParams = new HashMap<>();
	ArrayList<HashMap<String, Object>> analyticsEvents = new ArrayList<>();
	private boolean slotsLoaded = false;
	private long pollingIntervalMillis = 30000L;

	@Override
	public void onPageResume() {
		// Checkout is refetched only when the cart changed while away. Coupon auto-apply is
		// re-armed on every resume.
		if (cartModified) {
			fetchCheckoutWithoutReferral(subscription, false);
		}
		autoApplyCoupon = true;
	}

	public boolean isAddressMissing() {
		// An address counts as missing when its type is empty or its id is zero or negative.
		return TextUtils.isEmpty(activity.getSelectedAddressType()) || activity.getSelectedAddressId() <= 0;
	}

	public void clearCart() {
		// Selections are zeroed and the summary refreshed while the list still holds the items.
		// The list is emptied only afterwards, then the empty-cart state is shown.
		if (isMenuOrCustomerDelivery()) {
			for (Item item : menuItems) {
				item.getItemSelectedList().clear();
			}
			refreshPaymentSummary();
			menuItems.clear();
			menusCartAdapter.notifyDataSetChanged();
			handleEmptyCart();
		} else {
			for (SubItem subItem : subItems) {
				subItem.setQuantity(0);
				activity.updateCartItem(subItem);
			}
			refreshPaymentSummary();
			subItems.clear();
			freshCartAdapter.notifyDataSetChanged();
			handleEmptyCart();
		}
	}

	// 4 and 8 are the menus and customer delivery app types
	public boolean isMenuOrCustomerDelivery() {
		return checkoutType == 4 || checkoutType == 8;
	}

	public boolean isPriceDialogShowing() {
		return priceMismatchDialog != null && priceMismatchDialog.isShowing();
	}

	/**
	 * Builds the order request from the activity's current selections and sends it to the menus or
	 * fresh service. Both the offline path and any exception while building reset the slider. The
	 * place-order button is re-enabled once this returns, before any response arrives.
	 */
	public void placeOrder() {
		try {
			if (MyApplication.getInstance().isOnline()) {
				// Analytics state is cleared on each attempt so a retry does not carry entries
				// from an earlier one.
				analyticsProducts.clear();
				DialogPopup.showLoadingDialog((Context) activity, activity.getResources().getString(production.momo.customer.R.string.loading));

				analyticsParams.clear();
				analyticsEvents.clear();
				analyticsParams.put("Payment mode", "" + activity.getPaymentOption());
				analyticsParams.put("Total Amount", "" + getPayableAmount(false) + "");
				analyticsParams.put("Discount Amount", "" + getPromoAdjustedTotal() + "");
				// Non-menu types require a selected slot here. A null slot throws and ends in the
				// outer catch, which resets the slider.
				if (!isMenuOrCustomerDelivery()) {
					analyticsParams.put("Start Time", activity.getSlotSelected().getStartTime() + "");
					analyticsParams.put("End Time", activity.getSlotSelected().getEndTime() + "");
				}
				analyticsParams.put("City", Data.userData.getCity());

				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("latitude", String.valueOf(Data.latitude));
				params.put("longitude", String.valueOf(Data.longitude));
				params.put("menu_latitude", String.valueOf(activity.getMenuLatLng().latitude));
				params.put("menu_longitude", String.valueOf(activity.getMenuLatLng().longitude));
				params.put("delivery_latitude", String.valueOf(activity.getSelectedLatLng().latitude));
				params.put("delivery_longitude", String.valueOf(activity.getSelectedLatLng().longitude));
				// vehicle_type is sent only with a non-empty vehicle list and an address id set.
				// The 2217 value is excluded as it stands.
				if (vehiclesList != null && !vehiclesList.isEmpty() && addressId != -1 && vehicleType != 2217) {
					params.put("vehicle_type", "" + vehicleType);
				}

				// UPI_RAZOR_PAY goes to the server as the RAZOR_PAY ordinal. For ICICI_UPI, the
				// VPA is the trimmed text of etNote.
				if (activity.getPaymentOption().getOrdinal() == PaymentOption.UPI_RAZOR_PAY.getOrdinal()) {
					params.put("payment_mode", String.valueOf(PaymentOption.RAZOR_PAY.getOrdinal()));
				} else {
					params.put("payment_mode", String.valueOf(activity.getPaymentOption().getOrdinal()));
					if (activity.getPaymentOption().getOrdinal() == PaymentOption.ICICI_UPI.getOrdinal()) {
						params.put("vpa", etNote.getText().toString().trim());
					}
				}
				if (!isMenuOrCustomerDelivery()) {
					params.put("delivery_slot_id", String.valueOf(activity.getSlotSelected().getDeliverySlotId()));
				}
				params.put("delivery_address", String.valueOf(activity.getSelectedAddress()));
				// Address id and type are sent only for a saved address with a positive id.
				if (activity.getSelectedAddressId() > 0) {
					params.put("delivery_address_id", String.valueOf(activity.getSelectedAddressId()));
					params.put("delivery_address_type", String.valueOf(activity.getSelectedAddressType()));
				}
				params.put("delivery_notes", String.valueOf(activity.getDeliveryNotes()));
				params.put("client_id", Config.getClientId(activity));
				if (isMenuOrCustomerDelivery()) {
					params.put("cart", buildCategoriesJson());
				} else {
					params.put("cart", buildSubItemsJson());
				}

				// Stripe and PayStack both read the "selected_stripe_card" pref. "0" means no card
				// was chosen, and card_id is then left out.
				if (activity.getPaymentOption().getOrdinal() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
					String str = Prefs.with(activity).getString("selected_stripe_card", "0");
					if (!str.equalsIgnoreCase("0")) {
						params.put("card_id", str);
					}
				}
				if (activity.getPaymentOption().getOrdinal() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
					String str = Prefs.with(activity).getString("selected_stripe_card", "0");
					if (!str.equalsIgnoreCase("0")) {
						params.put("card_id", str);
					}
				}

				// A coupon with id -1 or below is treated as none. CouponInfo maps to account_id
				// and PromotionInfo to order_offer_id.
				if (activity.getSelectedPromoCoupon() != null && activity.getSelectedPromoCoupon().getId() > -1) {
					if (activity.getSelectedPromoCoupon() instanceof CouponInfo) {
						params.put("account_id", String.valueOf(activity.getSelectedPromoCoupon().getId()));
					} else if (activity.getSelectedPromoCoupon() instanceof PromotionInfo) {
						params.put("order_offer_id", String.valueOf(activity.getSelectedPromoCoupon().getId()));
					}
					if (activity.getSelectedPromoCoupon().isReferralCode()) {
						params.put("refferal_code", activity.getSelectedPromoCoupon().getReferralCode());
					}
					params.put("master_coupon", String.valueOf(activity.getSelectedPromoCoupon().getMasterCoupon()));
					GAUtils.event(activity.getGaCategory(), "Checkout Offer Selected ", activity.getSelectedPromoCoupon().getTitle());
				}

				// With no coupon selected this call can throw. The catch lets the order proceed
				// with no "Coupons Used" entry.
				try {
					analyticsParams.put("Coupons Used", activity.getSelectedPromoCoupon().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (checkoutType == 2) {
					params.put("is_early_bird_discount", activity.isEarlyBirdDiscount() ? "1" : "0");
					params.put("store_id", "2");
					// group_id is read from the first sub item of the first category. An empty
					// product list throws and ends in the outer catch.
					params.put("group_id", "" + activity.getProductsResponse().getCategories().get(0).getSubItems().get(0).getGroupId());
					analyticsParams.put("Type", "Meals");
				} else if (checkoutType == 3) {
					analyticsParams.put("Type", "Grocery");
				} else if (checkoutType == 4) {
					analyticsParams.put("Type", "Menus");
				} else if (checkoutType == 8) {
					analyticsParams.put("Type", "Delivery Customer");
				} else {
					analyticsParams.put("Type", "Fresh");
				}

				params.put("integrated", "1");

				if (isMenuOrCustomerDelivery()) {
					params.put("restaurant_id", String.valueOf(activity.getVendor().getRestaurantId()));
				}

				if (subscription != null) {
					JSONObject subJson = new JSONObject();
					subJson.put("subscription_id", subscription.getId());
					params.put("subscription_info", subJson.toString());
				}

				// the access token is kept out of the log
				HashMap<String, String> loggedParams = new HashMap<>(params);
				loggedParams.remove("access_token");
				Log.i(logTag, "getAllProducts params=" + loggedParams.toString());
				if (activity.getSlotSelected() != null) {
					GAUtils.event(activity.getGaCategory(), "Checkout Delivery Slot Selected ", activity.getSlotSelected().getDayName() + " " + activity.getSlotSelected().getTimeSlotText());
				}
				GAUtils.event(activity.getGaCategory(), "" + "Checkout Wallet Selected ", activity.getPaymentOption() + "");
				if (!TextUtils.isEmpty(activity.getDeliveryNotes())) {
					GAUtils.event(activity.getGaCategory(), "Checkout ", "Notes Added ");
				}

				if (checkoutType == 1) {
					params.put("vendor_id", String.valueOf(activity.getVendorId()));
				}

				if (isMenuOrCustomerDelivery()) {
					// Menus (app type 4) and customer delivery keep their reorder ids under
					// separate pref keys. -1 means no reorder, so no prev_order_id is sent.
					int cartStatusReorderId = Prefs.with(activity)
						.getInt(activity.getAppType() == 4 ?
							"cart_status_reorder_id" : "cart_status_reorder_id_customer_delivery"
							, -1);
					if(cartStatusReorderId != -1) params.put("prev_order_id", String.valueOf(cartStatusReorderId));
				}

				Callback<PlaceOrderResponse> callback = new Callback<PlaceOrderResponse>() {
					@Override
					public void success(PlaceOrderResponse placeOrderResponse, Response response) {
						// The slider stays in its completed state when a Razorpay payment starts
						// or the order is placed outright. Every other path resets it.
						boolean resetSlider = true;
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
						Log.i(logTag, "getAllProducts response = " + responseStr);

						try {
							JSONObject jObj = new JSONObject(responseStr);
							String message = JSONParser.getServerMessage(jObj);
							if (!SplashNewActivity.handleCommonApiError(activity, jObj)) {
								int flag = jObj.getInt("flag");
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									if (jObj.has("payment_object")) {

										activity.setPlaceOrderResponse(placeOrderResponse);
										final ProgressDialog progressDialog = DialogPopup.showProgressDialog(activity, activity.getString(production.momo.customer.R.string.loading));
										// The gateway payment starts after a 3000 ms delay behind
										// a progress dialog. The response is stored first so the
										// runnable can read its payment object.
										activity.getHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if(progressDialog != null){
													progressDialog.dismiss();
												}
												activity.getPaymentHelper().startPayment(activity, activity.getPlaceOrderResponse().getPaymentObject());
											}
										}, 3000);

									} else if (jObj.has("razorpay_payment_object")) {

										activity.setPlaceOrderResponse(placeOrderResponse);
										activity.startRazorpayPayment(jObj.getJSONObject("razorpay_payment_object"), isLoaded);
										resetSlider = false;

									} else if (Integer.parseInt(placeOrderResponse.getPaymentMode()) == PaymentOption.ICICI_UPI.getOrdinal() && placeOrderResponse.getIciciUpi() != null) {
										activity.setPlaceOrderResponse(placeOrderResponse);
										startUpiPayment(placeOrderResponse.getIciciUpi(), String.valueOf(placeOrderResponse.getOrderId()));

									} else {

										// The sent params are kept for use after the order is
										// placed.
										checkoutParams = params;
										onOrderPlaced(placeOrderResponse);
										resetSlider = false;

									}

								} else if (ApiResponseFlags.MEALS_PRICE_MISMATCH.getOrdinal() == flag) {
									// A price mismatch refetches checkout with the flag set to
									// true rather than showing the server message.
									fetchCheckoutWithoutReferral(subscription, true);
								} else if (ApiResponseFlags.USER_IN_DEBT.getOrdinal() == flag) {
									String message1 = jObj.optString("message", "");
									double debtAmount = jObj.optDouble("user_debt", 0D);
									Log.e("USER_IN_DEBT message", "=" + message1);
									new UserDebtDialog(activity, Data.userData, new UserDebtDialog.Callback() {
										@Override
										public void onDebtPaid(double debtAmount) {
											activity.setPaymentOption(getCurrentPaymentOption());
											refreshPaymentViews();
											activity.reloadMenuBar();
										}
									}).showUserDebtDialog(debtAmount, message1);
								} else if (ApiResponseFlags.INSUFFICIENT_BALANCE.getOrdinal() == flag) {
									DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											fetchWalletBalance();
										}
									});
								} else if (ApiResponseFlags.INVALID_DELIVERY_SLOT.getOrdinal() == flag) {
									DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											fetchCheckoutWithoutReferral(subscription, false);
										}
									});
								} else {
									// A valid_stock_count of -1 means the key is absent. Both arms
									// of the ternary yield the same name: MealAddonItemsFragment
									// for checkoutType 2 with meal add-ons on, otherwise this
									// fragment.
									final int validStockCount = jObj.optInt("valid_stock_count", -1);
									if (validStockCount > -1) {
										DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													String fragmentPass = validStockCount == 0 ?
														(checkoutType == 2 && activity.isMealAddonItemsOn() ? MealAddonItemsFragment.class.getName()
															: FreshCheckoutMergedFragment.class.getName())
														: (checkoutType == 2 && activity.isMealAddonItemsOn() ? MealAddonItemsFragment.class.getName() : FreshCheckoutMergedFragment.class.getName());
													activity.setPendingState(true);
													// Flag 1 is
													// FragmentManager.POP_BACK_STACK_INCLUSIVE, so the
													// named entry is popped as well.
													activity.getSupportFragmentManager().popBackStack(fragmentPass, 1);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									} else {
										int redirect = jObj.optInt("redirect", 0);
										final int isEmptyCart = jObj.optInt("is_empty", 0);
										final int emptyCart = jObj.optInt("empty_cart", 0);
										final int outOfRange = jObj.optInt("out_of_range", 0);
										// For menus and customer delivery, out_of_range 1 offers
										// to clear the cart instead of a plain alert.
										if (isMenuOrCustomerDelivery() && outOfRange == 1) {
											showClearCartDialog(message);
										} else {
											DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// The checks run in order, so empty_cart wins over
													// is_empty and redirect. With none of the three set,
													// tapping the alert only dismisses it.
													if (emptyCart == 1) {
														resetCheckout(true);
													} else if (isMenuOrCustomerDelivery()
															&& ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag
															&& isEmptyCart == 1) {
														// The cart is cleared for the current app type. The
														// screen steps back twice when a vendor menu
														// fragment exists, otherwise once.
														activity.clearMenusCart(activity.getAppType());
														if(activity.getVendorMenuFragment()!=null) {
															activity.setPendingState(true);
															activity.performBackPressed(false);
														}
														activity.setPendingState(true);
														activity.performBackPressed(false);
													} else if (redirect == 1) {
														// A redirect steps back two screens. Pending state
														// is set before each back press.
														activity.setPendingState(true);
														activity.performBackPressed(false);
														activity.setPendingState(true);
														activity.performBackPressed(false);
													}
												}
											});
										}

									}
								}
							}
						} catch (Exception exception) {
							// Any parse or handling failure ends as a server error dialog. The
							// loading dialog below is dismissed on every path, this one included.
							exception.printStackTrace();
							showErrorDialog(DialogErrorType.SERVER_ERROR, 1);
						}
						DialogPopup.dismissLoadingDialog();
						if(resetSlider) {
							// The slider reset is delayed by 200 ms after the loading dialog is
							// dismissed.
							activity.getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									resetSlider();
								}
							}, 200);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// On a network failure the slider is reset at once, with no delay.
						resetSlider();
						Log.e(logTag, "paytmAuthenticateRecharge error " + error.toString());
						DialogPopup.dismissLoadingDialog();
						showErrorDialog(DialogErrorType.CONNECTION_LOST, 1);
					}
				};

				// Default params are merged into the same map just before sending.
				new HomeUtil().putDefaultParams(params);
				if (isMenuOrCustomerDelivery()) {
					RestClient.getMenusApiService().placeOrder(params, callback);
				} else {
					RestClient.getFreshApiService().placeOrder(params, callback);
				}
			} else {
				resetSlider();
				showErrorDialog(DialogErrorType.NO_NET, 1);
			}
		} catch (Exception e) {
			resetSlider();
			e.printStackTrace();
		}
		activity.buttonPlaceOrder.setEnabled(true);
	}
}
