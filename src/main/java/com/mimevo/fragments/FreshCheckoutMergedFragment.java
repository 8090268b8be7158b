package com.mimevo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;
import com.mimevo.adapters.BecomeStarAdapter;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.widgets.MySpinner;
import production.momo.customer.R;

import retrofit.Callback;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
        FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	private static final IntentFilter ICICI_PAYMENT_STATUS_FILTER = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");

	private DeliverySlotsAdapter deliverySlotsAdapter;
	private RecyclerView recyclerViewVehicles;
	private RelativeLayout couponLayout;
	private View rootView;
	private ImageView headerIcon;
	private FreshActivity activity;
	private VehicleTypeAdapterMenus vehicleTypeAdapter;
	private ImageView infoIcon;
	private List<UserCheckoutResponse.VehiclesList> vehiclesList;
	private TextView subtotalText;
	private int selectedVehicleIndex;
	private TextView deliveryText;
	private Bus bus;
	private TextView grandTotalText;
	private RelativeLayout relativeLayoutPaytm;
	private RelativeLayout relativeLayoutMobikwik;
	private MySpinner subscriptionSpinner;
	private RelativeLayout relativeLayoutFreeCharge;
	private OrderCompletDialog orderCompleteDialog;
	double totalUndiscounted;
	private RelativeLayout relativeLayoutCash;
	private RelativeLayout addressLayout;
	private RelativeLayout relativeLayoutMivevexPay;
	private ImageView ivAddressCheck;
	private RelativeLayout rlOtherModesToPay;
	private TextView addressText;
	private RelativeLayout rlUPI;
	private TextView tvMinOrderWarning;
	private LinearLayout linearLayoutWalletOptions;
	private LinearLayout llMinOrderContainer;
	private ImageView imageViewPaytmRadio;
	private TextView addressTypeText;
	private ImageView imageViewMobikwikRadio;
	private TextView secondaryAmountText;
	private ImageView imageViewFreeChargeRadio;
	private StripeCardAdapter stripeCardAdapter;
	private boolean placeOrderInProgress;
	private ImageView imageViewCashRadio;
	private StripeCardAdapter payStackCardAdapter;
	private int iciciRequestCount;
	private ImageView imageViewMivevexPayRadio;
	private ImageView imageViewOtherModesRadio;
	private HashMap<String, String> placeOrderParams;
	private ImageView imageViewUpiRadio;
	private CheckoutSaveData checkoutSaveData;
	private CheckoutRequestPaymentDialog requestPaymentDialog;
	private ImageView imageViewPaytmIcon;
	private int selectedSlotIndex;
	private ApiCancelOrder apiCancelOrder;
	private ImageView imageViewMobikwikIcon;
	private boolean isIciciPaymentPending;
	private ImageView imageViewFreeChargeIcon;
	private BecomeStarAdapter becomeStarAdapter;
	private IciciPaymentOrderStatus iciciPaymentOrderStatus;
	private ImageView imageViewCashIcon;
	private Button btnPlaceOrder;
	private ImageView imageViewMivevexPayIcon;
	private String pendingTxnId;
	private ImageView imageViewOtherModesIcon;
	private float discountAmount;
	private Callback<IciciPaymentRequestStatus> iciciStatusCallback;
	private ImageView imageViewUpiIcon;
	private DisplayMetrics displayMetrics;
	private TextView textViewPaytmBalance;
	private RelativeLayout.LayoutParams sliderLayoutParams;
	private TextView textViewMobikwikBalance;
	private CheckoutPriceMismatchDialog priceMismatchDialog;
	private TextView textViewFreeChargeBalance;
	public ArrayList<SubItem> subItems;
	private TextView textViewMivevexPayBalance;
	private ArrayList<Tax> taxes;
	private RelativeLayout rlCartHeader;
	private TextView textViewUpiLabel;
	private ArrayList<Tax> menusTaxes;
	private RelativeLayout rlChargesHeader;
	private RelativeLayout rlCouponHeader;
	private Tax deliveryTax;
	private NonScrollListView chargesListView;
	private RelativeLayout rlSubscriptionRow;
	private Tax serviceTax;
	private CheckoutChargesAdapter checkoutChargesAdapter;
	private ImageView ivCouponCheck;
	private TextView cartItemsText;
	private ImageView ivSubscriptionCheck;
	private MenusCartItemsAdapter menusCartAdapter;
	private TextView cartTotalText;
	private TextView discountText;
	private ImageView closeIcon;
	private TextView noCouponsText;
	private LinearLayout layoutVehicles;
	private ImageView cartIcon;
	private LinearLayout couponsContainer;
	private RelativeLayout rlIciciUpi;
	private ImageView arrowImage;
	private RecyclerView recyclerCoupons;
	private TextView textViewIciciUpiTitle;
	private LinearLayout llStarDetails;
	private PromoCouponsRecyclerAdapter promoCouponsAdapter;
	private TextView textViewIciciUpiError;
	private TextView couponStatusText;
	private EditText promoCodeEditText;
	private boolean autoApplyCoupon;
	private TextView addressText2;
	private LinearLayout couponsList;
	private boolean isLoaded;
	private NonScrollListView cartListView;
	private TextView customerNameText;
	private EditText etUpi;
	private FreshCartItemsAdapter freshCartAdapter;
	private TextView customerPhoneText;
	private String upiHandle;
	private LinearLayout llCartContainer;
	private CardView cashbackCard;
	private TextView tvUpiHint;
	private RecyclerView itemsRecyclerView;
	private CardView cardAddOns;
	private RecyclerView couponRecyclerView;
	private TextView cashbackText;
	private RecyclerView menuRecyclerView;
	private View viewMinOrderDivider;
	private LinearLayout footerLayout;
	private TextView noSlotsText;
	private TextView tvVehicleTitle;
	private final String TAG = FreshCheckoutMergedFragment.class.getSimpleName();
	private ArrayList<Slot> slots = new ArrayList<>();
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private double couponDiscount = 0.0;
	private double originalAmount = 0.0;
	private boolean isSubscriptionEnabled = false;
	private boolean cartModified = false;
	private List<Product> analyticsProducts = new ArrayList<>();
	/**
	 * Id -1 matches the initial selectedCouponId, which stands for no coupon chosen.
	 */
	private PromoCoupon noCoupon = new CouponInfo(-1, "");
	private int selectedCouponId = -1;
	private SubscriptionData.Subscription selectedSubscription = null;
	private ArrayList<Item> menuItems = new ArrayList<>();
	private double chargesTotal = 0.0;
	private String customerNote = "";
	private String enteredUpiId = "";
	private int selectedVehicleType = -1;
	private boolean isSlotSelected = false;
	private int checkoutStep = 0;

	TextWatcher upiTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing in the UPI field switches the option to ICICI_UPI. The check skips the
			// switch, and the payment views refresh, when ICICI_UPI is already chosen. A null
			// option counts as different.
			if (activity.getPaymentOption() == null || activity.getPaymentOption() != PaymentOption.ICICI_UPI) {
				paymentOptionSelector.onPaymentOptionSelected(PaymentOption.ICICI_UPI);
			}
		}
	};

	private long animationDuration = 150L;

	// payment option selection
	private View.OnClickListener paymentOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reset on every click, so only the UPI row leaves isLoaded true.
			isLoaded = false;
			try {
				switch (v.getId()) {
					case R.id.relativeLayoutCash:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity,
								PaymentOption.CASH, paymentOptionSelector);

						break;

					case R.id.relativeLayoutMivevexPay:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity,
								PaymentOption.MIVEVEX_PAY, paymentOptionSelector);

						break;

					case R.id.relativeLayoutPaytm:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity,
								PaymentOption.PAYTM, paymentOptionSelector);

						break;

					case R.id.relativeLayoutFreeCharge:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity,
								PaymentOption.FREECHARGE, paymentOptionSelector);

						break;

					case R.id.relativeLayoutMobikwik:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity,
								PaymentOption.MOBIKWIK, paymentOptionSelector);

						break;
					case R.id.relativeAddPayStackCard:
							MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAY_STACK_CARD,
									paymentOptionSelector);
						break;
					case R.id.relativeLayoutStripeCard:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity,
								PaymentOption.STRIPE_CARDS, paymentOptionSelector);
						break;
					// The UPI row sets isLoaded to true and then falls into the other-modes case.
					// RAZOR_PAY is therefore selected twice and refreshPaymentViews runs twice.
					// isLoaded is the only thing that tells the two rows apart.
					case R.id.rlUPI: {
						isLoaded = true;
						paymentOptionSelector.onPaymentOptionSelected(PaymentOption.RAZOR_PAY);
					}
					// falls through
					case R.id.rlOtherModesToPay: {
							paymentOptionSelector.onPaymentOptionSelected(PaymentOption.RAZOR_PAY);
						break;

					}
					case R.id.rlIciciUpi: {
						paymentOptionSelector.onPaymentOptionSelected(PaymentOption.ICICI_UPI);
						break;
					}
					default:
						break;
				}
				// Runs after the switch, so it logs the option as it stands after the click. Ids
				// that hit the default case log the unchanged option.
				GAUtils.event(activity.getServiceLabel(), "Checkout Wallet Modified ", String.valueOf(activity.getPaymentOption()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private CallbackPaymentOptionSelector paymentOptionSelector = new CallbackPaymentOptionSelector() {

		@Override
		public void onPaymentOptionSelected(PaymentOption paymentOption) {
			activity.setPaymentOption(paymentOption);
			refreshPaymentViews();
		}

		@Override
		public boolean isPaymentOptionChangeAllowed() {
			return true;
		}

		@Override
		public int getSelectedPaymentOptionInt() {
			// Assumes a payment option is already set on the activity; a null option throws
			// NullPointerException here.
			return activity.getPaymentOption().getOrdinal();
		}

		@Override
		public void onWalletOptionsRefreshed() {

		}

		@Override
		public void setSelectedPaymentOption(PaymentOption paymentOption) {
			activity.setPaymentOption(paymentOption);
		}

		@Override
		public void setSelectedPaymentOptionInt(int paymentOptionValue) {
			activity.setPaymentOption(MyApplication.getInstance().getWalletCore().getPaymentOptionFromInt(paymentOptionValue));
		}

		@Override
		public String getAmountToPrePay() {
			// The remaining amount is rounded up to a whole unit before formatting, e.g. 149.2
			// becomes 150 and is returned as "150".
			return amountFormat.format(Math.ceil(getRemainingPayable()));
		}
	};
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The payment option is reset first so that onResume, called directly here, redraws
			// the screen with that option.
			activity.setPaymentOption(getCurrentPaymentOption());
			onResume();
		}
	};

	private ApiFetchWalletBalance apiWalletBalance = null;

	HashMap<String, Object> analyticsParams = new HashMap<>();
	ArrayList<HashMap<String, Object>> analyticsEvents = new ArrayList<>();

	/**
	 * The "#" pattern prints no decimal places, so prepay amounts go out as whole numbers.
	 */
	private DecimalFormat amountFormat = new DecimalFormat("#");
	private boolean iciciStatusChecked = false;
	private long iciciPollInterval = 30000L;
	/**
	 * The timeout is eight poll intervals: 240000 / 30000 = 8.
	 */
	private long iciciPollTimeout = 240000L;

	// polls the ICICI payment status and reschedules itself
	private Runnable iciciStatusRunnable = new Runnable() {
		@Override
		public void run() {
			fetchIciciStatus();
			activity.getHandler().postDelayed(this, iciciPollInterval);
		}
	};

	private BroadcastReceiver iciciStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1001 marks a missing "order_status" extra. The update is applied only when a status
			// is present, an order has been placed, and the broadcast's "order_id" equals that
			// order's id, so broadcasts for other orders are dropped.
			int orderStatus = intent.getIntExtra("order_status", -1001);
			if (orderStatus != -1001 && activity.getPlaceOrderResponse() != null
					&& activity.getPlaceOrderResponse().getOrderId() == intent.getIntExtra("order_id", 0)) {
				onIciciStatusUpdate(IciciPaymentRequestStatus.parseStatus(intent.getBooleanExtra("is_menus", false),
						orderStatus, false), intent.hasExtra("message") ? intent.getStringExtra("message") : "");
			}
		}
	};

	/**
	 * Switches the slider to its confirmed look. The text is hidden and viewAlpha is made fully
	 * opaque.
	 */
	private void setSliderConfirmed() {
		activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_confirm_color_bg);
		activity.rlSliderContainer.setBackgroundResource(R.color.slider_green);
		activity.sliderText.setVisibility(View.GONE);
		activity.viewAlpha.setAlpha(1);
	}

	private void setupMivevexStarSection() {
		// The add-on card shows only when subscription data may be shown, the user has no active
		// subscription, and the checkout response enables star subscriptions. Otherwise the card
		// is hidden.
		if (Data.userData.getShowSubscriptionData() == 1 && !Data.userData.isSubscriptionActive()
				&& activity.getUserCheckoutResponse().getShowStarSubscriptions() == 1) {

			// A server title is used only when it is non-null and non-empty; otherwise the string
			// resource fallback is used.
			if (activity.getUserCheckoutResponse().getStarSubscriptionTitle() != null
					&& !activity.getUserCheckoutResponse().getStarSubscriptionTitle().equalsIgnoreCase("")) {
				addressText2.setText(activity.getUserCheckoutResponse().getStarSubscriptionTitle());
			} else {
				addressText2.setText(
						activity.getString(R.string.become_a_mivevex_star,
                                activity.getString(com.razorpay.R.string.app_name)));
			}
			// Same rule for the body text: a non-empty server text wins over the resource string.
			if (activity.getUserCheckoutResponse().getStarSubscriptionText() != null
					&& !activity.getUserCheckoutResponse().getStarSubscriptionText().equalsIgnoreCase("")) {
				couponStatusText.setText(activity.getUserCheckoutResponse().getStarSubscriptionText());
			} else {
				couponStatusText.setText(activity.getResources()
						.getString(R.string.add_to_avail_unlimited_free_deliveries));
			}
			cardAddOns.setVisibility(View.VISIBLE);

			becomeStarAdapter = new BecomeStarAdapter(getActivity(), Data.userData.getSubscriptionData().getSubscriptions());
			subscriptionSpinner.setAdapter(becomeStarAdapter);
			// The first subscription is stored in pendingTxnId as JSON so there is a value even
			// before the spinner reports a selection. An empty subscription list makes get(0)
			// throw.
			SubscriptionData.Subscription sel = Data.userData.getSubscriptionData().getSubscriptions().get(0);
            pendingTxnId = new Gson().toJson(sel);

			// This listener fires even when the same position is picked again, so pendingTxnId
			// always matches the visible choice.
			subscriptionSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					SubscriptionData.Subscription sel = Data.userData.getSubscriptionData().getSubscriptions().get(position);
					pendingTxnId = new Gson().toJson(sel);
					GAUtils.event(activity.getServiceLabel(), "Checkout Subscription Modified ", sel.getDescription());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		} else {
			cardAddOns.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the layout param width as set. If the view uses MATCH_PARENT or WRAP_CONTENT rather
	 * than a fixed size, this is -1 or -2, not a pixel width.
	 */
	private float getSliderWidth() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.tvSlide.getLayoutParams();
		return layoutParams.width;
	}

	/**
	 * Clamped at zero so a larger adjustment never yields a negative amount, e.g. total 120 with
	 * adjustment 150 gives 0.
	 */
	private double getRemainingPayable2() {
		double remainingPayable = getTotalPayable() - getPromoAdjustedTotal();
		if (remainingPayable < 0) {
			remainingPayable = 0;
		}
		return remainingPayable;
	}

	/**
	 * Menus and customer-delivery orders add chargesTotal; every other flow adds
	 * computeTotalPrice(). The coupon discount is added back in both branches.
	 */
	private double getTotalPayable() {
		double total = 0;
		if (isMenuOrCustomerDelivery()) {
			total = getPayableAmount(true) + chargesTotal + getCouponDiscount();
		} else {
			total = getPayableAmount(true) + computeTotalPrice() + getCouponDiscount();
		}
		return total;
	}

	private void refreshPaymentSummary() {
		try {
			Pair cartTotals;
			if (isMenuOrCustomerDelivery()) {
				cartTotals = activity.getCartTotals();
			} else {
				cartTotals = activity.getFreshCartTotals();
			}
			// The pair's first value is cast to Double and kept in couponDiscount. The
			// minimum-order checks below compare against it. A non-Double value throws and lands
			// in the catch.
			couponDiscount = (Double) cartTotals.first;
			updateCartSummary(cartTotals);
			refreshBillDetails();

			if (isMenuOrCustomerDelivery() && activity.getVendorOpened() != null) {
				// Checkout is blocked while the cart value is below the vendor minimum, e.g.
				// minimum 200 and value 150 gives 50 remaining, so the warning shows and checkout
				// is disallowed.
				double remaining = activity.getVendorOpened().getMinimumOrderAmount() - couponDiscount;
				if (remaining > 0) {
					String minOrderWarning = activity.getString(R.string.min_order_checkout,
							Utils.getMoneyDecimalFormat().format(activity.getVendorOpened().getMinimumOrderAmount()));
					tvMinOrderWarning.setText(minOrderWarning);
					llMinOrderContainer.setVisibility(View.VISIBLE);
					tvMinOrderWarning.setVisibility(View.VISIBLE);
					viewMinOrderDivider.setVisibility(View.VISIBLE);
					activity.setCheckoutAllowed(false);
				} else {
					activity.setCheckoutAllowed(true);
					tvMinOrderWarning.setVisibility(View.GONE);
					llMinOrderContainer.setVisibility(View.GONE);
					viewMinOrderDivider.setVisibility(View.GONE);
				}
			} else if (activity.getAppType() == 1 && activity.getVendorOpened() != null) {
				double remainingAmount = activity.getProductsResponse().getMinimumOrder() - couponDiscount;
				if (remainingAmount > 0) {
					String minOrderWarning = activity.getString(R.string.min_order_checkout,
							Utils.getMoneyDecimalFormat().format(activity.getVendorOpened().getMinimumOrderAmount()));
					tvMinOrderWarning.setText(minOrderWarning);
					tvMinOrderWarning.setVisibility(View.VISIBLE);
					llMinOrderContainer.setVisibility(View.VISIBLE);
					viewMinOrderDivider.setVisibility(View.VISIBLE);
					activity.setCheckoutAllowed(false);
				} else {
					activity.setCheckoutAllowed(true);
					tvMinOrderWarning.setVisibility(View.GONE);
					llMinOrderContainer.setVisibility(View.GONE);
					viewMinOrderDivider.setVisibility(View.GONE);
				}
			} else {
				// No minimum applies in any other flow, so checkout is always allowed and the
				// warning is hidden.
				activity.setCheckoutAllowed(true);
				tvMinOrderWarning.setVisibility(View.GONE);
				llMinOrderContainer.setVisibility(View.GONE);
				viewMinOrderDivider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
