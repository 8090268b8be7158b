package com.mimevo.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mimevo.adapters.BecomeStarAdapter;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.AddressAdded;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.FreshWalletBalanceLowDialog;
import com.mimevo.home.OrderCheckoutFailureDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.DeliverySlot;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SlotViewType;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.CustomizeItemSelected;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import com.mivevex.pay.activities.MainActivity;
import com.mivevex.pay.models.MessageRequest;
import com.mivevex.pay.models.SendMoneyCallbackResponse;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.UserDebtDialog;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.jugnoo.widgets.MySpinner;
import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Checkout screen shared by several checkout types (2, 3, 8, pickup and menu or customer
 * delivery): address, delivery slot, cart, vehicle, charges, offers, payment options and the
 * swipe-to-pay slider. isMenuOrCustomerDelivery chooses between menuItems and subItems, and
 * between the menus and fresh API services. It builds the checkout request, applies the server
 * response to the cart, charges, slots and coupons, and recalculates totals when the cart changes.
 * It receives callbacks from the slot, cart, menu cart and promo coupon adapters and dialog.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
        FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	/**
	 * Local broadcasts with this action carry order_id, order_status and, optionally, is_menus and
	 * message. iciciStatusReceiver is registered for it in onResume and unregistered in onPause,
	 * so pushed payment statuses are only handled while the fragment is resumed.
	 */
	private static final IntentFilter ICICI_PAYMENT_STATUS_FILTER = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");

	/**
	 * Adapter over the slots list. It is created once in onCreateView with that same list
	 * instance, and loadSlots refills the list in place, so notifyDataSetChanged is enough to
	 * redraw it.
	 */
	private DeliverySlotsAdapter deliverySlotsAdapter;
	private RecyclerView recyclerViewVehicles;
	private View rootView;
	private ImageView addressTypeIcon;
	/**
	 * The hosting FreshActivity, cast in onCreateView before anything else here reads it. Most of
	 * the screen's state is kept on it rather than on this fragment, which is why the methods
	 * below go through its getters and setters.
	 */
	private FreshActivity activity;
	private VehicleTypeAdapterMenus vehicleTypeAdapter;
	private ImageView addFreeChargeIcon;
	/**
	 * Vehicles from the last checkout response, stored by setVehicles and reset to null in
	 * onCreateView for menus and customer delivery. It must be non-empty for vehicle_type to be
	 * sent with either request.
	 */
	private List<UserCheckoutResponse.VehiclesList> vehiclesList;
	private TextView paytmValueText;
	private int selectedVehicleIndex;
	private TextView payStackCardText;
	private TextView undiscountedTotalText;
	private RelativeLayout relativeLayoutPaytm;
	private RelativeLayout relativeLayoutMobikwik;
	private MySpinner subscriptionSpinner;
	private RelativeLayout relativeLayoutFreeCharge;
	/**
	 * Set in onOrderPlaced to the plain or referral completion dialog. While its dialog is
	 * showing, refreshBillDetails leaves the pay button text alone and the delayed pass in
	 * onResume skips the checkout refetch.
	 */
	private OrderCompletDialog orderCompleteDialog;
	double totalUndiscounted;
	private RelativeLayout relativeLayoutCash;
	private RelativeLayout rootContainer;
	private RelativeLayout relativeLayoutMivevexPay;
	private ImageView upiRadio;
	private RelativeLayout rlOtherModesToPay;
	private TextView addressText;
	private RelativeLayout rlUPI;
	private TextView tvMinOrderWarning;
	private LinearLayout linearLayoutWalletOptions;
	private LinearLayout llMinOrderContainer;
	private ImageView imageViewPaytmRadio;
	private TextView chooseVehicleText;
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
	private ImageView imageViewPaytmIcon;
	private int selectedSlotIndex;
	/**
	 * Built on the first cancel from the payment request dialog and reused after that; a
	 * successful cancel reports CANCELLED to handlePaymentStatus.
	 */
	private ApiCancelOrder apiCancelOrder;
	private ImageView imageViewMobikwikIcon;
	private boolean isIciciPaymentPending;
	private ImageView imageViewFreeChargeIcon;
	private BecomeStarAdapter becomeStarAdapter;
	/**
	 * Last status passed to handlePaymentStatus, cleared by startUpiPayment. A terminal status
	 * equal to it is not acted on again, so a poll reply and a broadcast carrying the same result
	 * complete or fail the order once.
	 */
	private IciciPaymentOrderStatus iciciPaymentOrderStatus;
	private ImageView imageViewCashIcon;
	private Button addStarButton;
	private ImageView imageViewMivevexPayIcon;
	private ImageView imageViewOtherModesIcon;
	private float discountAmount;
	/**
	 * Retrofit callback for the status poll, created on the first fetchIciciStatus call and reused
	 * by every later poll and by the dialog's refresh button.
	 */
	private Callback<IciciPaymentRequestStatus> iciciStatusCallback;
	private ImageView imageViewUpiIcon;
	private DisplayMetrics displayMetrics;
	private TextView textViewPaytmBalance;
	/**
	 * The tvSlide layout params taken once in onCreateView. The touch handler and animateSlide
	 * write the start margin into this object and reapply it, so it holds the thumb's resting
	 * position between gestures.
	 */
	private RelativeLayout.LayoutParams sliderLayoutParams;
	private TextView textViewMobikwikBalance;
	/**
	 * Created on first use by showPriceMismatchDialog and reused; its listener and adapters are
	 * set again before each show.
	 */
	private CheckoutPriceMismatchDialog priceMismatchDialog;
	private TextView textViewFreeChargeBalance;
	/**
	 * ArrayList of Cart Items
	 */
	public ArrayList<SubItem> subItems;
	private TextView textViewMivevexPayBalance;
	/**
	 * Rows shown by the charges adapter, which is built over this same list. refreshBillDetails
	 * clears and refills it in place instead of replacing it, so the adapter keeps seeing the
	 * current rows after notifyDataSetChanged.
	 */
	private ArrayList<Tax> taxes;
	private RelativeLayout rlCartHeader;
	private TextView textViewUpiLabel;
	private ArrayList<Tax> menusTaxes;
	private RelativeLayout rlChargesHeader;
	private RelativeLayout rlCouponHeader;
	/**
	 * Last bill row. refreshBillDetails sets it to the rounded remaining payable, overwriting the
	 * cart total that updateCartSummary puts into it just before in refreshPaymentSummary.
	 */
	private Tax totalRow;
	private NonScrollListView chargesListView;
	private RelativeLayout deliveryFromRow;
	private Tax serviceTax;
	private CheckoutChargesAdapter checkoutChargesAdapter;
	private ImageView otherModesToPayRadio;
	private TextView cartItemsText;
	private ImageView cartSeparator;
	/**
	 * Created by setupCartAdapter on the first successful checkout for menus or customer delivery.
	 * onCartCleared, updateMenuItemPrices and updateCartUI notify it directly, so they rely on
	 * that fetch having completed.
	 */
	private MenusCartItemsAdapter menusCartAdapter;
	private TextView cartTotalText;
	private TextView stripeCardText;
	private ImageView addMobikwikIcon;
	private TextView noCouponsText;
	private LinearLayout layoutVehicles;
	private LinearLayout couponsContainer;
	private RelativeLayout rlIciciUpi;
	private ImageView addMivevexPayIcon;
	private RecyclerView stripeCardsRecycler;
	private TextView textViewIciciUpiTitle;
	private LinearLayout llStarDetails;
	private PromoCouponsRecyclerAdapter promoCouponsAdapter;
	private TextView textViewIciciUpiError;
	private TextView becomeStarText;
	private EditText promoCodeEditText;
	/**
	 * Starts false and is set true only by onPageResume; until then loadPromoCoupons never
	 * auto-applies the server's preselected coupon.
	 */
	private boolean autoApplyCoupon;
	private TextView starOfferText;
	private LinearLayout couponsList;
	/**
	 * Tells the UPI row apart from the other-modes row, which both select PaymentOption.RAZOR_PAY.
	 * placeOrder's reply passes it to startRazorpayPayment, and refreshPaymentViews uses it to
	 * pick which radio is marked.
	 */
	private boolean isUpiPayment;
	private NonScrollListView cartListView;
	private TextView restaurantNameText;
	private EditText etUpi;
	/**
	 * Created once by setupCartAdapter for the sub item flows, over subItems. updateCartItems,
	 * onCartCleared and updateCartUI notify it after changing that list.
	 */
	private FreshCartItemsAdapter freshCartAdapter;
	private TextView restaurantAddressText;
	private String upiHandle;
	private LinearLayout deliverySlotLayout;
	private CardView cashbackCard;
	private TextView tvUpiHint;
	private RecyclerView vehiclesRecyclerView;
	private CardView cardAddOns;
	private RecyclerView deliverySlotsRecycler;
	private TextView cashbackText;
	private RecyclerView payStackCardsRecycler;
	private View viewMinOrderDivider;
	private LinearLayout walletContainer;
	private TextView noSlotsText;
	private TextView tvVehicleTitle;
	/**
	 * Flat list of every slot across all delivery days. loadSlots clears and refills it in place
	 * because deliverySlotsAdapter was given this same instance.
	 */
	private ArrayList<Slot> slots = new ArrayList<>();
	/**
	 * Coupons offered on the screen. For types 2 and 3 loadPromoCoupons replaces this reference
	 * with the user data's list, while loadCoupons refills the current list in place.
	 * promoCouponsAdapter receives the current list through setList on each load.
	 */
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	/**
	 * Cart value taken from the activity's cart totals by refreshPaymentSummary. It starts the
	 * payable chain and is the base for taxes, vendor charges, the tax-detail discount, cashback
	 * and the minimum-order checks.
	 */
	private double cartAmount = 0.0;
	private double couponDiscountAmount = 0.0;
	private boolean isSubscriptionEnabled = false;
	/**
	 * Set by each cart callback and cleared at the end of a successful fetch, and also in
	 * onCreateView. While it is set, onPageResume refetches, and a successful fetch applies the
	 * activity's coupon again.
	 */
	private boolean cartModified = false;
	/**
	 * Filled by buildSubItemsJson, which fetchCheckout also calls. placeOrder clears it before
	 * building the cart, so only the order's own lines reach the purchase analytics.
	 */
	private List<Product> analyticsProducts = new ArrayList<>();
	/**
	 * Placeholder for "no coupon", with id -1 as the initial selectedCouponId; compared through
	 * matches rather than by reference, and updateCouponDiscount treats only ids above -1 as a real
	 * coupon. It is rebuilt in onCreateView because getString needs the fragment attached, and it
	 * is set after an order and when an offer is removed.
	 */
	private PromoCoupon noCoupon = new CouponInfo(-1, "");
	private int selectedCouponId = -1;
	private SubscriptionData.Subscription selectedSubscription = null;
	/**
	 * Cart lines for menus and customer delivery, gathered from the vendor menu by getCartItems in
	 * onCreateView. The entries are the menu response's own Item objects, so clearing their
	 * selections here also clears them in the menu.
	 */
	private ArrayList<Item> menuItems = new ArrayList<>();
	/**
	 * Sum of every vendor charge that refreshBillDetails computes, including charges that are not
	 * listed and those named delivery charges. getTotalPayable adds it for menus and customer
	 * delivery.
	 */
	private double chargesTotal = 0.0;
	private String customerNote = "";
	private String enteredUpiId = "";
	private int selectedVehicleType = -1;
	/**
	 * Set true by checkNearSavedAddress when a saved address lies near the current location. Only
	 * onCreateView's menus branch sets it back to false.
	 */
	private boolean nearSavedAddress = false;
	private int checkoutStep = 0;

	/**
	 * Copy of the bill without the discount, wallet, savings and non-menu delivery rows, and
	 * without any tax or charge whose name contains delivery charges. It is rebuilt with taxes on
	 * each refreshBillDetails, starting with subTotalRow and ending with totalRow.
	 */
	private ArrayList<Tax> deductibleTaxes;
	/**
	 * First bill row. updateCartSummary sets it to the payable amount with any cashback added,
	 * that is getPayableAmount(true).
	 */
	private Tax subTotalRow;
	private CheckoutChargesAdapter chargesAdapter;
	private RecyclerView promoCouponsRecycler;
	double total;
	private TextView addressTagText;
	private RelativeLayout addAddressLayout;
	private TextView cartText, pickupText, topText;
	private ImageView freeChargeRadio, circleImageView, addLineIcon, addAddressIcon;
	private ImageView defaultRadio, deleteCartIcon;
	private EditText deliveryInstructionsEditText;
	/**
	 * Compared with 2 in computeDeliveryCharges and passed to calculateDeliveryCharges.
	 */
	private int checkoutType;
	private RelativeLayout deliveryAddressLayout;
	private ImageView arrowIcon;
	/**
	 * Vehicle type of the chosen vehicle. onCreateView sets 2217 for menus and customer delivery
	 * and setVehicles overwrites it. Both requests leave vehicle_type out while it still equals
	 * 2217.
	 */
	private int vehicleType;
	/**
	 * Otto bus taken from the activity. It is registered in onStart and unregistered in onStop, so
	 * onUpdateListEvent only runs between them.
	 */
	private Bus eventBus;
	private TextView addAddressText;
	private RelativeLayout paytmOption;
	private RelativeLayout stripeCardOption;
	private RelativeLayout payStackOption;
	private RelativeLayout mobikwikOption;
	private RelativeLayout iciciOption;
	private RelativeLayout freechargeOption;
	private ImageView iciciUpiRadio;
	private RelativeLayout mivevexPayOption;
	private TextView iciciUpiText;
	private RelativeLayout cashOption;
	private ImageView paytmRadio;
	private TextView minOrderText;
	private ImageView addPaytmIcon;
	private TextView orMinOrderLabel;
	private ImageView payStackRadio;
	private ImageView payStackCardIcon;
	/**
	 * Item count from the last cart totals, passed to the price mismatch dialog together with the
	 * cart and bill adapters.
	 */
	private int cartItemCount;
	private ImageView mobikwikRadio;
	private ImageView stripeRadio;
	private ImageView addStripeCardIcon;
	private ImageView imageViewAddPayStackCard;
	private ImageView mivevexPayRadio;
	/**
	 * Chosen subscription serialized to JSON. The add button parses it back into
	 * selectedSubscription, which later fetches and placeOrder send as subscription_info.
	 */
	private String subscriptionJson;
	private float sliderTouchStartX;
	private ImageView stripeCardIcon;
	private TextView freeChargeValueText;
	private RelativeLayout cartTopLayout;
	private RelativeLayout razorPayOption;
	private RelativeLayout upiOption;
	private TextView tvRazorPayLabel;
	private ImageView cartArrow;
	private TextView upiLabel;
	private LinearLayout deliveryFromLayout;
	private LinearLayout cartExpansionLayout;
	private LinearLayout layoutScroll;
	private TextView deliveryInstructionsTitle;
	private EditText iciciVpaEditText;
	private TextView tvIciciHint;
	/**
	 * Copy of the activity's address id taken in onAddressChanged, and -1 whenever the address
	 * counts as absent. vehicle_type is only sent while it is not -1.
	 */
	private int addressId = -1;
	HashMap<String, Object> params = new HashMap<>();
	/**
	 * Chooses the coordinates of the checkout request: true sends the current location, false the
	 * selected delivery location. It is set by a restored history address, by setLoading and when
	 * the out-of-range dialog reloads the delivery address.
	 */
	private boolean dataLoaded = false;
	private final String logTag = FreshCheckoutMergedFragment.class.getSimpleName();
	private TextView tvTopHeading;
	private RelativeLayout relativeLayoutCart;
	private LinearLayout linearLayoutCartItems;
	private LinearLayout linearLayoutSlots;
	private RelativeLayout.LayoutParams layoutParams;
	private int checkoutTypeUnused;
	private ImageView cardIcon;
	private String clientId;
	/**
	 * True from startUpiPayment until handlePaymentStatus sees a terminal status or the payment
	 * dialog timer ends. While it is true, onResume restarts the status polling after a 1000 ms
	 * delay.
	 */
	private boolean isPlacingOrder;
	/**
	 * Created once by showPaymentDialog and reused. While it is showing, onResume does not refetch
	 * the checkout; onPause pauses it and onResume resumes it.
	 */
	private CheckoutRequestPaymentDialog paymentRequestDialog;

	private boolean viewAlphaEnabled;
	private LinearLayout llCheckoutContainer;


	//Payment Views
	private RelativeLayout addressLayout2;

	private RecyclerView vehicleTypesRecycler;
	private RelativeLayout slotLayout;
	private ImageView addressArrow;
	private ImageView slotArrow;
	private HashMap<String, String> checkoutParams;
	private ImageView paymentArrow;
	private String couponMessage;
	private TextView paymentModeText;
	private TextView notesText;
	private RelativeLayout notesLayout;
	private ImageView promoArrow;
	private ImageView notesArrow;
	private LinearLayout paymentLayout;
	private LinearLayout cartLayout;
	private RecyclerView slotsRecycler;
	private RecyclerView promoRecycler;
	private LinearLayout vehicleTypeLayout;
	private TextView vehicleTypeText;
	private int selectedCouponIdValue = -1;
	private double cartTotal = 0.0;
	private String noteText = "";
	private boolean slotsLoaded = false;
	private ImageView razorPayRadio;
	private RelativeLayout bottomLayout;
	private boolean orderPlaced = false;
	private String isCouponsVisible = "";
	private String isWalletVisible = "";
	private int selectedVehiclePosition = -1;
	private boolean vehiclesViewEnabled = false;
	/**
	 * Counts adapter attachments: the first pass through setVehicles with the list enabled
	 * attaches vehicleTypeAdapter, and later passes only hand it the new list.
	 */
	private int vehicleAdapterSetCount = 0;

	private boolean isProcessing = false;

	LinearLayout linearLayoutMain;

	RelativeLayout relativeLayoutSlider;
	TextView tvSlide;
	ImageView imageViewArrow;
	private ImageView imageViewCheckout;

	/**
	 * Stays -1 until a slot is picked on the refresh path of onSlotSelected.
	 * -1 means no slot is chosen, and user_selected_slot is then left out of the request.
	 */
	private int selectedSlotId = -1;
	private double totalAmount = 0;
	private RelativeLayout layoutTotal;

	private ImageView imageViewAddressType, imageViewAddressArrow, imageViewCouponArrow;
	private ImageView imageViewCash, imageViewPaytm, imageViewMobikwik, imageViewFreecharge,
			imageViewCard, imageViewUpi, imageViewWallet;
	private String customerName = "";
	private String customerPhone = "";
	private ImageView iconImage;
	private TextView amountText;
	private RelativeLayout rootLayout;
	private ImageView cartImage;
	private LinearLayout containerLayout;
	private TextView headerText;
	private boolean selectionChanged;
	private NonScrollListView itemsListView;
	/**
	 * Delay between status polls. startUpiPayment replaces the 30000 ms default with the polling
	 * time from the server's UPI details.
	 */
	private long pollingIntervalMillis = 30000L;
	/**
	 * Lifetime of the payment request shown by the dialog. startUpiPayment replaces the 240000 ms
	 * default with the expiry time from the server's UPI details.
	 */
	private long paymentTimeoutMs = 240000L;

	/**
	 * Typing in the VPA box selects ICICI_UPI if it is not already the option.
	 * refreshPaymentOptions detaches this watcher while it writes the saved VPA, so that write
	 * does not change the selection.
	 */
	TextWatcher upiTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (activity.getPaymentOption() == null || activity.getPaymentOption() != PaymentOption.ICICI_UPI) {
				paymentOptionSelector.onPaymentOptionSelected(PaymentOption.ICICI_UPI);
			}
		}
	};

	/**
	 * Length in milliseconds of the snap animation that animateSlide runs when the slider is
	 * released or reset.
	 */
	private long animationDuration = 150L;

	// payment option selection
	private View.OnClickListener paymentOptionClickListener = new View.OnClickListener() {
		// Wallet and card rows hand the choice to the wallet core's selectPaymentOption with
		// paymentOptionSelector as the callback. The UPI, other-modes and ICICI rows call
		// paymentOptionSelector directly. Any exception is printed, and the analytics event below
		// is then skipped.
		@Override
		public void onClick(View v) {
			// Reset on every click, so only the UPI row leaves isUpiPayment true.
			isUpiPayment = false;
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
					// The UPI row sets isUpiPayment to true and then falls into the other-modes case.
					// RAZOR_PAY is therefore selected twice and refreshPaymentViews runs twice.
					// isUpiPayment is the only thing that tells the two rows apart.
					case R.id.rlUPI: {
						isUpiPayment = true;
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
				// The logged value is whichever option the activity holds once the switch has run.
				GAUtils.event(activity.getServiceLabel(), "Checkout Wallet Modified ", String.valueOf(activity.getPaymentOption()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Bridge between option selection and this screen. onPaymentOptionSelected stores the option
	 * on the activity and redraws the rows and amounts, while the two setSelected methods only
	 * store it.
	 */
	private CallbackPaymentOptionSelector paymentOptionSelector = new CallbackPaymentOptionSelector() {

		@Override
		public void onPaymentOptionSelected(PaymentOption paymentOption) {
			activity.setPaymentOption(paymentOption);
			refreshPaymentViews();
		}

		// Changes are always allowed on this screen.
		@Override
		public boolean isPaymentOptionChangeAllowed() {
			return true;
		}

		@Override
		public int getSelectedPaymentOptionInt() {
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
			return amountFormat.format(Math.ceil(getRemainingPayable()));
		}
	};
	/**
	 * Registered for INTENT_ACTION_WALLET_UPDATE between onStart and onStop, and unregistered in
	 * onOrderPlaced. A wallet update resets the option to the helper's default and reruns
	 * onResume, which redraws the payment rows and refetches when this is the current fragment.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			activity.setPaymentOption(getCurrentPaymentOption());
			onResume();
		}
	};

	/**
	 * Built on the first fetchWalletBalance call and reused for later fetches, so its callbacks
	 * are the ones created that first time.
	 */
	private ApiFetchWalletBalance apiWalletBalance = null;

	/**
	 * Purchase analytics gathered by placeOrder. logPurchaseAnalytics adds the order id to it
	 * after the order goes through.
	 */
	HashMap<String, Object> analyticsParams = new HashMap<>();
	ArrayList<HashMap<String, Object>> analyticsEvents = new ArrayList<>();

	/**
	 * The "#" pattern prints no decimal places, so 12.6 shows as "13". Callers take the ceiling
	 * first, so prepay amounts go out as whole numbers.
	 */
	private DecimalFormat amountFormat = new DecimalFormat("#");
	private boolean iciciStatusChecked = false;

	/**
	 * Polls the ICICI payment status and reposts itself every pollingIntervalMillis, until it is
	 * removed on a terminal status, when the dialog timer ends or in onPause. onResume starts it
	 * only while isPlacingOrder is set.
	 */
	private Runnable iciciStatusRunnable = new Runnable() {
		@Override
		public void run() {
			fetchIciciStatus();
			activity.getHandler().postDelayed(this, pollingIntervalMillis);
		}
	};

	/**
	 * Handles pushed payment statuses for the order this screen placed. is_menus decides how the
	 * numeric status is parsed into an IciciPaymentOrderStatus.
	 */
	private BroadcastReceiver iciciStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1001 is only the default returned when the extra is absent, so an intent without
			// order_status is ignored. The order id must also equal the one on the activity's
			// place-order response.
			int orderStatus = intent.getIntExtra("order_status", -1001);
			if (orderStatus != -1001 && activity.getPlaceOrderResponse() != null
					&& activity.getPlaceOrderResponse().getOrderId() == intent.getIntExtra("order_id", 0)) {
				handlePaymentStatus(IciciPaymentRequestStatus.parseStatus(intent.getBooleanExtra("is_menus", false),
						orderStatus, false), intent.hasExtra("message") ? intent.getStringExtra("message") : "");
			}
		}
	};

	/**
	 * Shows the confirmed look of the slider: confirm capsule, green container, hidden hint text
	 * and a fully opaque overlay. resetSlider undoes each of these.
	 */
	private void setSliderConfirmed() {
		activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_confirm_color_bg);
		activity.rlSliderContainer.setBackgroundResource(R.color.slider_green);
		activity.sliderText.setVisibility(View.GONE);
		activity.viewAlpha.setAlpha(1);
	}

	/**
	 * Shows the subscription add-on card when the user may see subscription data, has no star
	 * subscription and the response asks for star subscriptions. The server's title and text are
	 * used when not blank, else localized defaults; in every other case the card is hidden.
	 */
	private void setupMivevexStarSection() {
		if (Data.userData.getShowSubscriptionData() == 1 && !Data.userData.hasStarSubscription()
				&& activity.getUserCheckoutResponse().getShowStarSubscriptions() == 1) {

			if (activity.getUserCheckoutResponse().getStarSubscriptionTitle() != null
					&& !activity.getUserCheckoutResponse().getStarSubscriptionTitle().equalsIgnoreCase("")) {
				starOfferText.setText(activity.getUserCheckoutResponse().getStarSubscriptionTitle());
			} else {
				starOfferText.setText(
						activity.getString(R.string.become_a_mivevex_star,
                                activity.getString(R.string.app_name)));
			}
			if (activity.getUserCheckoutResponse().getStarSubscriptionText() != null
					&& !activity.getUserCheckoutResponse().getStarSubscriptionText().equalsIgnoreCase("")) {
				becomeStarText.setText(activity.getUserCheckoutResponse().getStarSubscriptionText());
			} else {
				becomeStarText.setText(activity.getResources()
						.getString(R.string.add_to_avail_unlimited_free_deliveries));
			}
			cardAddOns.setVisibility(View.VISIBLE);

			// The spinner lists every subscription in the user's subscription data, and the
			// listener below maps a position back into that same list.
			becomeStarAdapter = new BecomeStarAdapter(getActivity(), Data.userData.getSubscriptionData().getSubscriptions());
			subscriptionSpinner.setAdapter(becomeStarAdapter);
			// The first subscription is stored in subscriptionJson as JSON so there is a value even
			// before the spinner reports a selection. An empty subscription list makes get(0)
			// throw.
			SubscriptionData.Subscription sel = Data.userData.getSubscriptionData().getSubscriptions().get(0);
            subscriptionJson = new Gson().toJson(sel);

			// This listener fires even when the same position is picked again, so subscriptionJson
			// always matches the visible choice.
			subscriptionSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					SubscriptionData.Subscription sel = Data.userData.getSubscriptionData().getSubscriptions().get(position);
					subscriptionJson = new Gson().toJson(sel);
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
	 * Width read from tvSlide's layout params rather than its measured width; offsetForCenter
	 * halves it to centre the thumb under the finger.
	 */
	private float getSliderWidth() {
		return activity.tvSlide.getLayoutParams().width;
	}

	/**
	 * Total payable less the total discount, floored at zero: a total of 565 with a discount of 65
	 * gives 500, and a discount of 600 gives 0.
	 */
	private double getPayableBeforeWallet() {
		double remainingPayable = getTotalPayable() - getTotalDiscount();
		if (remainingPayable < 0) {
			remainingPayable = 0;
		}
		return remainingPayable;
	}

	/**
	 * Menus and customer-delivery orders add chargesTotal; every other flow adds
	 * computeDeliveryCharges(). The taxes (getTaxTotal) are added in both branches.
	 */
	private double getTotalPayable() {
		double total = 0;
		if (isMenuOrCustomerDelivery()) {
			// Example with no cashback: cart 500, chargesTotal 40 and a tax total of 25 give 565.
			// getPayableAmount(true) may first add the server's cashback amount to the cart value.
			total = getPayableAmount(true) + chargesTotal + getTaxTotal();
		} else {
			total = getPayableAmount(true) + computeDeliveryCharges() + getTaxTotal();
		}
		return total;
	}

	/**
	 * Recomputes the cart value from the activity, redraws the bill, then decides whether checkout
	 * is allowed. Menus compare against the vendor's minimum, app type 1 with a vendor against the
	 * products response minimum, and other flows always allow it. Example: a minimum of 200 with a
	 * cart of 150 leaves 50 short, so the warning shows and checkout is blocked. Any exception is
	 * only printed.
	 */
	private void refreshPaymentSummary() {
		try {
			Pair cartTotals;
			if (isMenuOrCustomerDelivery()) {
				cartTotals = activity.updateCartTotals();
			} else {
				cartTotals = activity.calculateSubItemTotals();
			}
			// The pair's first value is cast to Double and kept in cartAmount. The
			// minimum-order checks below compare against it. A non-Double value throws and lands
			// in the catch.
			cartAmount = (Double) cartTotals.first;
			// updateCartSummary has to run before refreshBillDetails, which rebuilds the rows and
			// overwrites the total row that updateCartSummary sets.
			updateCartSummary(cartTotals);
			refreshBillDetails();

			if (isMenuOrCustomerDelivery() && activity.getVendor() != null) {
				double remaining = activity.getVendor().getMinimumOrderAmount() - cartAmount;
				if (remaining > 0) {
					String minOrderWarning = activity.getString(R.string.min_order_checkout,
							Utils.getMoneyDecimalFormat().format(activity.getVendor().getMinimumOrderAmount()));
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
			} else if (activity.getAppType() == 1 && activity.getVendor() != null) {
				double remainingAmount = activity.getProductsResponse().getMinimumOrder() - cartAmount;
				if (remainingAmount > 0) {
					String minOrderWarning = activity.getString(R.string.min_order_checkout,
							Utils.getMoneyDecimalFormat().format(activity.getProductsResponse().getMinimumOrder()));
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
				activity.setCheckoutAllowed(true);
				tvMinOrderWarning.setVisibility(View.GONE);
				llMinOrderContainer.setVisibility(View.GONE);
				viewMinOrderDivider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Rebuilds the bill lines from scratch on every call, so repeated refreshes never duplicate
	 * entries; subTotalRow is always first and totalRow always last.
	 */
	private void refreshBillDetails() {
		taxes.clear();
		taxes.add(subTotalRow);
		deductibleTaxes.clear();
		deductibleTaxes.add(subTotalRow);
		// total is rebuilt from zero: it gains the discount, then loses each deductible tax and
		// charge, and for non-menu flows the delivery charge.
		total = 0;
		double discount = getTotalDiscount();
		if (discount > 0) {
			total += discount;
			taxes.add(new Tax(activity.getString(R.string.discount), discount));
		}

		if (activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getTaxes() != null) {
			// Each server tax is evaluated on the current cartAmount and total discount, so the
			// rows follow local cart edits without a new fetch.
			for (Tax tax : activity.getUserCheckoutResponse().getTaxes()) {
				Tax calculatedTax = new Tax(tax.getName(), tax
						.getCalculatedValue(cartAmount, getTotalDiscount()));
				taxes.add(calculatedTax);
				// delivery charges are listed but not deducted from the total
				if(!calculatedTax.getName().toLowerCase().contains("delivery charges")){
					total -= calculatedTax.getValue();
					deductibleTaxes.add(calculatedTax);
				}
			}
		}

		// For menus every vendor charge is recomputed with computeCharge. A charge gets a row when
		// its value is positive or it is force-shown, but chargesTotal adds all of them, listed or
		// not.
		if(isMenuOrCustomerDelivery()){
			chargesTotal = 0;
			for (Charges charges : activity.getVendorMenuResponse().getCharges()) {
				Tax charge = new Tax(charges.getName(), computeCharge(charges, activity.getVendorMenuResponse().getCharges()));
				if (charge.getValue() > 0 || charges.getForceShow() == 1) {
					taxes.add(charge);
					if(!charge.getName().toLowerCase().contains("delivery charges")){
						total -= charge.getValue();
						deductibleTaxes.add(charge);
					}
				}
				chargesTotal += charge.getValue();
			}
		} else {
			// Other flows show one delivery charge row from computeDeliveryCharges, and that
			// amount is taken off total.
			total -= computeDeliveryCharges();
			taxes.add(new Tax(activity.getString(R.string.delivery_charges), computeDeliveryCharges()));
		}

		// The wallet row appears only when something is left before the wallet and the wallet
		// covers part of it; for menus paid in CASH getWalletAmountUsed is 0, so there is no row.
		if(getPayableBeforeWallet() >0 && getWalletAmountUsed()>0) {
			taxes.add(new Tax(activity.getString(R.string.mivevex_cash, getString(R.string.app_name)), getWalletAmountUsed()));
		}
		// Savings from old prices are shown only for checkout type 1, and only when they add up to
		// more than 0.
		if(isDeliveryOrder()) {
			double savings = getTotalSavings();
			if(savings > 0) {
				taxes.add(new Tax(activity.getString(R.string.total_savings), savings));
			}
		}
		// Math.round rounds half up, so a remaining 380.5 shows as 381 and 380.4 as 380.
		totalRow.setValue(Double.valueOf(Math.round(getRemainingPayable())));
		taxes.add(totalRow);
		deductibleTaxes.add(totalRow);

		if (chargesAdapter != null)
			chargesAdapter.notifyDataSetChanged();

		// The pay text is left alone while the completion dialog is up. Otherwise it shows the
		// formatted remaining amount, or the place-order label when nothing is left to pay.
		if(orderCompleteDialog== null || orderCompleteDialog.getDialog() == null|| !orderCompleteDialog.getDialog().isShowing()) {
			if(getRemainingPayable()>0) {
				activity.buttonPlaceOrder.setText(getString(R.string.pay_format, Utils.formatCurrencyAmount(getRemainingPayable(), activity.getUserCheckoutResponse().getCurrencyCode(), activity
						.getUserCheckoutResponse().getCurrency())));
				activity.tvSlide.setText(getString(R.string.pay_format, Utils.formatCurrencyAmount(getRemainingPayable(), activity.getUserCheckoutResponse().getCurrencyCode(), activity
						.getUserCheckoutResponse().getCurrency())));
			}else{

				activity.buttonPlaceOrder.setText(activity.getResources().getString(R.string.place_order));
				activity.tvSlide.setText(activity.getResources().getString(R.string.place_order));
			}
		}

		updateCashback();
	}
	/**
	 * Fills promoCoupons for the checkout type and shows the list or the no-offers text. It
	 * settles the coupon through resolveCoupon and the auto-apply rule, then toasts when the
	 * coupon on the activity differs from the one selected before. Types 2 and 3 take the user's
	 * coupons as they are; the others go through loadCoupons, which filters by payment mode. A
	 * null list hides the whole offers section.
	 */
	private void loadPromoCoupons() {
		// get promo coupons
		try {
			if (checkoutType == 2) {
				promoCoupons = Data.userData.getCoupons(ProductType.MEALS, activity, false);
			} else if (checkoutType == 3) {
				promoCoupons = Data.userData.getCoupons(ProductType.GROCERY, activity, false);
			} else if (checkoutType == 4) {
				loadCoupons(activity.getVendor().getApplicablePaymentMode(), ProductType.MENUS);
			} else if (checkoutType == 8) {
				loadCoupons(activity.getVendor().getApplicablePaymentMode(), ProductType.DELIVERY_CUSTOMER);
			} else{
				loadCoupons(getApplicablePaymentMode(), ProductType.FRESH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (promoCoupons != null) {
			if (promoCoupons.size() > 0) {
				promoCouponsRecycler.setVisibility(View.VISIBLE);
				noCouponsText.setVisibility(View.GONE);
			}else{
				promoCouponsRecycler.setVisibility(View.GONE);
				noCouponsText.setVisibility(View.VISIBLE);
			}

			PromoCoupon selectedCoupon = resolveCoupon();
			// Auto-apply needs onPageResume to have run, the response's flag at 1, no coupon on
			// the activity yet, and a selected coupon with an id above 0 that the server flagged
			// as selected.
			if (autoApplyCoupon) {
				if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getAutoApplyCoupon() == 1 && selectedCoupon != null) {
					if (selectedCoupon.getId() > 0 && noCoupon.matches(activity.getPromoCoupon()) && selectedCoupon.getIsSelected() == 1) {
						activity.setPromoCoupon(selectedCoupon);
					}
				}
			}


			// Runs after a possible auto-apply so the coupon discount reflects the coupon now set.
			updateCouponDiscount();

			promoCouponsAdapter.setList(promoCoupons);
			// applySavedCoupon runs first and consumes any saved choice. The change toasts below
			// are shown only when it found no saved coupon.
			if(!applySavedCoupon()&&selectedCoupon != null && activity.getPromoCoupon() != null && !selectedCoupon.matches(activity.getPromoCoupon())) {
				if (selectedCoupon.matches(noCoupon) && !activity.getPromoCoupon().matches(noCoupon)) {
					Utils.showToast(activity, activity.getString(R.string.offer_applied) + ": "+activity.getPromoCoupon().getTitle());
				} else if (!selectedCoupon.matches(noCoupon) && activity.getPromoCoupon().matches(noCoupon)) {
					Utils.showToast(activity, activity.getString(R.string.offer_removed_alert));
				}else if(!selectedCoupon.matches(noCoupon) && !activity.getPromoCoupon().matches(noCoupon)){
					Utils.showToast(activity, activity.getString(R.string.offer_applied) + ": "+activity.getPromoCoupon().getTitle());
				}
			}
		} else {
			couponsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Cashback is shown only for type 2, menus and customer delivery, and only when cashback is
	 * enabled, the response has cashback details, and the computed value rounds to more than 0.
	 * Menus rate the amount without cashback and round the result; type 2 rates the total payable.
	 */
	private void updateCashback() {
		boolean cashbackAvailable;
		double value;
		double resultCashback = 0;
		if (checkoutType == 2 || isMenuOrCustomerDelivery()) {
			cashbackAvailable = Data.userData != null && Data.userData.isCashbackEnabled()
					&& activity.getUserCheckoutResponse() != null
					&& activity.getUserCheckoutResponse().getCashbackDetails() != null;
			if (cashbackAvailable) {
				if (isMenuOrCustomerDelivery()) {
					value = getPayableAmount(false);
				} else {
					value = getTotalPayable();
				}
				double mivevexCash = activity.getUserCheckoutResponse().getCashbackDetails().calculateCashback(value);
				if (isMenuOrCustomerDelivery()) {
					resultCashback = Math.round(mivevexCash);
				} else {
					// cashback is what remains once the amount left to pay is rounded
					resultCashback = Math.round(value - Math.round(value - mivevexCash));
				}
				// Example for type 2: a value of 199.6 with cashback 20.3 gives round(199.6 -
				// round(179.3)) = round(20.6) = 21. A result of 0 or less hides the card.
				if (resultCashback <= 0D) {
					cashbackAvailable = false;
				}
			}
		} else {
			cashbackAvailable = false;
		}

		if (cashbackAvailable) {
			cashbackCard.setVisibility(View.VISIBLE);
			// A server text has {{{cashback_value}}} replaced by the formatted amount; without one
			// a localized default is used.
			String cashbackText = TextUtils.isEmpty(activity.getUserCheckoutResponse().getCashbackDetails().getCashbackText()) ?
					activity.getString(R.string.you_will_receive_cashback_on_order, Utils.getDecimalFormat().format(resultCashback)) :
					activity.getUserCheckoutResponse().getCashbackDetails().getCashbackText().replace("{{{cashback_value}}}",
							activity.getString(R.string.rupees_value_format, Utils.getDecimalFormat().format(resultCashback)));
			this.cashbackText.setText(cashbackText);
		} else {
			cashbackCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the views, restores saved instructions and any history address, and wires the click
	 * and touch handlers. No request is sent here: the first checkout fetch is the one onResume
	 * posts.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.fragment_fresh_checkout_merged, container, false);

		// The localized label replaces the empty one, and this same instance is later passed to
		// setPromoCoupon as the default choice.
		noCoupon = new CouponInfo(-1, getString(R.string.dont_apply_coupon_on_this_ride));
		cartModified = false;
		activity = (FreshActivity) getActivity();
		activity.setCheckoutFragment(FreshCheckoutMergedFragment.this);
		activity.setRefreshCart(false);
		// The app type decides which checkout flow applies. With no stored value it falls back to
		// Data.DEFAULT_APP_TYPE.
		checkoutType = Prefs.with(activity).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
		GAUtils.trackScreenView(activity.getServiceLabel() + "Checkout ");
		GAUtils.trackScreenView(activity.getServiceLabel() + "Checkout V2 ");

		orMinOrderLabel = rootView.findViewById(R.id.labelOrMinOrder);
		orMinOrderLabel.setTypeface(orMinOrderLabel.getTypeface(), Typeface.BOLD);
		rootContainer = rootView.findViewById(R.id.linearLayoutRoot);
		tvMinOrderWarning = rootView.findViewById(R.id.tv_min_order_label);
		llMinOrderContainer = rootView.findViewById(R.id.layout_min_order);
		minOrderText = rootView.findViewById(R.id.tv_order_via_fatafaat);
		minOrderText.setTypeface(minOrderText.getTypeface(), Typeface.BOLD);
		minOrderText.setText(getString(R.string.action_order_via_fatafat, getString(R.string.fatafat_text)));
		// Sends the cart to chat through openOrderViaChat, which reads the vendor from the
		// activity and the currency from the checkout response; a failure is only printed.
		minOrderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GAUtils.event("FATAFAT 3.0 ", "Min Order ", "Order Via Fatafat ");
					openOrderViaChat(activity, menuItems, subItems, activity, cartAmount, activity.getUserCheckoutResponse().getCurrency(), activity.getUserCheckoutResponse().getCurrencyCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			if (rootContainer != null) {
				// Scales the root layout through ASSL with the design size given here.
				new ASSL(activity, rootContainer, 1134, 720, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataLoaded = false;
		eventBus = activity.getBus();
		isSubscriptionEnabled = false;
		checkoutSaveData = new CheckoutSaveData();
		// Menus and customer delivery start with no vehicle chosen, no address id and an emptied
		// menuItems, which getCartItems then refills from the vendor menu. Other flows take the
		// activity's sub item list.
		if (isMenuOrCustomerDelivery()) {
			try {
				if (menuItems == null) {
					menuItems = new ArrayList<>();
				}
				menuItems.clear();
				vehicleTypeAdapter = null;
				vehicleType = 2217;
				addressId = -1;
				vehiclesList = null;
				nearSavedAddress = false;
				checkoutStep = 0;
				checkNearSavedAddress();
				menuItems = FreshCheckoutMergedFragment.getCartItems(activity, menuItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			subItems = activity.getSubItemsList();
			try {
				if (checkoutType == 2 && activity.getProductsResponse() != null
						&& activity.getProductsResponse().getCategories() != null) {
					activity.getProductsResponse().getCategories().get(0).getCategoryId().intValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A history datum restores the address only when it matches one of the saved places. It
		// also marks the activity pending and sets dataLoaded, so the next fetch uses the current
		// location. The datum is cleared afterwards, so it is applied once.
		try {
			if (Data.getHistoryDatum() != null) {
				List<SearchResult> list = new HomeUtil().getSavedPlaces(activity);
				for (SearchResult searchResult : list) {
					if (Data.getHistoryDatum().getDeliveryAddress().equals(searchResult.getAddress())) {
						activity.setSelectedAddress(Data.getHistoryDatum().getDeliveryAddress());
						activity.setAddressType(Data.getHistoryDatum().getAddressType());
						break;
					}
				}
				activity.setPendingState(true);
				dataLoaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Data.setHistoryDatum(null);
		activity.setLocation(new LatLng(activity.getCurrentLatLng().latitude, activity.getCurrentLatLng().longitude));

		TextView textViewDeliverySlot = rootView.findViewById(R.id.textViewDeliverySlot);
		textViewDeliverySlot.setTypeface(Fonts.titleFont(activity));
		TextView textViewDeliveryAddress = rootView.findViewById(R.id.textViewDeliveryAddress);
		textViewDeliveryAddress.setTypeface(Fonts.titleFont(activity));
		TextView textViewPaymentVia = rootView.findViewById(R.id.textViewPaymentVia);
		textViewPaymentVia.setTypeface(Fonts.titleFont(activity));
		TextView textViewOffers = rootView.findViewById(R.id.textViewOffers);
		textViewOffers.setTypeface(Fonts.titleFont(activity));

		cartTopLayout = rootView.findViewById(R.id.relativeLayoutCartTop);
		cartItemsText = rootView.findViewById(R.id.textViewCartItems);
		cartItemsText.setTypeface(Fonts.titleFont(activity));
		undiscountedTotalText = rootView.findViewById(R.id.textViewCartTotalUndiscount);
		undiscountedTotalText.setTypeface(Fonts.titleFont(activity));
		cartArrow = rootView.findViewById(R.id.imageViewCartArrow);
		deleteCartIcon = rootView.findViewById(R.id.imageViewDeleteCart);
		cartSeparator = rootView.findViewById(R.id.imageViewCartSep);
		cartExpansionLayout = rootView.findViewById(R.id.linearLayoutCartExpansion);
		becomeStarText = rootView.findViewById(R.id.tvBecomeStar);
		becomeStarText.setTypeface(Fonts.titleFont(activity));
		becomeStarText.setText(getString(R.string.become_a_mivevex_star, getString(R.string.app_name)));
		starOfferText = rootView.findViewById(R.id.tvStarOffer);
		starOfferText.setTypeface(Fonts.titleFont(activity));
		cartListView = rootView.findViewById(R.id.listViewCart);
		stripeCardsRecycler = rootView.findViewById(R.id.rvStripeCards);
		stripeCardsRecycler.setLayoutManager(new LinearLayoutManager(activity));
		stripeCardsRecycler.setHasFixedSize(false);
		payStackCardsRecycler = rootView.findViewById(R.id.rvPayStackCards);
		payStackCardsRecycler.setLayoutManager(new LinearLayoutManager(activity));
		payStackCardsRecycler.setHasFixedSize(false);
		chargesListView = rootView.findViewById(R.id.listViewCharges);
		// The bill starts with only subtotal and total, both at the activity's cart value, until
		// the first refreshBillDetails rebuilds it.
		taxes = new ArrayList<>();
		deductibleTaxes = new ArrayList<>();
		subTotalRow = new Tax(activity.getString(R.string.sub_total), activity.getCartValue());
		totalRow = new Tax(activity.getString(R.string.total).toUpperCase(), activity.getCartValue());
		taxes.add(subTotalRow);
		taxes.add(totalRow);

		deliverySlotLayout = rootView.findViewById(R.id.linearLayoutDeliverySlot);
		deliverySlotsRecycler = rootView.findViewById(R.id.recyclerViewDeliverySlots);
		deliverySlotsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		deliverySlotsRecycler.setItemAnimator(new DefaultItemAnimator());
		deliverySlotsRecycler.setHasFixedSize(false);
		deliverySlotsAdapter = new DeliverySlotsAdapter(activity, slots, FreshCheckoutMergedFragment.this);
		deliverySlotsRecycler.setAdapter(deliverySlotsAdapter);
		noSlotsText = rootView.findViewById(R.id.textViewNoDeliverySlot);
		noSlotsText.setTypeface(Fonts.titleFont(activity));
		noSlotsText.setVisibility(View.GONE);
		// Menus and customer delivery have no delivery slots, so that section stays hidden for
		// them.
		if (isMenuOrCustomerDelivery()) {
			deliverySlotLayout.setVisibility(View.GONE);
		}
		deliveryInstructionsTitle = rootView.findViewById(R.id.textViewDeliveryInstructions);
		deliveryInstructionsTitle.setTypeface(Fonts.titleFont(activity));
		deliveryInstructionsEditText = rootView.findViewById(R.id.editTextDeliveryInstructions);
		deliveryInstructionsEditText.setTypeface(Fonts.bodyFont(activity));

		if (isMenuOrCustomerDelivery()) {
			deliveryInstructionsTitle.setText(R.string.delivery_instructions_for_menus);
			deliveryInstructionsEditText.setHint(R.string.add_special_notes_for_menus);
		} else {
			deliveryInstructionsTitle.setText(R.string.delivery_instructions);
			deliveryInstructionsEditText.setHint(R.string.add_special_notes);
		}

		deliveryAddressLayout = rootView.findViewById(R.id.relativeLayoutDeliveryAddress);
		addressTypeIcon = rootView.findViewById(R.id.imageViewAddressType);
		arrowIcon = rootView.findViewById(R.id.imageViewDeliveryAddressForward);
		addressTagText = rootView.findViewById(R.id.textViewAddressName);
		addressTagText.setTypeface(Fonts.titleFont(activity));
		addressText = rootView.findViewById(R.id.textViewAddressValue);
		addressText.setTypeface(Fonts.bodyFont(activity));
		addAddressText = rootView.findViewById(R.id.tv_no_address_alert);

		deliveryFromLayout = rootView.findViewById(R.id.llDeliveryFrom);

		deliveryFromRow = rootView.findViewById(R.id.rlDeliveryFrom);
		restaurantNameText = rootView.findViewById(R.id.tvRestName);
		restaurantAddressText = rootView.findViewById(R.id.tvRestAddress);

		viewMinOrderDivider = rootView.findViewById(R.id.shadow_top_min_order);

		walletContainer = rootView.findViewById(R.id.linearLayoutWalletContainer);
		walletContainer.setVisibility(View.GONE);

		paytmOption = rootView.findViewById(R.id.relativeLayoutPaytm);
		stripeCardOption = rootView.findViewById(R.id.relativeLayoutStripeCard);
		payStackOption = rootView.findViewById(R.id.relativeAddPayStackCard);

		iciciOption = rootView.findViewById(R.id.rlIciciUpi);
		mobikwikOption = rootView.findViewById(R.id.relativeLayoutMobikwik);
		freechargeOption = rootView.findViewById(R.id.relativeLayoutFreeCharge);
		mivevexPayOption = rootView.findViewById(R.id.relativeLayoutMivevexPay);
		cashOption = rootView.findViewById(R.id.relativeLayoutCash);
		iciciVpaEditText = rootView.findViewById(R.id.edtIciciVpa);
		iciciUpiText = rootView.findViewById(R.id.tv_label_below_edt_icici);

		paytmRadio = rootView.findViewById(R.id.imageViewPaytmRadio);
		payStackRadio = rootView.findViewById(R.id.imageViewPayStackRadio);
		stripeRadio = rootView.findViewById(R.id.imageViewStripeRadio);
		addStripeCardIcon = rootView.findViewById(R.id.imageViewAddStripeCard);
		imageViewAddPayStackCard = rootView.findViewById(R.id.imageViewAddPayStackCard);
		addPaytmIcon = rootView.findViewById(R.id.imageViewAddPaytm);
		mobikwikRadio = rootView.findViewById(R.id.imageViewRadioMobikwik);
		iciciUpiRadio = rootView.findViewById(R.id.ivRadioIciciUpi);
		addMobikwikIcon = rootView.findViewById(R.id.imageViewAddMobikwik);
		freeChargeRadio = rootView.findViewById(R.id.imageViewRadioFreeCharge);
		addFreeChargeIcon = rootView.findViewById(R.id.imageViewAddFreeCharge);
		mivevexPayRadio = rootView.findViewById(R.id.imageViewRadioMivevexPay);
		addMivevexPayIcon = rootView.findViewById(R.id.imageViewAddMivevexPay);
		defaultRadio = rootView.findViewById(R.id.imageViewCashRadio);
		paytmValueText = rootView.findViewById(R.id.textViewPaytmValue);
		stripeCardText = rootView.findViewById(R.id.tvStripeCardNumber);
		payStackCardText = rootView.findViewById(R.id.tvPayStackCardNumber);
		stripeCardIcon = rootView.findViewById(R.id.ivStripeCardIcon);
		payStackCardIcon = rootView.findViewById(R.id.ivPayStackIcon);
		paytmValueText.setTypeface(Fonts.titleFont(activity));
		stripeCardText.setTypeface(Fonts.titleFont(activity));
		payStackCardText.setTypeface(Fonts.titleFont(activity));
		secondaryAmountText = rootView.findViewById(R.id.textViewMobikwikValue);
		secondaryAmountText.setTypeface(Fonts.titleFont(activity));
		freeChargeValueText = rootView.findViewById(R.id.textViewFreeChargeValue);
		freeChargeValueText.setTypeface(Fonts.titleFont(activity));

		TextView textViewCash = rootView.findViewById(R.id.textViewCash);
		textViewCash.setTypeface(Fonts.titleFont(activity));
		TextView textViewMivevexPay = rootView.findViewById(R.id.textViewMivevexPay);
		textViewMivevexPay.setTypeface(Fonts.titleFont(activity));
		razorPayOption = rootView.findViewById(R.id.rlOtherModesToPay);
		otherModesToPayRadio = rootView.findViewById(R.id.ivOtherModesToPay);
		tvRazorPayLabel = rootView.findViewById(R.id.tvOtherModesToPay);

		upiOption = rootView.findViewById(R.id.rlUPI);
		upiRadio = rootView.findViewById(R.id.ivUPI);
		upiLabel = rootView.findViewById(R.id.tvUPI);

		noCouponsText = rootView.findViewById(R.id.tvNoAvailableOffers);
		noCouponsText.setTypeface(Fonts.titleFont(activity));
		CardView cvOffersAvailable = rootView.findViewById(R.id.cvOffersAvailable);
		couponsContainer = rootView.findViewById(R.id.linearLayoutOffers);
		promoCouponsRecycler = rootView.findViewById(R.id.listViewOffers);
		promoCouponsRecycler.setNestedScrollingEnabled(false);
		promoCouponsRecycler.setLayoutManager(new LinearLayoutManager(activity));
		promoCouponsAdapter = new PromoCouponsRecyclerAdapter(activity, R.layout.list_item_fresh_promo_coupon, promoCoupons, FreshCheckoutMergedFragment.this, promoCouponsRecycler);
		promoCouponsRecycler.setAdapter(promoCouponsAdapter);

		ScrollView scrollView = rootView.findViewById(R.id.scrollView);
		layoutScroll = rootView.findViewById(R.id.linearLayoutMain);
		TextView textViewScroll = rootView.findViewById(R.id.textViewScroll);

		cashbackCard = rootView.findViewById(R.id.cvStarSavings);
		cashbackCard.setVisibility(View.GONE);
		TextView tvStarSavings = rootView.findViewById(R.id.tvStarSavings);
		tvStarSavings.setTypeface(Fonts.titleFont(activity));
		cashbackText = rootView.findViewById(R.id.tvStarSavingsValue);
		cashbackText.setTypeface(Fonts.titleFont(activity));

		cardAddOns = rootView.findViewById(R.id.cvBecomeStar);
		cardAddOns.setVisibility(View.GONE);

		subscriptionSpinner = rootView.findViewById(R.id.simpleSpinner);

		addStarButton = rootView.findViewById(R.id.btnAddStar);

		layoutVehicles = rootView.findViewById(R.id.linearLayoutDeliveryVehicles);
		chooseVehicleText = rootView.findViewById(R.id.textViewChooseVehicle);
		CardView cvVehicles = rootView.findViewById(R.id.cvVehicles);
		vehiclesRecyclerView = rootView.findViewById(R.id.rvVehicles);
		vehiclesRecyclerView.setVisibility(View.GONE);
		vehiclesRecyclerView.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(activity, LinearLayoutManager.HORIZONTAL, false));
		vehiclesRecyclerView.setItemAnimator(new DefaultItemAnimator());

		try {
			activity.sliderText.setText(getString(R.string.swipe_to_confirm));
		} catch (Exception ignored) {
		}

		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		sliderLayoutParams = (RelativeLayout.LayoutParams) activity.tvSlide.getLayoutParams();

		tvIciciHint = rootView.findViewById(R.id.tvUPICashback);
		tvIciciHint.setTypeface(tvIciciHint.getTypeface(), Typeface.ITALIC);

		addStarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner's choice is read back from subscriptionJson, which
				// setupMivevexStarSection seeded with the first subscription. The refetch then
				// sends it as subscription_info.
				selectedSubscription = new Gson().fromJson(subscriptionJson, SubscriptionData.Subscription.class);
				fetchCheckoutWithoutReferral(selectedSubscription, false);
				GAUtils.event(activity.getServiceLabel(), "Checkout Subscription Added ", selectedSubscription.getName());
			}
		});
		// An empty listener makes the container clickable, so it consumes taps instead of letting
		// them reach the views behind it.
		activity.rlSliderContainer.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}
		);
		deliveryFromRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivity() instanceof FreshActivity) {
					if (isMenuOrCustomerDelivery()) {
						GAUtils.event(activity.getServiceLabel(), "Checkout ", "Delivery From Clicked ");
					}
				}
				if (activity.getVendorMenuFragment() == null && activity.getMerchantInfoFragment() == null) {
					activity.isMenusOpen = true;
				}
				activity.openVendorMenu(false);
			}
		});
		deliveryFromRow.setMinimumHeight((int) (ASSL.getScale() * 116f));

		cashOption.setOnClickListener(paymentOptionClickListener);
		paytmOption.setOnClickListener(paymentOptionClickListener);
		stripeCardOption.setOnClickListener(paymentOptionClickListener);
		payStackOption.setOnClickListener(paymentOptionClickListener);
		mobikwikOption.setOnClickListener(paymentOptionClickListener);
		freechargeOption.setOnClickListener(paymentOptionClickListener);
		mivevexPayOption.setOnClickListener(paymentOptionClickListener);
		upiOption.setOnClickListener(paymentOptionClickListener);
		razorPayOption.setOnClickListener(paymentOptionClickListener);
		iciciOption.setOnClickListener(paymentOptionClickListener);

		// The screen starts with no coupon. loadPromoCoupons, applySavedCoupon and applyCoupon may
		// set one after the first fetch.
		activity.setPromoCoupon(noCoupon);

		deliveryAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().openDeliveryAddressFragment(activity, activity.getMainRelativeLayout(), false);
			}
		});

		// Runs on a tap or on the slider's performClick. Checks run in order. Menus must reach the
		// vendor minimum on getPayableAmount(false), so a cart of 180 against a minimum of 200
		// toasts. A button still showing the connection-lost text from a failed fetch refetches
		// instead. Other flows need a slot, and every flow needs an address. Finally the payment
		// manager validates the coupon for the option. Each failure except the refetch snaps the
		// slider back, and only a full pass reaches onPlaceOrderClicked.
		activity.buttonPlaceOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isMenuOrCustomerDelivery() && getPayableAmount(false) < activity.getVendor().getMinimumOrderAmount()) {
					Utils.showToast(activity, getResources().getString(R.string.minimum_order_amount_is_format,
							Utils.getMoneyDecimalFormat().format(activity.getVendor().getMinimumOrderAmount())));
					resetSlider();
				} else {
					if (activity.buttonPlaceOrder.getText().toString().equalsIgnoreCase
							(getActivity().getResources().getString(R.string.connection_lost_try_again))) {
						fetchCheckoutWithoutReferral(selectedSubscription, false);
					} else if (!isMenuOrCustomerDelivery() && activity.getSlot() == null) {
						product.clicklabs.jugnoo.utils.Utils.showToast(activity, activity.getResources().getString(R.string.please_select_a_delivery_slot));
						resetSlider();
					} else if (isAddressMissing() || TextUtils.isEmpty(activity.getSelectedAddress())) {
						product.clicklabs.jugnoo.utils.Utils.showToast(activity, activity.getResources().getString(R.string.please_select_a_delivery_address));
						resetSlider();
					} else {
						if (MyApplication.getInstance().getPaymentManager().validateCoupon(activity, activity.getPaymentOption().getOrdinal(), activity.getPromoCoupon())) {
							activity.setSearchQuery(deliveryInstructionsEditText.getText().toString().trim());
							onPlaceOrderClicked();
							noOp();
						} else {
							resetSlider();
						}
					}
				}
			}
		});
		deleteCartIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.showDeleteCartDialog();
			}
		});
		// Toggles the cart list. The arrow turns to 180 degrees when the list is collapsed, and
		// the delete icon stays hidden in both states.
		cartTopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cartListView.getVisibility() == View.VISIBLE) {
					cartSeparator.setVisibility(View.GONE);
					cartListView.setVisibility(View.GONE);
					deleteCartIcon.setVisibility(View.GONE);
					cartArrow.setRotation(180);
				} else {
					cartSeparator.setVisibility(View.VISIBLE);
					cartListView.setVisibility(View.VISIBLE);
					deleteCartIcon.setVisibility(View.GONE);
					cartArrow.setRotation(0);
				}
			}
		});

		deliveryInstructionsEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit of the notes is copied to the activity's search query, which
				// placeOrder sends as delivery_notes.
				activity.setSearchQuery("" + editable);
			}
		});
		// This replaces the empty CheckoutSaveData created earlier with the activity's saved one.
		// Its stored instructions are restored to the activity and written into the edit box.
		checkoutSaveData = activity.getSavedCheckoutData();
		activity.setSearchQuery(checkoutSaveData.getSpecialInstructions());
		deliveryInstructionsEditText.setText(checkoutSaveData.getSpecialInstructions());
		cartExpansionLayout.setVisibility(View.VISIBLE);
		deleteCartIcon.setVisibility(View.GONE);
		activity.setCheckoutActive(true);

		// Swipe-to-pay slider: follows the finger and places the order once dragged far enough
		activity.tvSlide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						sliderTouchStartX = event.getRawX();
						GAUtils.event(activity.getServiceLabel(), "Checkout ", "Pay Slider Started ");
						break;
					// A release before 60% of the track snaps back; otherwise the thumb animates
					// to the end and clicks the place-order button. Distance is measured from the
					// track's start margin, and the limit is the track width less half the thumb.
					// Example: a track of 600 and a thumb of 120 give a limit of (600 - 60) * 0.6
					// = 324 px.
					case MotionEvent.ACTION_UP:
						if ((event.getRawX() - getSliderMarginStart()) < (activity.relativeLayoutSlider.getWidth() - activity.tvSlide.getWidth() / 2) * 0.6f) {
							resetSlider();
						} else {
							animateSlide(sliderLayoutParams.getMarginStart(), activity.relativeLayoutSlider.getWidth() - activity.tvSlide.getWidth());
							setSliderConfirmed();
							activity.buttonPlaceOrder.performClick();
							GAUtils.event(activity.getServiceLabel(), "Checkout ", "Pay Slider Ended ");
						}
						break;
					// The thumb follows the finger only while the finger stays more than half a
					// thumb from either end. The overlay alpha is the drag distance over the track
					// width less the thumb, so with a track of 600, a thumb of 120 and a finger
					// 300 px in, alpha is 0.625 and the hint hides.
					case MotionEvent.ACTION_MOVE:
						if (event.getRawX() - getSliderMarginStart() > activity.tvSlide.getWidth() / 2 &&
								event.getRawX() - getSliderMarginStart() < activity.relativeLayoutSlider.getWidth() - (activity.tvSlide.getWidth() / 2)) {
							sliderLayoutParams.leftMargin = (int) offsetForCenter(event.getRawX() - getSliderMarginStart());
							sliderLayoutParams.setMarginStart((int) offsetForCenter(event.getRawX() - getSliderMarginStart()));
							activity.relativeLayoutSlider.updateViewLayout(activity.tvSlide, sliderLayoutParams);
							activity.sliderText.setVisibility(View.VISIBLE);
							float sliderFactor = ((event.getRawX() - getSliderMarginStart()) / (activity.relativeLayoutSlider.getWidth() - activity.tvSlide.getWidth()));
							activity.viewAlpha.setAlpha(sliderFactor);
							if (sliderFactor > 0.6f) {
								activity.sliderText.setVisibility(View.GONE);
							} else {
								activity.sliderText.setVisibility(View.VISIBLE);
							}
						}
						break;
				}
				// Returning true consumes every event, so the thumb receives the whole gesture
				// from down to up.
				return true;
			}
		});
		try {
			// A user flag picks the slider or the plain button. onPlaceOrderClicked later checks
			// which is visible to decide whether to ask for confirmation.
			if (Data.userData.getCheckoutSliderEnabled() == 1) {
				activity.rlSliderContainer.setVisibility(View.VISIBLE);
				activity.buttonPlaceOrder.setVisibility(View.GONE);
			} else {
				activity.buttonPlaceOrder.setVisibility(View.VISIBLE);
				activity.rlSliderContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		resetSlider();
		setMinOrderVisibility(false);
		return rootView;
	}

	/**
	 * Releases the ASSL-scaled views under the root container.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ASSL.releaseViews(rootContainer);
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
	}


	/**
	 * When the fragment is hidden, the activity's alpha state is saved in viewAlphaEnabled. When
	 * it is shown again, that state is restored after onResume has refreshed the views.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.updateTopBar(this);
			onResume();
			activity.setViewAlphaEnabled(viewAlphaEnabled);
		} else {
			viewAlphaEnabled = activity.isViewAlphaEnabled();
		}
	}

	/**
	 * Stops the status polling, pauses the payment dialog and unregisters the status receiver;
	 * onResume restores each of these, so a pending UPI payment is tracked again when the screen
	 * returns.
	 */
	@Override
	public void onPause() {
		super.onPause();
		activity.getHandler().removeCallbacks(iciciStatusRunnable);
		if (paymentRequestDialog != null) {
			paymentRequestDialog.pause();
		}
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(iciciStatusReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while this fragment is the activity's current one. The 150 ms post rebuilds and
	 * redraws the payment rows, then refetches the checkout unless the completion dialog or the
	 * payment request dialog is showing.
	 */
	@Override
	public void onResume() {
		super.onResume();


		if (activity.getCurrentFragment() instanceof FreshCheckoutMergedFragment) {
			try {
				activity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshPaymentOptions();
						refreshPaymentViews();

						if ((orderCompleteDialog == null || orderCompleteDialog.getDialog() == null || !orderCompleteDialog.getDialog().isShowing()) && (paymentRequestDialog == null ||  !paymentRequestDialog.isShowing())) {
							fetchCheckoutWithoutReferral(selectedSubscription, false);
						}
					}
				}, 150);

				if (Data.userData != null && Data.userData.shouldHideAddOns()) {
					cardAddOns.setVisibility(View.GONE);
				}

				// poller for ICICI status
				if (isPlacingOrder) {
					// The first poll runs after 1000 ms, then repeats at pollingIntervalMillis.
					activity.getHandler().postDelayed(iciciStatusRunnable, 1000);
				}

				if (paymentRequestDialog != null && paymentRequestDialog.isShowing()) {
					paymentRequestDialog.resume();
				}

				LocalBroadcastManager.getInstance(getActivity()).registerReceiver(iciciStatusReceiver, ICICI_PAYMENT_STATUS_FILTER);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers the wallet-update receiver and the event bus; onStop undoes both.
	 */
	@Override
	public void onStart() {
		LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, new IntentFilter("INTENT_ACTION_WALLET_UPDATE"));
		eventBus.register(this);
		super.onStart();
	}


	@Override
	public void onStop() {
		eventBus.unregister(this);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
		// The activity's checkout-active flag, set in onCreateView, is cleared on stop while
		// isSubscriptionEnabled is false.
		if (!isSubscriptionEnabled) {
			activity.setCheckoutActive(false);
		}
		super.onStop();
	}

	/**
	 * Bus event sent after an address is added; a successful one redraws the address header.
	 */
	@Subscribe
	public void onUpdateListEvent(AddressAdded event) {
		if (event.success) {
			onAddressChanged();
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The 50 ms delay lets llPayViewContainer be measured first. Its measured height becomes
		// the bottom padding of rootContainer, so the pay bar does not cover the content.
		activity.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onAddressChanged();
				updateCustomerInfo("");
				refreshPaymentSummary();
				fetchWalletBalance();

				rootContainer.setPaddingRelative(0, 0, 0, activity.llPayViewContainer.getMeasuredHeight());
			}
		}, 50);
	}


	/**
	 * Payment mode for the non-menu flows. Type 1 takes the response's delivery config when set,
	 * type 2 its takeaway config when not -1, and everything else gets BOTH. Menus read the
	 * vendor's mode at each call site instead.
	 */
	private int getApplicablePaymentMode() {
		if (checkoutType == 1 && activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getDeliveryConfig().getApplicablePaymentMode() != null) {
			return activity.getUserCheckoutResponse().getDeliveryConfig().getApplicablePaymentMode();
		}
		if (checkoutType == 2 && activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getTakeawayConfig().getApplicablePaymentMode() != -1) {
			return activity.getUserCheckoutResponse().getTakeawayConfig().getApplicablePaymentMode();
		}
		return ApplicablePaymentMode.BOTH.getOrdinal();
	}

	/**
	 * Start margin of the slider track, subtracted from the raw touch x so that positions are
	 * measured from the track's start.
	 */
	private float getSliderMarginStart() {
		return ((RelativeLayout.LayoutParams) activity.relativeLayoutSlider.getLayoutParams()).getMarginStart();
	}

	/**
	 * Default option from the payment helper; used after wallet refreshes, wallet updates and debt
	 * payment to reset the selection.
	 */
	private PaymentOption getCurrentPaymentOption() {
		return MyApplication.getInstance().getPaymentHelper().getDefaultPaymentOption();
	}



	/**
	 * Adds the tax computed on cartAmount to couponDiscountAmount. Without tax details the total is
	 * couponDiscountAmount alone.
	 */
	private double getTotalDiscount() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getTaxDetails() != null) {
			return couponDiscountAmount + activity.getUserCheckoutResponse().getTaxDetails().calculate(cartAmount);
		}
		else return couponDiscountAmount;
	}



	/**
	 * Sums (old price - price) * quantity over sub items that have an old price: old 120, price
	 * 100 and quantity 3 add 60. A parse failure stops the loop and returns what was summed so
	 * far.
	 */
	private double getTotalSavings() {
		double total = 0;
		try {

			// items without an old price are skipped
			for (SubItem cartItem : subItems) {
				if(!TextUtils.isEmpty(cartItem.getOldPrice())) {
					total += (Double.parseDouble(cartItem.getOldPrice()) - cartItem.getPrice()) * cartItem.getSubItemQuantitySelected();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return total;
	}


	/**
	 * Zero without a checkout response; otherwise the response's getDiscount on the cart value and
	 * total discount, which getTotalPayable adds to the total.
	 */
	private double getTaxTotal() {
		if (activity.getUserCheckoutResponse() != null) {
			return activity.getUserCheckoutResponse().getDiscount(cartAmount, getTotalDiscount());
		}
		return 0;
	}


	private boolean isDeliveryOrder() {
		return checkoutType == 1;
	}

	private boolean isPickupOrder() {
		return checkoutType == 4;
	}

	/**
	 * The wallet covers at most the amount due: 500 due with a balance of 120 uses 120, and a
	 * balance of 800 uses 500. Menus and customer delivery paid in CASH use none.
	 */
	private double getWalletAmountUsed() {
		if (isMenuOrCustomerDelivery() && activity.getPaymentOption() == PaymentOption.CASH) {
			return 0;
		} else {
			return Math.min(getPayableBeforeWallet(), Data.userData.getWalletBalance());
		}
	}


	/**
	 * Rebuilds the wallet container from the payment helper's config list. The container is
	 * emptied, then each enabled option adds its row in list order, so the list order is the order
	 * on screen. With an empty or null list the container keeps its earlier content.
	 * updateChargesForPayment then hides the rows the applicable mode rules out.
	 */
	private void refreshPaymentOptions() {
		try {
			ArrayList<PaymentModeConfigData> list = MyApplication.getInstance().getPaymentHelper().getPaymentModeConfigDatas();
			if (list != null && list.size() > 0) {
				walletContainer.setVisibility(View.VISIBLE);
				walletContainer.removeAllViews();
				for (PaymentModeConfigData paymentModeConfigData : list) {
					if (paymentModeConfigData.getEnabled() == 1) {

						if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
							walletContainer.addView(paytmOption);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
							walletContainer.addView(mobikwikOption);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
							walletContainer.addView(freechargeOption);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
							walletContainer.addView(cashOption);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
							walletContainer.addView(razorPayOption);
							tvRazorPayLabel.setText(paymentModeConfigData.getDisplayName());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY.getOrdinal()) {
							walletContainer.addView(upiOption);
							upiLabel.setText(paymentModeConfigData.getDisplayName());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal()) {
							walletContainer.addView(iciciOption);
							// The watcher is detached while the saved VPA is written and
							// reattached afterwards, so filling the box does not select ICICI_UPI.
							iciciVpaEditText.removeTextChangedListener(upiTextWatcher);
							iciciVpaEditText.setText(paymentModeConfigData.getVpa());
							if (paymentModeConfigData.getVpa() != null && paymentModeConfigData.getVpa().length() > 0) {
								iciciVpaEditText.setSelection(paymentModeConfigData.getVpa().length());
							}
							iciciVpaEditText.addTextChangedListener(upiTextWatcher);
							clientId = paymentModeConfigData.getClientId();
							iciciUpiText.setText(activity.getString(R.string.label_below_icici_payment_edt, clientId));
							tvIciciHint.setText(!TextUtils.isEmpty(paymentModeConfigData.getHintText()) ? paymentModeConfigData.getHintText() : "");
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
							// Card rows are added only when the vendor accepts online payment.
							// Adding them also makes the card option the helper's default and
							// shows the add-card label and icon.
							if (activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.BOTH.getOrdinal()
									|| activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal()) {
								if (paymentModeConfigData.getCardsData() != null) {
									walletContainer.addView(stripeCardsRecycler);
									stripeCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), stripeCardsRecycler, Fonts.regular(activity), new StripeCardAdapter.OnSelectedCallback() {
										@Override
										public void onCardSelected(StripeCardData cardData, int position) {
											// The chosen card id goes into the
											// selected_stripe_card preference, which both card
											// flows share and placeOrder sends as card_id; "0"
											// means no card chosen.
											Prefs.with(activity).save("selected_stripe_card", cardData.getCardId());
											paymentOptionSelector.onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);
											Log.d("check", cardData.getCardId());
										}
									}, activity);
									stripeCardsRecycler.setAdapter(stripeCardAdapter);
									stripeCardAdapter.refresh();
								}
								walletContainer.addView(stripeCardOption);
								MyApplication.getInstance().getPaymentHelper().setDefaultPaymentOption(PaymentOption.STRIPE_CARDS.getOrdinal());
								stripeCardText.setText(getString(R.string.add_card_payments));
								stripeCardIcon.setImageResource(R.drawable.ic_card_default);
								addStripeCardIcon.setVisibility(View.VISIBLE);
							}
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
							if (activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.BOTH.getOrdinal()
									|| activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal()) {
								if (paymentModeConfigData.getCardsData() != null) {
									walletContainer.addView(payStackCardsRecycler);
									payStackCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), payStackCardsRecycler, Fonts.regular(activity), new StripeCardAdapter.OnSelectedCallback() {
										@Override
										public void onCardSelected(StripeCardData cardData, int position) {
											Prefs.with(activity).save("selected_stripe_card", cardData.getCardId());
											paymentOptionSelector.onPaymentOptionSelected(PaymentOption.PAY_STACK_CARD);
											Log.d("check", cardData.getCardId());
										}
									}, activity);
									payStackCardsRecycler.setAdapter(payStackCardAdapter);
									payStackCardAdapter.refresh();
								}
								walletContainer.addView(payStackOption);
								MyApplication.getInstance().getPaymentHelper().setDefaultPaymentOption(PaymentOption.PAY_STACK_CARD.getOrdinal());
								payStackCardText.setText(getString(R.string.add_card_payments));
								payStackCardIcon.setImageResource(R.drawable.ic_card_default);
								imageViewAddPayStackCard.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				// if not menus add mivevexPay
				if (!isMenuOrCustomerDelivery() && Data.getPayData() != null) {
					if (Data.userData.getPayEnabled() == 1) {
						walletContainer.addView(mivevexPayOption);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateChargesForPayment();
	}




	/**
	 * What is left after the wallet, floored at zero: 500 due with 120 from the wallet leaves 380.
	 * The pay button text, the total row and the wallet balance checks all read it.
	 */
	private double getRemainingPayable() {
		double payable = getPayableBeforeWallet() - getWalletAmountUsed();
		if (payable < 0) {
			payable = 0;
		}
		return payable;
	}

	/**
	 * place order click
	 */
	private void onPlaceOrderClicked() {
		try {
			boolean activatePaymentOption = true;
			// A CASH choice is refused with a popup when the store accepts online payment only.
			if (activity.getPaymentOption() == PaymentOption.CASH
					&& (isMenuOrCustomerDelivery() ? activity.getVendor().getApplicablePaymentMode() : getApplicablePaymentMode()) == ApplicablePaymentMode.ONLINE.getOrdinal()) {
				activatePaymentOption = false;
				DialogPopup.alertPopup(activity, "", getString(R.string.store_accepts_online_payment_only));
			} else if (activity.getPaymentOption() == PaymentOption.PAYTM) {
				// Wallet balances are compared with the remaining amount rounded half up, so a
				// balance of 99 covers 99.4 but not 99.5. A short wallet is clicked again when
				// disabled, refused when its balance is negative, and otherwise leads to the
				// low-balance dialog.
				if (Data.userData.getPaytmBalance() < Math.round(getRemainingPayable())) {
					activatePaymentOption = false;
					if (Data.userData.getPaytmEnabled() == 0) {
						paytmOption.performClick();
					} else if (Data.userData.getPaytmBalance() < 0) {
						DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.paytm_error_cash_select_cash));
					} else {
						checkWalletBalanceAndProceed(PaymentOption.PAYTM);
					}
				}
			} else if (activity.getPaymentOption() == PaymentOption.MOBIKWIK) {
				if (Data.userData.getMobikwikBalance() < Math.round(getRemainingPayable())) {
					activatePaymentOption = false;
					if (Data.userData.getMobikwikEnabled() == 0) {
						mobikwikOption.performClick();
					} else if (Data.userData.getMobikwikBalance() < 0) {
						DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.mobikwik_error_select_cash));
					} else {
						checkWalletBalanceAndProceed(PaymentOption.MOBIKWIK);
					}
				}
			} else if (activity.getPaymentOption() == PaymentOption.FREECHARGE) {
				if (Data.userData.getFreeChargeBalance() < Math.round(getRemainingPayable())) {
					activatePaymentOption = false;
					if (Data.userData.getFreeChargeEnabled() == 0) {
						freechargeOption.performClick();
					} else if (Data.userData.getFreeChargeBalance() < 0) {
						DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.freecharge_error_case_select_cash));
					} else {
						checkWalletBalanceAndProceed(PaymentOption.FREECHARGE);
					}
				}
			} else if (activity.getPaymentOption() == PaymentOption.MIVEVEX_PAY) {
				// MIVEVEX_PAY needs pay data with status 1; otherwise its row is clicked again and
				// nothing is placed.
				if (Data.getPayData() == null ||
						Data.getPayData().getPay().getStatus().intValue() != 1) {
					activatePaymentOption = false;
					mivevexPayOption.performClick();
				}
			} else if (activity.getPaymentOption() == PaymentOption.STRIPE_CARDS) {
				// Card flows need a saved card id other than "0"; otherwise the card row is
				// clicked again and nothing is placed.
				if (Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")) {
					activatePaymentOption = false;
					stripeCardOption.performClick();
				}
			} else if (activity.getPaymentOption() == PaymentOption.PAY_STACK_CARD) {
				if (Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")) {
					activatePaymentOption = false;
					payStackOption.performClick();
				}
			}

			if (activatePaymentOption) {

				// ICICI_UPI needs a non-blank VPA before anything is sent.
				if (activity.getPaymentOption() == PaymentOption.ICICI_UPI) {
					if (TextUtils.isEmpty(iciciVpaEditText.getText().toString().trim())) {
						Utils.showToast(activity, activity.getString(R.string.error_enter_virtual_payment_address));
						resetSlider();
						return;
					}
				}

				// disable button
				activity.buttonPlaceOrder.setEnabled(false);

				// The slider already acted as confirmation, so it places the order at once. The
				// plain button asks first, and cancelling re-enables it and resets the slider.
				if (activity.rlSliderContainer.getVisibility() == View.VISIBLE) {
					placeOrder();
				} else {
					DialogPopup.alertPopupTwoButtonsWithListeners(activity, "",
							activity.getResources().getString(R.string.place_order_confirmation),
							activity.getResources().getString(R.string.ok),
							activity.getResources().getString(R.string.cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									placeOrder();
								}
							},

							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.buttonPlaceOrder.setEnabled(true);
									resetSlider();
								}
							}, false, false);
				}
			} else {
				resetSlider();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refetches when the last response's refresh flag is 1 and reports whether it did. Cart
	 * callbacks drop the applied offer only when it returns false.
	 */
	private boolean refetchIfRefreshRequired() {

		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getRefreshRequired().intValue() == 1) {
			fetchCheckoutWithoutReferral(selectedSubscription, false);
			return true;
		}
		return false;
	}

	/**
	 * Drops the offer only for a real coupon with an id above 0, so noCoupon is left alone without
	 * a toast.
	 */
	private void removeAppliedOfferIfAny() {
	   if(getSelectedCoupon() != null && getSelectedCoupon().getId() > 0) {
			removeAppliedOffer();
		}
	}

	/**
	 * Applies a coupon chosen elsewhere and saved in preferences under keys suffixed with the
	 * client id. The saved id must match a coupon of the saved kind (CouponInfo or PromotionInfo),
	 * and it is applied only when valid. Returns true once the id is found, even if applyCoupon
	 * then refuses it. The saved choice is reset to -1 and false on every call, so it is used at
	 * most once.
	 */
	private boolean applySavedCoupon() {
		boolean couponApplied = true;
		String key = Config.getClientId();
		try {

			int useCoupon = Prefs.with(activity).getInt("sp_use_coupon_" + key, -1);
			boolean isCoupon = Prefs.with(activity).getBoolean("sp_use_coupon_is_coupon_" + key, false);
			couponApplied = false;
			if (useCoupon > 0) {
				for (int i = 0; i < promoCoupons.size(); i++) {
					PromoCoupon promoCoupon = promoCoupons.get(i);
					if ((isCoupon && promoCoupon instanceof CouponInfo)
							|| (!isCoupon && promoCoupon instanceof PromotionInfo)) {
						if (promoCoupon.getId() == useCoupon) {
							couponApplied = true;
							if (promoCoupon.getIsValid() == 1) {
								if (applyCoupon(i)) {
									Utils.showToast(activity, activity.getString(R.string.offer_applied), Toast.LENGTH_LONG);
								}
							}
							break;
						}
					}


				}
			}
		} catch (Exception e) {
			couponApplied = false;
			e.printStackTrace();
		}

		Prefs.with(activity).save("sp_use_coupon_" + key, -1);
		Prefs.with(activity).save("sp_use_coupon_is_coupon_" + key, false);
		return couponApplied;
	}


	/**
	 * Returns the coupon selected before this response and updates the activity's coupon. When the
	 * response asks for a reset, the old choice is looked up by id in the new list (null if
	 * absent), and the activity takes the first coupon flagged selected, else noCoupon. Without a
	 * reset the choice stays, unless the list is empty.
	 */
	private PromoCoupon resolveCoupon() {
		PromoCoupon couponSelected = null;
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getResetCoupon() == 1) {
			couponSelected = activity.getPromoCoupon();
			activity.setPromoCoupon(noCoupon);

			boolean found = false;
			for (PromoCoupon promoCoupon : promoCoupons) {
				if (couponSelected.getId() == promoCoupon.getId()) {
					couponSelected = promoCoupon;
					found = true;
					break;
				}
			}

			if (!found) {
				couponSelected = null;
			}
			for (PromoCoupon promoCoupon : promoCoupons) {
				if (promoCoupon.getIsSelected() == 1) {
					activity.setPromoCoupon(promoCoupon);
					break;
				}
			}

		} else if (activity.getUserCheckoutResponse() != null) {
			couponSelected = activity.getPromoCoupon();
			if (promoCoupons.size() == 0) {
				activity.setPromoCoupon(noCoupon);
			}
		}

		return couponSelected;
	}

	/**
	 * Sets nearSavedAddress when the home utility finds a saved address near the current location;
	 * it never clears it.
	 */
	private void checkNearSavedAddress() {
		if (HomeUtil.getNearBySavedAddress(activity, activity.getCurrentLatLng(), false) != null) {
			nearSavedAddress = true;
		}
	}

	/**
	 * Rebuilds slots from the response's delivery days. A stored slot that is inactive or no
	 * longer offered is dropped, and the first active slot then becomes the selection when none is
	 * kept. Each slot gets its day and the time view type used by the adapter. Without delivery
	 * slots in the response nothing changes.
	 */
	private void loadSlots() {

		if (activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getDeliveryData() != null
				&& activity.getUserCheckoutResponse().getDeliveryData().getDeliverySlots() != null) {
			slots.clear();

			if (activity.getSlot() != null
					&& activity.getSlot().getIsActive() != 1) {
				activity.setSlot(null);
			}
			if (activity.getSlot() != null) {
				boolean found = false;
				for (DeliverySlot deliverySlot : activity.getUserCheckoutResponse().getDeliveryData().getDeliverySlots()) {
					// contains matches the stored slot against the new days through Slot equality.
					if (deliverySlot.getSlots().contains(activity.getSlot())) {
						found = true;
					}
				}
				if(!found) {
					activity.setSlot(null);
				}
			}

			for (DeliverySlot deliverySlot : activity.getUserCheckoutResponse().getDeliveryData().getDeliverySlots()) {
				for (Slot slot : deliverySlot.getSlots()) {
					slot.setSlotViewType(SlotViewType.SLOT_TIME);
					slot.setDay(deliverySlot.getDay());
					if (activity.getSlot() == null || activity.getSlot().getIsActive() != 1) {
						if (slot.getIsActive() == 1) {
							activity.setSlot(slot);
						}
					}
					slots.add(slot);
				}
			}

			if (slots.size() == 0) {
				noSlotsText.setVisibility(View.VISIBLE);
			} else {
				noSlotsText.setVisibility(View.GONE);
			}

			deliverySlotsAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Redraws the payment rows for the activity's option. It normalizes the option through the
	 * wallet core, forces CASH when the applicable mode is cash only, applies a pending saved
	 * coupon, and updates the wallet balances and add icons. It then marks one radio, shows the
	 * VPA box only for ICICI_UPI, and ends with refreshPaymentSummary so the amounts follow the
	 * option.
	 */
	private void refreshPaymentViews() {
		try {

			int paymentOption = activity.getPaymentOption().getOrdinal();
			activity.setPaymentOption(MyApplication.getInstance().getWalletCore().getPaymentOptionFromInt(
					MyApplication.getInstance().getWalletCore().resolvePaymentOptionInt(paymentOption)));


			if (stripeCardAdapter != null) {
				stripeCardAdapter.clearSelection();
			}

			if (payStackCardAdapter != null) {
				payStackCardAdapter.clearSelection();
			}

			try {
				if (isMenuOrCustomerDelivery()) {
					if (activity.getVendor().getApplicablePaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()) {
						activity.setPaymentOption(PaymentOption.CASH);
					}
				} else {
					if (getApplicablePaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()) {
						activity.setPaymentOption(PaymentOption.CASH);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// applySavedCoupon consumes the saved coupon choice. It is only reached when coupons
			// are loaded, so an empty list keeps the choice for a later refresh.
			if (promoCouponsAdapter != null && promoCoupons != null && promoCoupons.size() > 0) {
				if (applySavedCoupon()) {
					promoCouponsAdapter.notifyDataSetChanged();
				}
			}

			paytmValueText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getPrimaryWalletBalanceText()));
			paytmValueText.setTextColor(Data.userData.getPrimaryWalletBalanceColor(activity));
			secondaryAmountText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getSecondaryWalletBalanceText()));
			secondaryAmountText.setTextColor(Data.userData.getSecondaryWalletBalanceColor(activity));
			freeChargeValueText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getTertiaryWalletBalanceText()));
			freeChargeValueText.setTextColor(Data.userData.getTertiaryWalletBalanceColor(activity));

			if (Data.userData.getPaytmEnabled() == 1) {
				paytmValueText.setVisibility(View.VISIBLE);
				addPaytmIcon.setVisibility(View.GONE);
			} else {
				paytmValueText.setVisibility(View.GONE);
				addPaytmIcon.setVisibility(View.VISIBLE);
			}

			if (Data.userData.getMobikwikEnabled() == 1) {
				secondaryAmountText.setVisibility(View.VISIBLE);
				addMobikwikIcon.setVisibility(View.GONE);
			} else {
				secondaryAmountText.setVisibility(View.GONE);
				addMobikwikIcon.setVisibility(View.VISIBLE);
			}

			if (Data.userData.getFreeChargeEnabled() == 1) {
				freeChargeValueText.setVisibility(View.VISIBLE);
				addFreeChargeIcon.setVisibility(View.GONE);
			} else {
				freeChargeValueText.setVisibility(View.GONE);
				addFreeChargeIcon.setVisibility(View.VISIBLE);
			}

			if (Data.getCheckoutConfig() != null && Data.getCheckoutConfig().getPaymentConfig().getHideWalletArrow() == 1) {
				addMivevexPayIcon.setVisibility(View.GONE);
			} else {
				addMivevexPayIcon.setVisibility(View.VISIBLE);
			}

			paytmRadio.setImageResource(R.drawable.ic_radio_button_normal);
			stripeRadio.setImageResource(R.drawable.ic_radio_button_normal);
			mobikwikRadio.setImageResource(R.drawable.ic_radio_button_normal);
			freeChargeRadio.setImageResource(R.drawable.ic_radio_button_normal);
			mivevexPayRadio.setImageResource(R.drawable.ic_radio_button_normal);
			defaultRadio.setImageResource(R.drawable.ic_radio_button_normal);
			otherModesToPayRadio.setImageResource(R.drawable.ic_radio_button_normal);
			upiRadio.setImageResource(R.drawable.ic_radio_button_normal);
			iciciUpiRadio.setImageResource(R.drawable.ic_radio_button_normal);

			// Card options mark the chosen card in their adapter when one exists, else the row's
			// own radio; an option with no branch here marks the cash radio.
			if (activity.getPaymentOption() == PaymentOption.PAYTM) {
				paytmRadio.setImageResource(R.drawable.ic_radio_button_selected);
			} else if (activity.getPaymentOption() == PaymentOption.STRIPE_CARDS) {

				if (stripeCardAdapter != null) {
					stripeCardAdapter.markSelected();
				} else {
					stripeRadio.setImageResource(R.drawable.ic_radio_button_selected);
				}
			} else if (activity.getPaymentOption() == PaymentOption.PAY_STACK_CARD) {
				if (payStackCardAdapter != null) {
					payStackCardAdapter.markSelected();
				} else {
					payStackRadio.setImageResource(R.drawable.ic_radio_button_selected);
				}
			} else if (activity.getPaymentOption() == PaymentOption.MOBIKWIK) {
				mobikwikRadio.setImageResource(R.drawable.ic_radio_button_selected);
			} else if (activity.getPaymentOption() == PaymentOption.FREECHARGE) {
				freeChargeRadio.setImageResource(R.drawable.ic_radio_button_selected);
			} else if (activity.getPaymentOption() == PaymentOption.MIVEVEX_PAY) {
				mivevexPayRadio.setImageResource(R.drawable.ic_radio_button_selected);
			} else if (activity.getPaymentOption() == PaymentOption.RAZOR_PAY) {
				// isUpiPayment is set only in the UPI Razorpay branch. After that, plain Razorpay also
				// marks upiRadio instead of otherModesToPayRadio.
				if (isUpiPayment) {
					upiRadio.setImageResource(R.drawable.ic_radio_button_selected);
				} else {
					otherModesToPayRadio.setImageResource(R.drawable.ic_radio_button_selected);
				}
			} else if (activity.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY) {
				isUpiPayment = true;
				upiRadio.setImageResource(R.drawable.ic_radio_button_selected);
			} else if (activity.getPaymentOption() == PaymentOption.ICICI_UPI) {
				iciciUpiRadio.setImageResource(R.drawable.ic_radio_button_selected);
			} else
				defaultRadio.setImageResource(R.drawable.ic_radio_button_selected);


			iciciVpaEditText.setVisibility(activity.getPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);
			iciciUpiText.setVisibility(activity.getPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);
			refreshPaymentSummary();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the payment rows allowed by the applicable mode: the vendor's for menus and customer
	 * delivery, getApplicablePaymentMode otherwise.
	 */
	private void updateChargesForPayment() {
		try {
			if (isMenuOrCustomerDelivery()) {
				setPaymentViews(activity.getVendor().getApplicablePaymentMode());
			} else {
				setPaymentViews(getApplicablePaymentMode());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * couponDiscountAmount holds the coupon discount. A real coupon with discount 50.0
	 * gives 50.0. noCoupon, a null or non-positive discount, or any exception gives 0.
	 */
	private void updateCouponDiscount() {
		try {
			if (activity.getPromoCoupon() != null && activity.getPromoCoupon().getId() > -1) {
				if (activity.getPromoCoupon().getDiscountAmount() != null && activity.getPromoCoupon().getDiscountAmount() > 0)
					couponDiscountAmount = activity.getPromoCoupon().getDiscountAmount();
				else
					couponDiscountAmount = 0;

			} else {
				couponDiscountAmount = 0;
			}

		} catch (Exception e) {
			couponDiscountAmount = 0;
			e.printStackTrace();
		}
	}


	/**
	 * Animates the thumb back to margin 0 and restores the normal colours and hint. The overlay
	 * stays opaque only while its tag is "Disabled".
	 */
	private void resetSlider() {
		animateSlide(sliderLayoutParams.getMarginStart(),0F);
		activity.rlSliderContainer.setBackgroundResource(R.drawable.bg_rectangle_gradient_normal);
		activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_color_bg);
		activity.sliderText.setVisibility(View.VISIBLE);
		activity.viewAlpha.setAlpha(activity.viewAlpha.getTag() != null && activity.viewAlpha.getTag().equals("Disabled") ? 1f : 0f);
	}

	/**
	 * Builds the cart array from sub items with a quantity above 0, for example
	 * [{"sub_item_id":12,"quantity":2}]. As a side effect it appends an analytics product and
	 * event for each such line.
	 */
	private String buildSubItemsJson() {
		JSONArray subItemsArray = new JSONArray();

		for (SubItem item : subItems) {
			if (item.getSubItemQuantitySelected() > 0) {

				try {
					JSONObject subItemObject = new JSONObject();
					subItemObject.put("sub_item_id", item.getSubItemId());
					subItemObject.put("quantity", item.getSubItemQuantitySelected());
					subItemsArray.put(subItemObject);
				} catch (Exception e) {
					e.printStackTrace();
				}


				try {
					int quantity = item.getSubItemQuantitySelected();
					String category = item.getSubItemName();
					int id = item.getSubItemId();
					String name = item.getSubItemName();
					double price = item.getPrice();
					com.google.android.gms.analytics.ecommerce.Product product =
							new com.google.android.gms.analytics.ecommerce.Product()
									.setCategory(category)
									.setId("" + id)
									.setName(name)
									.setPrice(price)
									.setQuantity(quantity);

					analyticsProducts.add(product);

					HashMap<String, Object> hash = new HashMap<>();
					hash.put("Product Name", name);
					hash.put("Product ID", id);
					hash.put("Quantity", quantity);

					analyticsEvents.add(hash);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return subItemsArray.toString();
	}

	/**
	 * Builds the menus cart by walking the categories, through their subcategories when present,
	 * else through the category's own items; items without selections add nothing.
	 */
	private String buildCategoriesJson() {
		JSONArray categoriesArray = new JSONArray();
		if (activity.getVendorMenuResponse() != null && activity.getVendorMenuResponse().getCategories() != null) {
			for (com.mimevo.retrofit.model.menus.Category category : activity.getVendorMenuResponse().getCategories()) {
				if (category.getSubcategories() != null) {
					for (Subcategory subcategory : category.getSubcategories()) {
						appendItemsJson(subcategory.getItems(), categoriesArray);
					}
				} else if (category.getItems() != null) {
					appendItemsJson(category.getItems(), categoriesArray);
				}
			}
		}
		return categoriesArray.toString();
	}


	/**
	 * Asks the server for the status of the placed order with the last opened client id. Any reply
	 * dismisses a showing payment dialog; only an ACTION_COMPLETE reply not handled as a common
	 * error passes its status to handlePaymentStatus. Failures and offline calls dismiss a showing
	 * dialog and clear its progress state.
	 */
	private void fetchIciciStatus() {

		if (MyApplication.getInstance().isOnline()) {
			HashMap<String, String> params = new HashMap<>();
			params.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));
			params.put("access_token", Data.userData.accessToken);
			params.put("client_id", Prefs.with(activity)
					.getString("last_opened_client_id", Config.getDefaultClientId()));
			HomeUtil.addDefaultParams(params);

			if (iciciStatusCallback == null) {
				iciciStatusCallback = new Callback<IciciPaymentRequestStatus>() {
					@Override
					public void success(IciciPaymentRequestStatus iciciStatus, Response response) {

						boolean handled = SplashNewActivity.handleCommonApiErrors(activity, iciciStatus.getFlag(),
								iciciStatus.getError(), iciciStatus.getMessage());

						if (!handled && iciciStatus.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {

							handlePaymentStatus(iciciStatus.getPaymentStatus(), iciciStatus.getStatusMessage());

						}

						if (paymentRequestDialog != null) {
							if (paymentRequestDialog.isShowing()) {
								paymentRequestDialog.dismiss();
							}
						}


					}

					@Override
					public void failure(RetrofitError error) {

						if (paymentRequestDialog != null) {
							if (paymentRequestDialog.isShowing()) {
								paymentRequestDialog.dismiss();
								paymentRequestDialog.setInProgress(false);
							}
						}

					}
				};
			}

			if (isMenuOrCustomerDelivery()) {
				RestClient.getMenusApiService().getIciciPaymentStatus(params, iciciStatusCallback);
			} else {
				RestClient.getFreshApiService().getIciciPaymentStatus(params, iciciStatusCallback);
			}
		} else {
			if (paymentRequestDialog != null) {
				if (paymentRequestDialog.isShowing()) {
					paymentRequestDialog.dismiss();
					paymentRequestDialog.setInProgress(false);
				}
			}
			Log.e("TAG", "No net tried to hit get status icici api");
		}

	}

	/**
	 * Leaves checkout when the cart of the current type is empty. For the fresh cart the totals
	 * are first zeroed. performBackPressed runs twice when the activity has subcategories.
	 */
	private void handleEmptyCart() {
		if (isMenuOrCustomerDelivery()) {
			if (menuItems.size() == 0) {
				activity.performBackPressed(false);
			}
		} else {
			if (subItems.size() == 0) {
				activity.updateCartValues(0.0, 0);
				if (activity.hasSubCategories()) {
					activity.performBackPressed(false);
				}
				activity.performBackPressed(false);
			}
		}
	}

	/**
	 * Type 2 takes the response's delivery charge, else its VAS amount, else the products
	 * response's rule on the cart value. Other types use the products response's rule, or without
	 * one the super categories' rule, overridden by a response delivery charge. A user without a
	 * star subscription whose response carries a plan id and subscription charges pays those
	 * charges instead, cut to an int: 49.5 gives 49.
	 */
	private double computeDeliveryCharges() {
		double totalPrice = 0.0;
		if (checkoutType == 2) {
			if (activity.getUserCheckoutResponse() != null
					&& activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges() != null) {
				totalPrice = activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges();
			} else if (activity.getUserCheckoutResponse() != null
					&& activity.getUserCheckoutResponse().getVasCharges() != null
					&& activity.getUserCheckoutResponse().getVasCharges().getAmount() != null) {
				totalPrice = activity.getUserCheckoutResponse().getVasCharges().getAmount();
			} else {
				totalPrice = activity.getProductsResponse().getDeliveryInfo()
						.calculateDeliveryCharges(checkoutType, getPayableAmount(false));
			}

		} else {
			if (activity.getProductsResponse() != null
					&& activity.getProductsResponse().getDeliveryInfo() != null) {
				totalPrice = activity.getProductsResponse().getDeliveryInfo()
						.calculateDeliveryCharges(checkoutType, getPayableAmount(false));

			} else {
				totalPrice = activity.getSuperCategories().getDeliveryInfo()
						.calculateDeliveryCharges(checkoutType, getPayableAmount(false));

				if (activity.getUserCheckoutResponse() != null &&
						activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges() != null) {
					totalPrice = activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges();
				}
			}

		}


		if (!Data.userData.hasStarSubscription() && activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getSubscriptionInfo() != null
				&& activity.getUserCheckoutResponse().getSubscriptionInfo().getPlanId() != null
				&& activity.getUserCheckoutResponse().getSubscriptionInfo().getSubscriptionCharges() != null) {
			return activity.getUserCheckoutResponse().getSubscriptionInfo().getSubscriptionCharges().intValue();
		} else {
			return totalPrice;
		}
	}

	/**
	 * Fetches balances for the current location. Success and failure both reset the option to the
	 * default, rebuild and redraw the payment rows and reload the menu bar.
	 */
	private void fetchWalletBalance() {
		try {
			if (apiWalletBalance == null) {

				apiWalletBalance = new ApiFetchWalletBalance(activity, new ApiFetchWalletBalance.Callback() {
					@Override
					public void onRetry(final View view) {

					}

					@Override
					public void onSuccess() {
						try {
							activity.setPaymentOption(getCurrentPaymentOption());
							refreshPaymentOptions();
							refreshPaymentViews();
							activity.reloadMenuBar();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure() {
						try {
							activity.setPaymentOption(getCurrentPaymentOption());
							refreshPaymentOptions();
							refreshPaymentViews();
							activity.reloadMenuBar();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNoRetry(View v) {
					}

				});
			}
			apiWalletBalance.fetchBalance(true, false,
					activity.getCurrentLatLng());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refetches when the cart changed while the screen was away, and from now on allows
	 * loadPromoCoupons to auto-apply a coupon.
	 */
	@Override
	public void onPageResume() {
		if (cartModified) {
			fetchCheckoutWithoutReferral(selectedSubscription, false);
		}
		autoApplyCoupon = true;
	}

	/**
	 * The address counts as absent without an address type or with an id of 0 or less.
	 */
	public boolean isAddressMissing() {
		return TextUtils.isEmpty(activity.getAddressType()) || activity.getAddressId() <= 0;
	}

	/**
	 * Clears the cart of the current type. Menu items lose their selections; sub items go to
	 * quantity 0 and each is passed to addSubItem. The summary is redrawn before the list is
	 * emptied, and then the empty cart leaves checkout.
	 */
	public void onCartCleared() {
		if (isMenuOrCustomerDelivery()) {
			for (Item item : menuItems) {
				item.getItemSelectedList().clear();
			}
			refreshPaymentSummary();
			menuItems.clear();
			menusCartAdapter.notifyDataSetChanged();
			// the open vendor menu redraws its rows without the cleared quantities
			eventBus.post(new UpdateMainList(true));
			handleEmptyCart();
		} else {
			for (SubItem subItem : subItems) {
				subItem.setSubItemQuantitySelected(0);
				activity.addSubItem(subItem);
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
	 * Builds and sends the order. Parameters cover coordinates, payment mode, slot for non-menu
	 * flows, address, notes, cart JSON, card id, coupon, subscription and type-specific ids. The
	 * reply completes the order, starts an online payment, or shows a dialog for its flag. The
	 * button is re-enabled as soon as the request is queued, not when the reply arrives.
	 */
	public void placeOrder() {
		try {
			if (MyApplication.getInstance().isOnline()) {
				// analyticsProducts is emptied here and analyticsEvents just below, both before
				// the cart JSON is built, so each holds only this order's lines.
				analyticsProducts.clear();
				DialogPopup.showLoadingDialog(activity, activity.getResources().getString(production.momo.customer.R.string.loading));

				analyticsParams.clear();
				analyticsEvents.clear();
				analyticsParams.put("Payment mode", "" + activity.getPaymentOption());
				analyticsParams.put("Total Amount", "" + getPayableAmount(false) + "");
				analyticsParams.put("Discount Amount", "" + getTotalDiscount() + "");
				if (!isMenuOrCustomerDelivery()) {
					analyticsParams.put("Start Time", activity.getSlot().getStartTime() + "");
					analyticsParams.put("End Time", activity.getSlot().getEndTime() + "");
				}
				analyticsParams.put("City", Data.userData.getCity());

				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("latitude", String.valueOf(Data.latitude));
				params.put("longitude", String.valueOf(Data.longitude));
				params.put("menu_latitude", String.valueOf(activity.getCurrentLatLng().latitude));
				params.put("menu_longitude", String.valueOf(activity.getCurrentLatLng().longitude));
				params.put("delivery_latitude", String.valueOf(activity.getSelectedLatLng().latitude));
				params.put("delivery_longitude", String.valueOf(activity.getSelectedLatLng().longitude));
				// vehicle_type goes only with a non-empty vehicle list, an address id and a
				// vehicle type other than the 2217 set in onCreateView.
				if (vehiclesList != null && !vehiclesList.isEmpty() && addressId != -1 && vehicleType != 2217) {
					params.put("vehicle_type", "" + vehicleType);
				}

				// UPI_RAZOR_PAY goes to the server as the RAZOR_PAY ordinal. For ICICI_UPI, the
				// VPA is the trimmed text of iciciVpaEditText.
				if (activity.getPaymentOption().getOrdinal() == PaymentOption.UPI_RAZOR_PAY.getOrdinal()) {
					params.put("payment_mode", String.valueOf(PaymentOption.RAZOR_PAY.getOrdinal()));
				} else {
					params.put("payment_mode", String.valueOf(activity.getPaymentOption().getOrdinal()));
					if (activity.getPaymentOption().getOrdinal() == PaymentOption.ICICI_UPI.getOrdinal()) {
						params.put("vpa", iciciVpaEditText.getText().toString().trim());
					}
				}
				if (!isMenuOrCustomerDelivery()) {
					params.put("delivery_slot_id", String.valueOf(activity.getSlot().getSlotId()));
				}
				params.put("delivery_address", String.valueOf(activity.getSelectedAddress()));
				// The address id and type are sent only for a saved address, one with an id above
				// 0.
				if (activity.getAddressId() > 0) {
					params.put("delivery_address_id", String.valueOf(activity.getAddressId()));
					params.put("delivery_address_type", String.valueOf(activity.getAddressType()));
				}
				params.put("delivery_notes", String.valueOf(activity.getSearchQuery()));
				params.put("client_id", Config.getClientId());
				if (isMenuOrCustomerDelivery()) {
					params.put("cart", buildCategoriesJson());
				} else {
					params.put("cart", buildSubItemsJson());
				}

				// Both card options send the same saved card id, and only when it is not "0".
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

				// A real coupon is sent as account_id for a CouponInfo or order_offer_id for a
				// PromotionInfo, plus the referral code when it is one, and master_coupon;
				// noCoupon, with id -1, sends none of these.
				if (activity.getPromoCoupon() != null && activity.getPromoCoupon().getId() > -1) {
					if (activity.getPromoCoupon() instanceof CouponInfo) {
						params.put("account_id", String.valueOf(activity.getPromoCoupon().getId()));
					} else if (activity.getPromoCoupon() instanceof PromotionInfo) {
						params.put("order_offer_id", String.valueOf(activity.getPromoCoupon().getId()));
					}
					if (activity.getPromoCoupon().isReferralCode()) {
						params.put("refferal_code", activity.getPromoCoupon().getReferralCode());
					}
					params.put("master_coupon", String.valueOf(activity.getPromoCoupon().getMasterCoupon()));
					GAUtils.event(activity.getServiceLabel(), "Checkout Offer Selected ", activity.getPromoCoupon().getTitle());
				}

				try {
					analyticsParams.put("Coupons Used", activity.getPromoCoupon().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Type 2 also sends the early-bird flag, store 2 and the group id of the first
				// category's first sub item, so it needs both to exist.
				if (checkoutType == 2) {
					params.put("is_early_bird_discount", activity.isEarlyBirdDiscount() ? "1" : "0");
					params.put("store_id", "2");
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

				if (selectedSubscription != null) {
					JSONObject subJson = new JSONObject();
					subJson.put("subscription_id", selectedSubscription.getId());
					params.put("subscription_info", subJson.toString());
				}

				// the access token is kept out of the log
				HashMap<String, String> loggedParams = new HashMap<>(params);
				loggedParams.remove("access_token");
				Log.i(logTag, "getAllProducts params=" + loggedParams.toString());
				if (activity.getSlot() != null) {
					GAUtils.event(activity.getServiceLabel(), "Checkout Delivery Slot Selected ", activity.getSlot().getDayName() + " " + activity.getSlot().getTimeText());
				}
				GAUtils.event(activity.getServiceLabel(), "" + "Checkout Wallet Selected ", activity.getPaymentOption() + "");
				if (!TextUtils.isEmpty(activity.getSearchQuery())) {
					GAUtils.event(activity.getServiceLabel(), "Checkout ", "Notes Added ");
				}

				if (checkoutType == 1) {
					params.put("vendor_id", String.valueOf(activity.getVendorId()));
				}

				if (isMenuOrCustomerDelivery()) {
					// A reorder id saved for the app type, under one key for type 4 and another
					// otherwise, goes as prev_order_id; -1 means none is saved.
					int cartStatusReorderId = Prefs.with(activity)
						.getInt(activity.getAppType() == 4 ?
							"cart_status_reorder_id" : "cart_status_reorder_id_customer_delivery"
							, -1);
					if(cartStatusReorderId != -1) params.put("prev_order_id", String.valueOf(cartStatusReorderId));
				}

				Callback<PlaceOrderResponse> callback = new Callback<PlaceOrderResponse>() {
					@Override
					public void success(PlaceOrderResponse placeOrderResponse, Response response) {
						// Stays true unless the reply hands off to the RAZOR_PAY gateway or
						// completes the order, so every other outcome snaps the slider back 200 ms
						// after the loading dialog closes.
						boolean resetSlider = true;
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
						Log.i(logTag, "getAllProducts response = " + responseStr);

						try {
							JSONObject jObj = new JSONObject(responseStr);
							String message = JSONParser.getServerMessage(jObj);
							if (!SplashNewActivity.handleCommonApiErrors(activity, jObj)) {
								int flag = jObj.getInt("flag");
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									// A payment_object reply keeps the response, waits 3 s behind
									// a progress dialog, then starts the payment helper's flow
									// with that object.
									if (jObj.has("payment_object")) {

										activity.setPlaceOrderResponse(placeOrderResponse);
										final ProgressDialog progressDialog = DialogPopup.showProgressDialog(activity, activity.getString(production.momo.customer.R.string.loading));
										activity.getHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if(progressDialog != null){
													progressDialog.dismiss();
												}
												MyApplication.getInstance().getPaymentHelper().startPayment(activity, activity.getPlaceOrderResponse().getPaymentObject());
											}
										}, 3000);

									} else if (jObj.has("razorpay_payment_object")) {

										activity.setPlaceOrderResponse(placeOrderResponse);
										activity.startRazorpayPayment(jObj.getJSONObject("razorpay_payment_object"), isUpiPayment);
										resetSlider = false;

									} else if (Integer.parseInt(placeOrderResponse.getPaymentMode()) == PaymentOption.ICICI_UPI.getOrdinal() && placeOrderResponse.getIciciUpi() != null) {
										// An ICICI_UPI reply with UPI details starts the dialog
										// and polling of startUpiPayment instead of completing
										// here.
										activity.setPlaceOrderResponse(placeOrderResponse);
										startUpiPayment(placeOrderResponse.getIciciUpi(), String.valueOf(placeOrderResponse.getOrderId()));

									} else {

										// Only this direct path stores the params that
										// logPurchaseBundle later copies.
										checkoutParams = params;
										onOrderPlaced(placeOrderResponse);
										resetSlider = false;

									}

								} else if (ApiResponseFlags.MEALS_PRICE_MISMATCH.getOrdinal() == flag) {
									// A price mismatch refetches silently, which ends in
									// showPriceMismatchDialog; proceeding there runs the
									// place-order checks again.
									fetchCheckoutWithoutReferral(selectedSubscription, true);
								} else if (ApiResponseFlags.USER_IN_DEBT.getOrdinal() == flag) {
									String debtMessage = jObj.optString("message", "");
									double debtAmount = jObj.optDouble("user_debt", 0D);
									Log.e("USER_IN_DEBT message", "=" + debtMessage);
									// Paying the debt resets the option and redraws the payment
									// rows; placing the order again is left to the user.
									new UserDebtDialog(activity, Data.userData, new UserDebtDialog.Callback() {
										@Override
										public void onDebtPaid(double debtAmount) {
											activity.setPaymentOption(getCurrentPaymentOption());
											refreshPaymentViews();
											activity.reloadMenuBar();
										}
									}).showUserDebtDialog(debtAmount, debtMessage);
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

											fetchCheckoutWithoutReferral(selectedSubscription, false);
										}
									});
								} else {
									// A valid_stock_count of 0 or more pops back inclusively to
									// MealAddonItemsFragment for type 2 with meal add-ons on,
									// otherwise to this fragment, with the activity marked
									// pending.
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
													activity.getSupportFragmentManager().popBackStack(fragmentPass, FragmentManager.POP_BACK_STACK_INCLUSIVE);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									} else {
										// Other failures read redirect, is_empty, empty_cart and
										// out_of_range. Out of range on menus offers to clear the
										// cart. Otherwise, after the message, empty_cart resets
										// checkout, an empty menus cart on ACTION_FAILED resets
										// the cart and backs out, and redirect backs out twice.
										int redirect = jObj.optInt("redirect", 0);
										final int isEmptyCart = jObj.optInt("is_empty", 0);
										final int emptyCart = jObj.optInt("empty_cart", 0);
										final int outOfRange = jObj.optInt("out_of_range", 0);
										if (isMenuOrCustomerDelivery() && outOfRange == 1) {
											showClearCartDialog(message);
										} else {
											DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if (emptyCart == 1) {
														resetCheckout(true);
													} else if (isMenuOrCustomerDelivery()
															&& ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag
															&& isEmptyCart == 1) {
														activity.resetCartForType(activity.getAppType());
														if(activity.getVendorMenuFragment()!=null) {
															activity.setPendingState(true);
															activity.performBackPressed(false);
														}
														activity.setPendingState(true);
														activity.performBackPressed(false);
													} else if (redirect == 1) {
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
							exception.printStackTrace();
							// With option 1 the error dialog's positive button calls placeOrder
							// again.
							showErrorDialog(DialogErrorType.SERVER_ERROR, 1);
						}
						DialogPopup.dismissLoadingDialog();
						if(resetSlider) {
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
						// A connection error snaps the slider back and offers placeOrder again.
						resetSlider();
						Log.e(logTag, "paytmAuthenticateRecharge error " + error.toString());
						DialogPopup.dismissLoadingDialog();
						showErrorDialog(DialogErrorType.CONNECTION_LOST, 1);
					}
				};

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
			DialogPopup.dismissLoadingDialog();
			e.printStackTrace();
		}
		activity.buttonPlaceOrder.setEnabled(true);
	}

	/**
	 * Drops the chosen subscription and refetches without it.
	 */
	@Override
	public void onSubscriptionInfoClicked() {
		selectedSubscription = null;
		fetchCheckoutWithoutReferral(selectedSubscription, false);
	}

	/**
	 * Delegates the decrease check to the activity's canAddSubItem.
	 */
	@Override
	public boolean canDecreaseQuantity(int position, SubItem su) {
		return activity.canAddSubItem(position, su);
	}

	/**
	 * When the adapter blocks a decrease, the activity clears the meals cart.
	 */
	@Override
	public void onDecreaseBlocked(int position, SubItem su) {
		activity.clearMealsCartItems();
	}

	/**
	 * The first-modification event is sent before cartModified is set, so it fires once per
	 * unmodified cart. An item at quantity 0 leaves subItems, at position, before the activity's
	 * cart is updated and the empty-cart check runs.
	 */
	@Override
	public void onQuantityDecreased(int position, SubItem su) {
		if (!cartModified) {
			GAUtils.event(activity.getServiceLabel(), "Checkout ", "Cart Item Modified ");
		}
		deliveryInstructionsEditText.clearFocus();

		activity.cartChanged = true;
		cartModified = true;

		if (su.getSubItemQuantitySelected() == 0) {
			subItems.remove(position);
		}

		activity.addItemToCart(su);

		handleEmptyCart();

		refreshPaymentSummary();

		// A fresh server checkout is fetched only for checkout type 2 when the
		// refresh-on-cart-change setting is 1. Otherwise the checkout is refetched when the server
		// asks for it, else an applied offer is removed; nothing happens for an empty cart.
		if (subItems.size() > 0
				&& checkoutType == 2 && activity.getProductsResponse().getCheckoutSettings().getRefreshOnCartChange() == 1) {
			fetchCheckoutWithoutReferral(selectedSubscription, false);
		} else if (subItems.size() > 0) {
			// The offer is removed only when no refetch was asked for.
			if (!refetchIfRefreshRequired()) {
				removeAppliedOfferIfAny();
			}

		}

		GAUtils.event(activity.getServiceLabel(), "Checkout ", "Cart Item Decreased ");
	}

	/**
	 * A count change from the adapter recomputes the summary, then refetches when the server asks
	 * for it, else drops the applied offer.
	 */
	@Override
	public void onItemCountChanged(int position, int count) {
		deliveryInstructionsEditText.clearFocus();

		cartModified = true;

		refreshPaymentSummary();

		if (!refetchIfRefreshRequired()) {
			removeAppliedOfferIfAny();
		}
	}



	/**
	 * The order-via-chat link and its label show only for app type 8 when the activity enables the
	 * label and the response's min-order flag is set.
	 */
	private void setMinOrderVisibility(boolean minOrderFlag) {
		if (activity.isMinOrderLabelEnabled() && minOrderFlag && activity.getAppType() == 8) {
			minOrderText.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.labelOrMinOrder).setVisibility(View.VISIBLE);
		} else {
			minOrderText.setVisibility(View.GONE);
			rootView.findViewById(R.id.labelOrMinOrder).setVisibility(View.GONE);
		}
	}

	/**
	 * Finishes a placed order. It stops listening for wallet updates, marks the order placed,
	 * resets the last balance check time and updates the activity's carts. It stores new
	 * promotions from the reply, attaches the slot and vendor name, shows the matching completion
	 * dialog, resets the cart and coupon, and logs the purchase.
	 */
	private void onOrderPlaced(PlaceOrderResponse placeOrderResponse) {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
		orderPlaced = true;
		activity.setOrderJustPlaced(true);

		activity.setCategory(null);
		Prefs.with(activity).save("checkBalanceLastTime", 0L);

		activity.updateCartsAfterOrder();

		// Promotions in the reply replace the user's only when the list is non-empty.
		if ((placeOrderResponse.getPromotions() != null)
				&& (placeOrderResponse.getPromotions().getPromoCoupons() != null)
				&& (placeOrderResponse.getPromotions().getPromoCoupons().size() > 0)) {
			Data.userData.getPromotionsData().setPromoCoupons((placeOrderResponse.getPromotions().getPromoCoupons()));
			Data.userData.getPromotionsData()
					.setPromoTitle(placeOrderResponse.getPromotions().getPromoTitle());
			Data.userData.getPromotionsData()
					.setPromoSubtitle(placeOrderResponse.getPromotions().getPromoSubtitle());
		}
		String vendorName = "";
		if (isMenuOrCustomerDelivery() && activity.getVendor() != null ) {
			vendorName = activity.getVendor().getName();
		}

		placeOrderResponse.setSlot(activity.getSlot());
		placeOrderResponse.setVendorName(vendorName);

		// A reply without referral content gets the plain dialog and one with it the referral
		// dialog; each resets the delivery state when dismissed.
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
	 * The menu's items in the cart take the prices of the server's cart lines, as updateCartItems
	 * does for sub items: each selection's total moves by the change of the unit price.
	 */
	private void updateMenuItemPrices(UserCheckoutResponse checkoutResponse) {
		if (checkoutResponse.getCartItems() == null) {
			return;
		}
		for (UserCheckoutResponse.CartItem line : checkoutResponse.getCartItems()) {
			for (Item item : menuItems) {
				if (line.getItemId() != null && line.getItemId() == item.getId() && line.getPrice() != item.getPrice()) {
					for (ItemSelected selected : item.getItemSelectedList()) {
						// Example: a unit price moving from 100 to 120 moves a selection of
						// quantity 2 from 200 to 240.
						selected.setTotalPrice(selected.getTotalPrice() + (line.getPrice() - item.getPrice()) * selected.getQuantity());
					}
					item.setPrice(line.getPrice());
				}
			}
		}
		menusCartAdapter.notifyDataSetChanged();
	}

	/**
	 * Syncs sub items with the server's cart lines, matched through CartItem equality against a
	 * CartItem built from the sub item id. A matched line with stock of 0 or more and quantity
	 * above 0 overwrites quantity, name, unit and price. Otherwise, or with no match, the item is
	 * removed and i steps back to stay on the next one. Matched lines are removed from the
	 * response's list. Any change pushes the list to the activity and marks the cart changed.
	 */
	private void updateCartItems(UserCheckoutResponse checkoutResponse) {
		if (checkoutResponse.getCartItems() != null) {
			boolean refresh = false;
			for (int i = 0; i < subItems.size(); i++) {
				SubItem su = subItems.get(i);
				UserCheckoutResponse.CartItem dummy = checkoutResponse.new CartItem(su.getSubItemId());
				int index = checkoutResponse.getCartItems().indexOf(dummy);
				if (index > -1) {
					UserCheckoutResponse.CartItem item = checkoutResponse.getCartItems().remove(index);


					if (item.getStock() >= 0 && item.getQuantity() > 0) {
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
				activity.updateCartItems(subItems);
				freshCartAdapter.notifyDataSetChanged();

				activity.cartChanged = true;
			}
		}

			updateAddOnSection(checkoutResponse);

	}

	/**
	 * Shows the current cart and bill adapters. Proceeding runs the full place-order checks again;
	 * cancelling does nothing.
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
		}, isMenuOrCustomerDelivery() ? menusCartAdapter : freshCartAdapter, chargesAdapter, cartItemCount);
		priceMismatchDialog.show();
	}

	/**
	 * The cart value, plus, with includeCashback, the response's cashback amount cut to an int
	 * when cashback is enabled and the cashback has text: a cart of 500 with cashback 25.9 gives
	 * 525. With false it is cartAmount alone.
	 */
	private double getPayableAmount(boolean includeCashback) {
		double payableAmount = cartAmount;
		if (includeCashback){
			if (Data.userData.isCashbackEnabled()) {
				if(activity.getUserCheckoutResponse()!=null && activity.getUserCheckoutResponse().getCashback()!=null
						&& activity.getUserCheckoutResponse().getCashback().getText()!=null){
					payableAmount = payableAmount
							+ Double.valueOf(activity.getUserCheckoutResponse().getCashback().getAmount().intValue());
				}
			}
		}

		return payableAmount;
	}

	/**
	 * Called by the activity when the address was changed on the address screens opened over this
	 * checkout: the address header shows the new one.
	 */
	public void setAddressChanged(boolean addressChanged) {
		if (addressChanged) {
			onAddressChanged();
		}
	}

	/**
	 * Called by the activity when its delivery address was set from a location: the address
	 * header is redrawn and, with refetch, the checkout is fetched again for the new address.
	 */
	public void refreshAddress(boolean refetch) {
		onAddressChanged();
		if (refetch) {
			fetchCheckoutWithoutReferral(selectedSubscription, false);
		}
	}

	/**
	 * Redraws the address header. An absent address shows the add prompt and a red arrow and
	 * resets addressId to -1. Otherwise it shows the address, copies its id and picks the home,
	 * work or other icon and tag by comparing the type with the localized names.
	 */
	public void onAddressChanged() {
		try {
			if(TextUtils.isEmpty(activity.getSelectedAddress())) {
				onCheckoutResponse(activity.getUserCheckoutResponse());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		addressTypeIcon.setImageResource(R.drawable.ic_loc_other);
		addressTypeIcon.setPaddingRelative(0,0,0,0);

		addressTagText.setVisibility(View.GONE);
		addressText.setTextColor(activity.getResources().getColor(R.color.text_color));
		if (isAddressMissing()
				|| TextUtils.isEmpty(activity.getSelectedAddress())) {
			addressText.setText(activity.getResources().getString(R.string.add_address));
			addressId = -1;

			addressTypeIcon.setImageResource(R.drawable.ic_exclamation_address);
			// mutate gives this arrow its own drawable state, so the red filter does not tint
			// other views using the same resource.
			arrowIcon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, R.color.red_alert_no_address), PorterDuff.Mode.SRC_ATOP);

			int dpOf2 = activity.getResources().getDimensionPixelSize(R.dimen.dp_2);
			addressTypeIcon.setPaddingRelative(dpOf2,dpOf2,dpOf2,dpOf2);
			addressText.setVisibility(View.GONE);
			addAddressText.setVisibility(View.VISIBLE);
		} else {
			addressText.setVisibility(View.VISIBLE);
			addAddressText.setVisibility(View.GONE);
			arrowIcon.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_back_pay_selector));
			arrowIcon.setVisibility(View.VISIBLE);

			addressText.setText(activity.getSelectedAddress());
			addressId = activity.getAddressId();
			checkNearSavedAddress();
			addressTypeIcon.setImageResource(R.drawable.ic_loc_other);
			if (!TextUtils.isEmpty(activity.getAddressType())) {
				addressTagText.setVisibility(View.VISIBLE);
				addressText.setTextColor(activity.getResources().getColor(R.color.text_color_light));
				if (activity.getAddressType().equalsIgnoreCase(activity.getString(R.string.home))) {
					addressTypeIcon.setImageResource(R.drawable.ic_home);
					addressTagText.setText(activity.getString(R.string.home));
				} else if (activity.getAddressType().equalsIgnoreCase(activity.getString(R.string.work))) {
					addressTypeIcon.setImageResource(R.drawable.ic_work);
					addressTagText.setText(activity.getString(R.string.work));
				} else {
					addressTypeIcon.setImageResource(R.drawable.ic_loc_other);
					addressTagText.setText(activity.getAddressType());
				}
			}
		}
	}

	/**
	 * All rows start visible. CASH mode hides the wallet, card, gateway, UPI and ICICI rows set
	 * here and the vehicle list, ONLINE hides cash, and BOTH keeps them all.
	 */
	private void setPaymentViews(int applicablePaymentMode) {
		cashOption.setVisibility(View.VISIBLE);
		paytmOption.setVisibility(View.VISIBLE);
		stripeCardOption.setVisibility(View.VISIBLE);

		mobikwikOption.setVisibility(View.VISIBLE);
		freechargeOption.setVisibility(View.VISIBLE);
		mivevexPayOption.setVisibility(View.VISIBLE);
		razorPayOption.setVisibility(View.VISIBLE);
		upiOption.setVisibility(View.VISIBLE);
		iciciOption.setVisibility(View.VISIBLE);
		vehiclesRecyclerView.setVisibility(View.VISIBLE);

		if (applicablePaymentMode == ApplicablePaymentMode.CASH.getOrdinal()) {
			paytmOption.setVisibility(View.GONE);

			mobikwikOption.setVisibility(View.GONE);
			freechargeOption.setVisibility(View.GONE);
			mivevexPayOption.setVisibility(View.GONE);
			razorPayOption.setVisibility(View.GONE);
			upiOption.setVisibility(View.GONE);
			iciciOption.setVisibility(View.GONE);
			stripeCardOption.setVisibility(View.GONE);
			vehiclesRecyclerView.setVisibility(View.GONE);
		} else if (applicablePaymentMode == ApplicablePaymentMode.ONLINE.getOrdinal()) {
			cashOption.setVisibility(View.GONE);
		}
	}


	/**
	 * Each adapter is built once, with the response's currency code and symbol; updateAddOnSection
	 * updates them later. Menus and delivery use menuItems, other types use subItems.
	 */
	private void setupCartAdapter(UserCheckoutResponse checkoutResponse) {
		if(isMenuOrCustomerDelivery()){
			if (menusCartAdapter == null) {
				menusCartAdapter = new MenusCartItemsAdapter(activity, menuItems, true, this, checkoutResponse.getCurrencyCode(), checkoutResponse.getCurrency());
				cartListView.setAdapter(menusCartAdapter);

			}
		}else {
			if (freshCartAdapter == null) {
				freshCartAdapter = new FreshCartItemsAdapter(activity,
						subItems, true, this, this, checkoutResponse.getCurrencyCode(), checkoutResponse.getCurrency());
				cartListView.setAdapter(freshCartAdapter);
			}
		}


	}

	/**
	 * The wallet amount and the bill are worked out again for the coupon now on the activity.
	 */
	private void refreshCouponViews() {
		updateCouponDiscount();
		refreshBillDetails();
	}

	/**
	 * Resets to noCoupon, recomputes the discount and bill, rebuilds the payment rows and toasts
	 * the removal. fetchCheckout calls it on each successful response before the coupons are
	 * reloaded.
	 */
	public void removeAppliedOffer() {
		activity.setPromoCoupon(noCoupon);
		refreshCouponViews();
		refreshPaymentOptions();
		promoCouponsAdapter.notifyDataSetChanged();
		Utils.showToast(activity, activity.getString(R.string.offer_removed_alert));
	}

	/**
	 * Stores the vehicles and takes the one flagged default, else the first, as vehicleType. The
	 * adapter is built once, and picking a vehicle in it sets vehicleType and refetches. The list
	 * shows only with more than one vehicle and the vehicle_list_menus flag on.
	 */
	public void setVehicles(List<UserCheckoutResponse.VehiclesList> list) {
		vehiclesList = list;
		// pick the vehicle flagged as default, else the first one
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsDefault() != null && list.get(i).getIsDefault().intValue() == 1) {
				selectedVehiclePosition = i;
				break;
			}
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
								fetchCheckoutWithoutReferral(selectedSubscription, false);
							}
						});
			}
			// The vehicles view is enabled when the checkout offers more than one vehicle and the
			// resource flag is set.
			vehiclesViewEnabled = vehiclesList.size() > 1 && getResources().getBoolean(R.bool.vehicle_list_menus);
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
			if (vehiclesList.size() > 1 && getResources().getBoolean(R.bool.vehicle_list_menus)) {
				layoutVehicles.setVisibility(View.VISIBLE);
				vehiclesRecyclerView.setVisibility(View.VISIBLE);
				chooseVehicleText.setVisibility(View.VISIBLE);
			} else {
				layoutVehicles.setVisibility(View.GONE);
				vehiclesRecyclerView.setVisibility(View.GONE);
				chooseVehicleText.setVisibility(View.GONE);
			}
		} else {
			chooseVehicleText.setVisibility(View.GONE);
			layoutVehicles.setVisibility(View.GONE);
			vehiclesRecyclerView.setVisibility(View.GONE);
		}
		// Posted so the scroll to the chosen vehicle runs after the list has been laid out.
		vehiclesRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				vehiclesRecyclerView.smoothScrollToPosition(selectedVehiclePosition);
			}
		});
	}

	/**
	 * For menus with a vendor, shows the restaurant name and either the server's customer message
	 * or the vendor address; other flows hide the section.
	 */
	private void updateCustomerInfo(String info) {
		if (isMenuOrCustomerDelivery() && activity.getVendor() != null) {
			cartExpansionLayout.setVisibility(View.VISIBLE);
			restaurantNameText.setText(activity.getVendor().getName());
			if (TextUtils.isEmpty(info)) {
				restaurantAddressText.setText(activity.getVendor().getAddress());
			} else {
				restaurantAddressText.setText(info);
			}
		} else {
			cartExpansionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The online payment of the placed order went through: the order is shown as placed.
	 */
	private void onActionComplete() {
		onOrderPlaced(activity.getPlaceOrderResponse());
	}

	/**
	 * The online payment failed: the place-order button and the slider are put back so the order
	 * can be placed again.
	 */
	private void onActionFailed() {
		activity.buttonPlaceOrder.setEnabled(true);
		resetSlider();
	}

	/**
	 * Handles a gateway result. ACTION_COMPLETE finishes the order, ACTION_FAILED shows the
	 * message and re-enables placing, and other flags do nothing; a parse failure shows the
	 * connection-lost message.
	 */
	public void onRazorpayCallback(JSONObject jObj) {
		try {
			int flag = jObj.getInt("flag");
			String message = JSONParser.getServerMessage(jObj);
			if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
				onCheckoutResponse(activity.getUserCheckoutResponse());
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

	/**
	 * Shows the low-balance dialog for an enabled PAYTM, MOBIKWIK or FREECHARGE wallet, whose
	 * proceed button opens the top-up screen; every other case opens the wallet payment screen at
	 * once.
	 */
	private void checkWalletBalanceAndProceed(final PaymentOption paymentOption) {
		try {
			FreshWalletBalanceLowDialog.Callback callback = new FreshWalletBalanceLowDialog.Callback() {
				@Override
				public void onProceed() {
					openWalletPayment(paymentOption);
				}

				@Override
				public void onCancel() {

				}
			};
			if (paymentOption == PaymentOption.PAYTM && Data.userData.getPaytmEnabled() == 1) {
				// The shortfall is the rounded-up payable minus the balance. Example: balance 40.3
				// and remaining payable 99.2 give ceil(100 - 40.3) = 60 before formatting. The
				// dialog appears whenever the wallet matches and is enabled. The user can still
				// proceed from it.
				String amount = Utils.getMoneyDecimalFormat().format(Math.ceil(Math.ceil(getRemainingPayable()) - Data.userData.getPaytmBalance()));
				new FreshWalletBalanceLowDialog(activity, callback)
						.show(R.string.dont_have_enough_paytm_balance, amount, isCouponsVisible, isWalletVisible,
								R.drawable.ic_paytm_big);
			} else if (paymentOption == PaymentOption.MOBIKWIK && Data.userData.getMobikwikEnabled() == 1) {
				String amount = Utils.getMoneyDecimalFormat().format(Math.ceil(Math.ceil(getRemainingPayable()) - Data.userData.getMobikwikBalance()));
				new FreshWalletBalanceLowDialog(activity, callback)
						.show(R.string.dont_have_enough_mobikwik_balance, amount, isCouponsVisible, isWalletVisible,
								R.drawable.ic_mobikwik_big);
			} else if (paymentOption == PaymentOption.FREECHARGE && Data.userData.getFreeChargeEnabled() == 1) {
				String amount = Utils.getMoneyDecimalFormat().format(Math.ceil(Math.ceil(getRemainingPayable()) - Data.userData.getFreeChargeBalance()));
				new FreshWalletBalanceLowDialog(activity, callback)
						.show(R.string.dont_have_enough_freecharge_balance, amount, isCouponsVisible, isWalletVisible,
								R.drawable.ic_freecharge_big);
			} else {
				openWalletPayment(paymentOption);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends every menu item with a total quantity above 0 to items, creating the list when null.
	 * It does not clear items, so callers that want only the cart pass an empty list.
	 */
	public static ArrayList<Item> getCartItems(FreshActivity activity, ArrayList<Item> items) {
		if (items == null) {
			items = new ArrayList<>();
		}
		if (activity.getVendorMenuResponse().getCategories() != null) {
			for (Category category : activity.getVendorMenuResponse().getCategories()) {
				if (category.getSubcategories() != null) {
					for (Subcategory subcategory : category.getSubcategories()) {
						for (Item item : subcategory.getItems()) {
							if (item.getTotalQuantity().intValue() > 0) {
								items.add(item);
							}
						}
					}
				} else if (category.getItems() != null) {
					for (Item item : category.getItems()) {
						if (item.getTotalQuantity().intValue() > 0) {
							items.add(item);
						}
					}
				}
			}
		}
		return items;
	}


	/**
	 * Moves the thumb by endPosX - startPosX with a translate animation, then sets the real margin
	 * to endPosX at the end because fillAfter is false. The thumb is disabled meanwhile, and a
	 * disabled view's touch listener is not called, so touches during the snap are ignored.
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
				sliderLayoutParams.setMarginStart((int) endPosX);
				activity.relativeLayoutSlider.updateViewLayout(activity.tvSlide, sliderLayoutParams);
				activity.tvSlide.setEnabled(true);
			}
		});
		activity.tvSlide.clearAnimation();
		activity.tvSlide.setEnabled(false);
		activity.tvSlide.startAnimation(animation);
	}

	@Override
	public PromoCoupon getSelectedCoupon() {
		return activity.getPromoCoupon();
	}

	/**
	 * Backs out of the vendor menu and merchant info when open, then out of checkout. With
	 * showCart the reorder cart is cleared first and the activity is marked pending before each
	 * back press.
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
	 * Turns a finger position into a start margin that centres the thumb under it: position 300
	 * with a width of 120 gives 240.
	 */
	private float offsetForCenter(float posX) {
		return posX - getSliderWidth() / 2f;
	}

	/**
	 * Adds one object per selection with item_id, quantity and key_notes, plus customisations when
	 * any, each as {"id":..,"options":[{"id":..}]}. A selection that fails to serialize is
	 * skipped.
	 */
	private void appendItemsJson(List<Item> items, JSONArray jsonArray) {
		for(Item item : items) {
			if (item.getItemSelectedList().size() > 0) {
				for (ItemSelected itemSelected : item.getItemSelectedList()) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("item_id", itemSelected.getItemId());
						jsonObject.put("quantity", itemSelected.getQuantity());
						jsonObject.put("key_notes", itemSelected.getSpecialInstructions());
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

	/**
	 * The change button clears the cart and leaves checkout. The back button reloads the delivery
	 * address: on success dataLoaded is set and the checkout is fetched again, otherwise checkout
	 * is left without clearing the cart.
	 */
	private void showClearCartDialog(String message) {
		DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.change), activity.getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetCheckout(true);
				Utils.showToast(activity, activity.getString(R.string.your_cart_has_been_cleared));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.loadDeliveryAddress(true, true)) {
					dataLoaded = true;
					fetchCheckoutWithoutReferral(selectedSubscription, false);
				} else {
					resetCheckout(false);
				}
			}
		}, false, false);
	}

	/**
	 * Logs the purchase to AppEventsLogger with each place-order param copied as a string, the
	 * order id, the amount and a product type; types other than 1, 2, 4 and 8 get no product_type.
	 * The currency comes from the currency_code string resource.
	 */
	private void logPurchaseBundle(HashMap<String, String> paramsMap, PlaceOrderResponse response) {
		try {
			Bundle parameters = new Bundle();
			if (paramsMap != null) {
				for (String key : paramsMap.keySet()) {
					parameters.putString(key, paramsMap.get(key));
				}
			}
			parameters.putString("order_id", String.valueOf(response.getOrderId()));
			parameters.putString("amount", String.valueOf(response.getAmount()));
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

	/**
	 * Error dialog whose positive button calls placeOrder again when option is 1; any other option
	 * does nothing.
	 */
	private void showErrorDialog(DialogErrorType dialogErrorType, final int option){
		DialogPopup.showErrorDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View v) {
				if(option == 1){
					placeOrder();
				}
			}

			@Override
			public void onNegativeClick(View v) {}
		});
	}

	/**
	 * Maps the checkout type to a product type and formats the slot time and day for types other
	 * than 4 and 8, which therefore need a slot on the reply. It shows the dialog matching the
	 * reply: the plain one without referral content, the referral one with it. A dialog of the
	 * other kind is not shown, though the screen view is still tracked.
	 */
	public static void showOrderCompleteDialog(PlaceOrderResponse placeOrderResponse, Integer checkoutType,
											   FreshActivity activity, OrderCompletDialog orderCompletDialog){
		Slot slot = placeOrderResponse.getSlot();
		String message = placeOrderResponse.getMessage();


		String slotTime = "";
		String slotDay = "";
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
			slotTime = DateOperations.formatTime(slot.getStartTime(), false)
					+ " - " + DateOperations.formatTime(slot.getEndTime(), false);
			slotDay = slot.getDayName();
			hasSlot = true;
		}


		if (placeOrderResponse.getReferralPopupContent() == null) {
			if(orderCompletDialog instanceof FreshOrderCompleteDialog){
				((FreshOrderCompleteDialog)orderCompletDialog).show(String.valueOf(placeOrderResponse.getOrderId()), slotTime, slotDay, hasSlot,
						message, placeOrderResponse, checkoutType, "");
			}
			GAUtils.trackScreenView(productType+"Order Placed ");
		} else {
			if(orderCompletDialog instanceof OrderCompleteReferralDialog){
				((OrderCompleteReferralDialog)orderCompletDialog).show(true, slotTime, slotDay,
						activity.getResources().getString(R.string.thank_you_for_placing_order_menus_format, message),
						placeOrderResponse.getReferralPopupContent(), -1, placeOrderResponse.getOrderId(), productType);
			}
			GAUtils.trackScreenView(productType+"Order Placed Referral ");
		}
	}

	/**
	 * Logs the purchase to GA as a purchase product action with the reply's revenue and zero tax
	 * and shipping, using the products collected by buildSubItemsJson. It also logs
	 * fb_mobile_purchase through AppEventsLogger, ignoring any failure there.
	 */
	private void logPurchaseAnalytics(PlaceOrderResponse placeOrderResponse) {
		try {
			analyticsParams.put("Charged ID", placeOrderResponse.getOrderId());
			ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
					.setTransactionId(String.valueOf(placeOrderResponse.getOrderId()))
					.setTransactionAffiliation("Fresh Store")
					.setTransactionRevenue(placeOrderResponse.getAmount())
					.setTransactionTax(0d)
					.setTransactionShipping(0d);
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

	/**
	 * Opens the payment screen for a wallet. An enabled wallet goes to add money and a disabled
	 * one to add wallet, with the shortfall rounded up as the recharge value: 99.2 due with a
	 * balance of 40.3 gives 59. Other options open the plain wallet path.
	 */
	private void openWalletPayment(PaymentOption walletType){
		try {
			Intent intent = new Intent(activity, PaymentActivity.class);
			intent.putExtra("wallet_type", walletType.getOrdinal());
			if (walletType == PaymentOption.PAYTM) {
				intent.putExtra("paymentActivityPath", Data.userData.getPaytmEnabled() == 1 ?
						PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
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

	/**
	 * Refills promoCoupons in place from the user's coupons for the product type. With a cash-only
	 * payment mode only coupons tied to CASH are kept; other modes keep all of them.
	 */
	private void loadCoupons(int paymentMode, ProductType productType){
		if(promoCoupons == null){
			promoCoupons = new ArrayList<>();
		}

		promoCoupons.clear();
		ArrayList<PromoCoupon> userCoupons = Data.userData.getCoupons(productType, activity, false);
		// only the first hidden coupon is taken out of the list
		if(userCoupons != null) {
			for(PromoCoupon coupon : userCoupons) {
				if(coupon.isHidden()){
					userCoupons.remove(coupon);
					break;
				}
			}
		}
		if(paymentMode == ApplicablePaymentMode.CASH.getOrdinal()) {
			for (PromoCoupon coupon : userCoupons) {
				if (coupon.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
					promoCoupons.add(coupon);
				}
			}
		} else {
			promoCoupons.addAll(userCoupons);
		}
	}

	/**
	 * For type 2 with refresh-on-slot-change, the slot id is sent as user_selected_slot on a
	 * refetch, and the activity's slot is left for the reply to set. Otherwise the slot is stored
	 * at once and scrolled into view.
	 */
	@Override
	public void onSlotSelected(int position, com.mimevo.retrofit.model.Slot slot) {
		if(checkoutType == 2 && activity.getProductsResponse().getDeliveryInfo().getRefreshOnSlotChange() == 1){
			selectedSlotId = slot.getSlotId();
			fetchCheckoutWithoutReferral(selectedSubscription, false);
		} else {
			activity.setSlot(slot);
			deliverySlotsRecycler.scrollToPosition(position);
		}
		GAUtils.event(activity.getServiceLabel(), "Checkout Delivery Slot Modified ", slot.getDayName()+" "+ slot.getTimeText());
	}

	/**
	 * Fetches with no explicit referral code; fetchCheckout may still take one from a selected
	 * referral coupon.
	 */
	public void fetchCheckoutWithoutReferral(SubscriptionData.Subscription subscription, boolean silent) {
		  fetchCheckout(subscription, silent, null);
	}

	  /**
	   * Requests checkout data for the current cart and applies it. A loader is shown only when no
	   * other dialog is up and dismissed only if it was shown. On ACTION_COMPLETE the response is
	   * stored on the activity before the helpers that read it run. Other flags handle the empty
	   * cart and leave the button showing the retry text that the place-order click turns into a
	   * refetch.
	   */
	  public void fetchCheckout(final SubscriptionData.Subscription subscription, final boolean silent, String referralCode) {
		try {
			if (MyApplication.getInstance().isOnline()) {
				boolean loaderShown = false;
				if(!DialogPopup.isDialogShowing()) {
					loaderShown = true;
					DialogPopup.showLoadingDialog(activity, activity.getResources().getString(production.momo.customer.R.string.loading));
				}
				HashMap<String, String> map = new HashMap<>();
				map.put("access_token", Data.userData.accessToken);
				// dataLoaded sends the current location; otherwise the selected delivery location
				// is sent.
				if (dataLoaded) {
					map.put("latitude", String.valueOf(activity.getCurrentLatLng().latitude));
					map.put("longitude", String.valueOf(activity.getCurrentLatLng().longitude));
				} else {
					map.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
					map.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
				}

				map.put("current_latitude", String.valueOf(Data.latitude));
				map.put("current_longitude", String.valueOf(Data.longitude));



				// A selected referral coupon supplies the code when none was passed in.
				if (referralCode == null && getSelectedCoupon() != null && getSelectedCoupon().isReferralCode()) {
					referralCode = getSelectedCoupon().getReferralCode();
				}
				if (referralCode != null) {
					map.put("refferal_code", referralCode);
				}


				if(vehiclesList !=null && !vehiclesList.isEmpty()&& addressId!= -1 && vehicleType != 2217)
					map.put("vehicle_type", vehicleType+"");


				if (isMenuOrCustomerDelivery()) {
					map.put("cart", buildCategoriesJson());
				} else {
					map.put("cart", buildSubItemsJson());
				}


				// Sent as the payable amount without the cashback (false), in the shared money
				// format.
				map.put("order_amount", Utils.getMoneyDecimalFormat().format(getPayableAmount(false)));




				// Type 2 sends store 2 and the first category's id as group_id; menus and customer
				// delivery send the restaurant id and the whole vendor as JSON.
				if (checkoutType == 2) {
					map.put("store_id", "2");
					map.put("group_id", "" + activity.getProductsResponse().getCategories().get(0).getCategoryId());
				} else if (isMenuOrCustomerDelivery()) {
					map.put("restaurant_id", String.valueOf(activity.getVendor().getRestaurantId()));
					map.put("restaurant_data", new Gson().toJson(activity.getVendor(), MenusResponse.Vendor.class));
				}
				map.put("integrated", "1");
				map.put("client_id", Config.getClientId());

				if (selectedSlotId != -1)
					map.put("user_selected_slot", String.valueOf(selectedSlotId));

				if (subscription != null) {
					JSONObject jObjInfo = new JSONObject();
					jObjInfo.put("subscription_id", this.selectedSubscription.getId());
					map.put("subscription_info", jObjInfo.toString());
				}

				if (checkoutType == 1) {
					map.put("vendor_id", String.valueOf(activity.getVendorId()));
				}
				// the access token is kept out of the log
				HashMap<String, String> logParams = new HashMap<>(map);
				logParams.remove("access_token");
				Log.i(logTag, "getAllProducts params=" + logParams.toString());
				final String retryReferralCode = referralCode;
				final boolean finalLoaderShown = loaderShown;

				Callback<UserCheckoutResponse> callback = new Callback<UserCheckoutResponse>() {
					@Override
					public void success(UserCheckoutResponse userCheckoutResponse, Response response) {
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
						try {
							JSONObject jObj = new JSONObject(responseStr);
							String message = JSONParser.getServerMessage(jObj);

							if (!SplashNewActivity.handleCommonApiErrors(activity, jObj)) {
								int flag = jObj.getInt("flag");

								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									customerName = userCheckoutResponse.getCustomerName();
									customerPhone = userCheckoutResponse.getCustomerPhone();

									setupCartAdapter(userCheckoutResponse);

									setupChargesAdapter(userCheckoutResponse.getCurrencyCode(), userCheckoutResponse.getCurrency());


									// The city is checked only for type 1 with a city id. When
									// checkForCityChange returns true the response is not applied
									// here: its continue callback refetches, and cancel pops back
									// to the fresh screen or out of checkout.
									if (checkoutType != 1 || userCheckoutResponse.getCityId() == null
											|| !activity.checkForCityChange(userCheckoutResponse.getCityId().intValue(), new FreshActivity.CityChangeCallback() {
										@Override
										public void onContinue() {
											fetchCheckoutWithoutReferral(FreshCheckoutMergedFragment.this.selectedSubscription, false);
										}

										@Override
										public void onCancel() {
											activity.setRefreshCart(true);
											if (activity.getFreshFragment() != null) {
												activity.getSupportFragmentManager().popBackStack(FreshFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
											} else {
												activity.getSupportFragmentManager().popBackStack(FreshCheckoutMergedFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
											}
										}
									})) {
										// Stored on the activity and the data holder first,
										// because the helpers below read
										// activity.getUserCheckoutResponse().
										activity.setUserCheckoutResponse(userCheckoutResponse);
										MyApplication.getInstance().getDataHolder().setUserCheckoutResponse(userCheckoutResponse);

										if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getSubscriptionInfo() != null) {
											if (activity.getUserCheckoutResponse().getSubscriptionInfo().getSubscriptionPlan() == null) {
												Utils.showToast(activity, activity.getString(production.momo.customer.R.string.star_could_not_be_added,
														getString(R.string.app_name)));
											}
										}
										setupMivevexStarSection();


										if(isMenuOrCustomerDelivery()) {
											updateAddOnSection(userCheckoutResponse);
											updateMenuItemPrices(userCheckoutResponse);

											if (userCheckoutResponse.getRestaurantInfo() != null)
												activity.getVendorMenuResponse().updateFromCheckout(userCheckoutResponse.getRestaurantInfo());
										}
										else
											updateCartItems(userCheckoutResponse);

										activity.buttonPlaceOrder.setText(getActivity().getResources().getString(production.momo.customer.R.string.place_order));
										Log.d(logTag, "" + userCheckoutResponse.getDeliveryData().getDeliveryMessage());
										onCheckoutResponse(userCheckoutResponse);
										setVehicles(userCheckoutResponse.getVehiclesList());
										loadSlots();


										// The offer is dropped before the coupons reload;
										// loadPromoCoupons and the cartModified branch below may
										// set one again.
										removeAppliedOffer();

										setMinOrderVisibility(userCheckoutResponse.getMinOrderFlag() == 1);

										if(isMenuOrCustomerDelivery() && userCheckoutResponse.getCustomerInfo()!=null
												&& !TextUtils.isEmpty(userCheckoutResponse.getCustomerInfo().getMessage()))
											updateCustomerInfo(userCheckoutResponse.getCustomerInfo().getMessage());

										// The response's promotions and coupons replace the cached
										// list of the matching product data: types 1 and 2 fresh,
										// 3 meals, 8 delivery customer, 6 feed and any other
										// menus.
										if (checkoutType == 1 || checkoutType == 2) {
											if (Data.getFreshData().getPromoCoupons() == null)
												Data.getFreshData().setPromoCoupons(new ArrayList<PromoCoupon>());
											Data.getFreshData().getPromoCoupons().clear();
											if (userCheckoutResponse.getPromotions() != null)
												Data.getFreshData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
											if (userCheckoutResponse.getCoupons() != null)
												Data.getFreshData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());

											// For types 1 and 2 a change in pickup availability is
											// stored on the activity, announced unless silent, and
											// marks the activity pending.
											boolean pickup = userCheckoutResponse.getPickupInfo()!=null && userCheckoutResponse.getPickupInfo().isPickupAvailable();
											if (pickup != activity.isPickupEnabled()) {
												if(!silent) {
													DialogPopup.alertPopup(activity, "", userCheckoutResponse.getPickupChangeMessage(pickup));
												}
												activity.setPickupEnabled(pickup);
												activity.setPendingState(true);
											}

										} else if (checkoutType == 3) {
											if (Data.getMealsData().getPromoCoupons() == null)
												Data.getMealsData().setPromoCoupons(new ArrayList<PromoCoupon>());
											Data.getMealsData().getPromoCoupons().clear();
											if (userCheckoutResponse.getPromotions() != null)
												Data.getMealsData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
											if (userCheckoutResponse.getCoupons() != null)
												Data.getMealsData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());

										} else if (checkoutType == 8) {
											if (Data.getDeliveryCustomerData().getPromoCoupons() == null)
												Data.getDeliveryCustomerData().setPromoCoupons(new ArrayList<PromoCoupon>());
											Data.getDeliveryCustomerData().getPromoCoupons().clear();
											if (userCheckoutResponse.getPromotions() != null)
												Data.getDeliveryCustomerData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
											if (userCheckoutResponse.getCoupons() != null)
												Data.getDeliveryCustomerData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());
										} else if (checkoutType == 6) {
											if (Data.getFeedData().getPromoCoupons() == null)
												Data.getFeedData().setPromoCoupons(new ArrayList<PromoCoupon>());
											Data.getFeedData().getPromoCoupons().clear();
											if (userCheckoutResponse.getPromotions() != null)
												Data.getFeedData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
											if (userCheckoutResponse.getCoupons() != null)
												Data.getFeedData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());
										} else {
											if (Data.getMenusData().getPromoCoupons() == null)
												Data.getMenusData().setPromoCoupons(new ArrayList<PromoCoupon>());
											Data.getMenusData().getPromoCoupons().clear();
											if (userCheckoutResponse.getPromotions() != null)
												Data.getMenusData().getPromoCoupons().addAll(userCheckoutResponse.getPromotions());
											if (userCheckoutResponse.getCoupons() != null)
												Data.getMenusData().getPromoCoupons().addAll(userCheckoutResponse.getCoupons());

										}
										loadPromoCoupons();
										refreshPaymentSummary();
										refreshPaymentViews();
										updateChargesForPayment();
										// A silent refresh, the one after a price mismatch, reports the
										// new prices and bill through this dialog, whatever the checkout type.
										if(silent){
											showPriceMismatchDialog();
										}

										try {
											// After a cart change the activity's coupon is applied
											// again through its index. A coupon not in the list
											// gives -1, which applyCoupon turns into noCoupon.
											if (cartModified) {
												applyCoupon(promoCoupons.indexOf(activity.getPromoCoupon()));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										cartModified = false;
									}
									// Saved checkout info for this app type becomes the activity's
									// place-order response whenever the flag is ACTION_COMPLETE,
									// even when the city check skipped the response.
									if (Data.getSavedCheckoutInfo(activity.getAppType()) != null) {
										activity.setPlaceOrderResponse(Data.getSavedCheckoutInfo(activity.getAppType()));
										setupChargesAdapter(userCheckoutResponse.getCurrencyCode(), userCheckoutResponse.getCurrency());
									}
								} else {
									// Non-complete flags first handle an empty cart. Out of range
									// on menus then offers to clear the cart; otherwise, after the
									// message, empty_cart resets checkout and redirect clears the
									// pending delivery.
									handleEmptyCart();
									final int redirect = jObj.optInt("redirect", 0);
									final int emptyCart = jObj.optInt("empty_cart", 0);
									final int outOfRange = jObj.optInt("out_of_range", 0);

									if(isMenuOrCustomerDelivery() && outOfRange==1)
										showClearCartDialog(message);
									else {
										DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												if (emptyCart == 1) {
													resetCheckout(true);
												} else if (redirect == 1) {
													if (activity.getCurrentLatLng2() != null) {
														activity.setPendingDelivery(false);
													}
													activity.setPendingDelivery(false);
												}
											}
										});
									}
									activity.buttonPlaceOrder.setText(activity.getString(production.momo.customer.R.string.connection_lost_try_again));
								}
							}
						} catch (Exception exception) {
							exception.printStackTrace();
							showErrorDialog(DialogErrorType.SERVER_ERROR, retryReferralCode);
						}
						if (finalLoaderShown) {
							DialogPopup.dismissLoadingDialog();
						}
						layoutScroll.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						// A delivery info in the reply selects its slot; without one the no-slots
						// note and the vehicle list are hidden.
						if(userCheckoutResponse.getDeliveryInfo()!=null)
							selectDeliverySlot(userCheckoutResponse.getDeliveryInfo());
						else{
							noSlotsText.setVisibility(View.GONE);
							layoutVehicles.setVisibility(View.GONE);
							vehiclesRecyclerView.setVisibility(View.GONE);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e(logTag, "paytmAuthenticateRecharge error" + error.toString());
						if (finalLoaderShown) {
							DialogPopup.dismissLoadingDialog();
						}
						showErrorDialog(DialogErrorType.CONNECTION_LOST, retryReferralCode);
					}
				};
				new HomeUtil().putDefaultParams(map);
				if (isMenuOrCustomerDelivery()) {
					RestClient.getMenusApiService().userCheckoutData(map, callback);
				} else {
					RestClient.getFreshApiService().userCheckoutData(map, callback);
				}
			} else {
				showErrorDialog(DialogErrorType.NO_NET, referralCode);
			}

		} catch (Exception e) {
			DialogPopup.dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Binds the bill adapter to taxes once, with the currency of the first response that reaches
	 * here.
	 */
	private void setupChargesAdapter(String currencyCode, String currencySymbol){
		if(chargesAdapter==null) {
			chargesAdapter = new CheckoutChargesAdapter(activity, taxes, currencyCode, currencySymbol);
			chargesListView.setAdapter(chargesAdapter);
		}
	}

	/**
	 * Selects the first slot whose id matches the server's delivery info. Slots come from the
	 * response stored on the activity. Without a stored response or a match, the activity's slot
	 * is left unchanged.
	 */
	private void selectDeliverySlot(final UserCheckoutResponse.DeliveryInfo deliveryInfo){
		if(deliveryInfo!=null && activity.getUserCheckoutResponse()!=null){
			for(DeliverySlot deliverySlot :activity.getUserCheckoutResponse().getDeliveryData().getDeliverySlots()){
				for(Slot slot:deliverySlot.getSlots()){
					if(slot.getSlotId().equals(deliveryInfo.getSlotId())){
						activity.setSlot(slot);
						return;
					}
				}
			}
		}
	}

	/**
	 * Error dialog whose positive button retries fetchCheckout with the same referral code; the
	 * last argument is true when no saved checkout info exists for the app type.
	 */
	private void showErrorDialog(DialogErrorType dialogErrorType, final String referralCode){
		DialogPopup.showErrorDialog(activity, dialogErrorType,
				new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
					@Override
					public void onPositiveClick(View view) {
						fetchCheckout(selectedSubscription, false, referralCode);
					}

					@Override
					public void onNegativeClick(View view) {

					}
				}, Data.getSavedCheckoutInfo(activity.getAppType()) == null);
	}

	/**
	 * Applies only when the user may see subscriptions, has none, and the response offers one. The
	 * cart adapter then gets the subscription info, and the add-on card is hidden when a plan is
	 * attached and shown when not; otherwise the card is hidden.
	 */
	private void updateAddOnSection(UserCheckoutResponse userCheckoutResponse){
		if(Data.userData.getShowSubscriptionData()==1 && !Data.userData.hasStarSubscription() && userCheckoutResponse.getShowSubscription()==1) {
			if (userCheckoutResponse.getSubscriptionInfo() != null && userCheckoutResponse.getSubscriptionInfo().getSubscriptionPlan()!=null) {
				if(isMenuOrCustomerDelivery())
					menusCartAdapter.updateItems(menuItems, userCheckoutResponse.getSubscriptionInfo(), userCheckoutResponse.getCurrencyCode(), userCheckoutResponse.getCurrency());
				else
					freshCartAdapter.updateItems(subItems, userCheckoutResponse.getSubscriptionInfo(), userCheckoutResponse.getCurrencyCode(),
							userCheckoutResponse.getCurrency());
				cardAddOns.setVisibility(View.GONE);
			} else {
				if(isMenuOrCustomerDelivery())
					menusCartAdapter.updateItems(menuItems, userCheckoutResponse.getSubscriptionInfo(), userCheckoutResponse.getCurrencyCode(), userCheckoutResponse.getCurrency());
				else
					freshCartAdapter.updateItems(subItems, null, userCheckoutResponse.getCurrencyCode(), userCheckoutResponse.getCurrency());
				cardAddOns.setVisibility(View.VISIBLE);
			}
		}
		else {
			cardAddOns.setVisibility(View.GONE);
		}
	}


	/**
	 * Updates the activity's cart before recomputing the summary, so the totals read back include
	 * the new quantity.
	 */
	@Override
	public void onQuantityIncreased(int position, SubItem cartItem) {
		if (!cartModified) {
			GAUtils.event(activity.getServiceLabel(), "Checkout ", "Cart Item Modified ");
		}
		activity.addItemToCart(cartItem);
		activity.cartChanged = true;
		deliveryInstructionsEditText.clearFocus();

		cartModified = true;
		refreshPaymentSummary();
		// Type 2 may ask for a full refetch on every cart change. Otherwise the checkout is
		// refetched when the server asks for it, else an applied offer is removed.
		if (checkoutType == 2
				&& activity.getProductsResponse().getCheckoutSettings().getRefreshOnCartChange() == 1) {
			fetchCheckoutWithoutReferral(selectedSubscription, false);
		} else {
			if(!refetchIfRefreshRequired()){
				removeAppliedOfferIfAny();
			}
		}
		GAUtils.event(activity.getServiceLabel(), "Checkout ", "Cart Item Increased ");
	}


	/**
	 * The summary is refreshed before the item is removed from menuItems. Only count 0 removes an
	 * entry, and position must be valid in menuItems.
	 */
	@Override
	public void onCartItemRemoved(int position, int count) {

		deliveryInstructionsEditText.clearFocus();
		cartModified = true;
		refreshPaymentSummary();
		if (count == 0) {
			menuItems.remove(position);
			updateCartUI();
		}
		// With an empty cart, nothing is refetched and no offer is removed.
		if(menuItems.size()>0) {
			if(!refetchIfRefreshRequired()){
				removeAppliedOfferIfAny();
			}
		}
	}

	/**
	 * The cart list shows the items left; an emptied cart leaves the checkout.
	 */
	private void updateCartUI() {
		if (isMenuOrCustomerDelivery()) {
			menusCartAdapter.notifyDataSetChanged();
		} else {
			freshCartAdapter.notifyDataSetChanged();
		}
		handleEmptyCart();
	}

	/**
	 * Applies the coupon at position, or noCoupon when position is out of range. An invalid coupon
	 * shows its message and is not applied. A valid one is set only if the payment manager accepts
	 * it for the current option, and the discount and bill are recomputed either way. Returns
	 * whether it was set.
	 */
	@Override
	public boolean applyCoupon(int position) {
		boolean applied = false;
		PromoCoupon promoCoupon;
		if (promoCoupons != null && position > -1 && position < promoCoupons.size()) {
			promoCoupon = promoCoupons.get(position);
		} else {
			promoCoupon = noCoupon;
			activity.setPromoCoupon(promoCoupon);
		}

		if(promoCoupon.getIsValid()==0){
			String popupMsg = activity.getString(R.string.please_check_tnc);
			String couponPopupMsg = !TextUtils.isEmpty(promoCoupon.getInvalidMessage()) ? promoCoupon.getInvalidMessage() : popupMsg;
			DialogPopup.alertPopup(activity, "", couponPopupMsg);

		} else {
			if (MyApplication.getInstance().getPaymentManager().validateCoupon(activity,
					activity.getPaymentOption().getOrdinal(), promoCoupon)) {
				activity.setPromoCoupon(promoCoupon);
				applied = true;
			}
			updateCouponDiscount();
			refreshBillDetails();
			if (activity.getPromoCoupon() != null) {
				GAUtils.event(activity.getServiceLabel(), "Checkout Offer Modified ", activity.getPromoCoupon().getTitle());
			}
		}
		return applied;
	}

	/**
	 * Refetches with the given text sent as the referral code.
	 */
	@Override
	public void sendOrderMessage(String message) {
		fetchCheckout(selectedSubscription, false, message);
	}

	private void updateCartSummary(Pair<Double, Integer> cartValues){
		// The pair holds the cart total first and the item count second.
		subTotalRow.setValue(getPayableAmount(true));
		cartItemCount = cartValues.second;
		cartItemsText.setText(activity.getString(R.string.cart_items_format, String.valueOf(cartValues.second)));
		totalRow.setValue(cartValues.first);
		if (chargesAdapter != null) {
			chargesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reports a payment result for the placed order with both order ids and the request's text.
	 * ACTION_COMPLETE finishes the order, ACTION_FAILED offers placeOrder again, and any other
	 * flag or failure offers to resend the same request.
	 */
	public void setPaytmResult(final MessageRequest request) {
		try{
			if (MyApplication.getInstance().isOnline()) {
				DialogPopup.showLoadingDialog(activity, "");
				HashMap<String, String> params = new HashMap<>();
				params.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));
				params.put("pay_order_id", String.valueOf(activity.getPlaceOrderResponse().getPaymentInfo().getOrderId()));
				params.put("access_token", Data.userData.accessToken);
				params.put("client_id",  Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()));

				if(request != null){
					params.put("message", request.toString());
				}


				Callback<SendMoneyCallbackResponse> callback = new Callback<SendMoneyCallbackResponse>() {
					@Override
					public void success(SendMoneyCallbackResponse sendMessageResponse, Response response) {
						DialogPopup.dismissLoadingDialog();
						try {
							int flag = sendMessageResponse.getFlag();
							if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								onOrderPlaced(activity.getPlaceOrderResponse());
							} else if (flag == ApiResponseFlags.ACTION_FAILED.getOrdinal()) {
								new OrderCheckoutFailureDialog(getActivity(), new OrderCheckoutFailureDialog.Callback() {
									@Override
									public void onCancelClicked() {
									}

									@Override
									public void onRetryClicked() {
										placeOrder();
									}
								})
										.show(sendMessageResponse.getMessage());
							}
							else {
								showRetryDialog(DialogErrorType.SERVER_ERROR, request);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showRetryDialog(DialogErrorType.SERVER_ERROR, request);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						DialogPopup.dismissLoadingDialog();
						showRetryDialog(DialogErrorType.CONNECTION_LOST, request);
					}
				};
				new HomeUtil().putDefaultParams(params);
				if(isMenuOrCustomerDelivery()){
					RestClient.getMenusApiService().sendPaymentCallback(params, callback);
				}else {
					RestClient.getFreshApiService().sendPaymentCallback(params, callback);
				}
			} else {
				showRetryDialog(DialogErrorType.NO_NET, request);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void showRetryDialog(DialogErrorType dialogErrorType, final MessageRequest request){
		DialogPopup.showErrorDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
				@Override
				public void onPositiveClick(View v) {
					setPaytmResult(request);
				}

				@Override
				public void onNegativeClick(View v) {

				}
			});
	}

	/**
	 * Sets dataLoaded, which decides the coordinates the next checkout fetch sends.
	 */
	public void setLoading(boolean value){
		dataLoaded = value;
	}

	/**
	 * A subtotal-level percent charge with cart 400, an excluded discount of 50 and a dependent
	 * charge of 20 gives (400 - 50 + 20) * 5% = 18.5. A fixed one gives its value plus the
	 * dependents, so "30" and 20 give 50. Item level sums, over cart items whose tax list has the
	 * key named by the charge value, total price times rate or quantity times amount, plus the
	 * dependents, scaled by getPercentValue when percent. Other types give 0.
	 */
	private Double computeCharge(Charges charge, List<Charges> charges){
		// Base is cartAmount, minus the promo adjusted total when the charge excludes
		// discount. Dependent charges are then added to it.
		double total = cartAmount -
				(charge.getExcludeDiscount() ==1 ?getTotalDiscount():0D);
		// charges this charge is calculated on top of
		Double childrenCharges = 0.0;
		for(Integer chargeId : charge.getDependentChargeIds()){
			try{
				// A dependent id not in the list makes indexOf return -1 and get throw; the catch
				// skips it, so it adds nothing.
				Charges childCharge = charges.get(charges.indexOf(new Charges(chargeId)));
				childrenCharges += computeCharge(childCharge, charges);
			}catch(Exception e){}
		}
		total += childrenCharges;
		if(charge.getType() == Charges.ChargeType.SUBTOTAL_LEVEL.getOrdinal()){
			if(charge.getIsPercent()==1){
				total = total * (Double.parseDouble(charge.getValue())/100);
			} else {
				total = Double.parseDouble(charge.getValue()) + childrenCharges;
			}
		} else if(charge.getType()== Charges.ChargeType.ITEM_LEVEL.getOrdinal()){
			double taxTotal = 0;
			for(Item item : menuItems){
				Tax taxCharge = null;
				for(Tax tax : item.getTaxList()){
					if(tax.getKey().equalsIgnoreCase(charge.getValue())){
						taxCharge = tax;
						break;
					}
				}
				if(taxCharge != null){
					if(charge.getIsPercent()==1){
						taxTotal += item.getTotalPrice() * (taxCharge.getValue()/100);
					} else {
						taxTotal += item.getTotalQuantity() * taxCharge.getValue();
					}
				}
			}
			if(charge.getIsPercent()==1){
				childrenCharges = childrenCharges * (charge.getPercentValue()/100);
			}
			total = childrenCharges + taxTotal;
		} else {
			total =0D;
		}
		return total;
	}

	/**
	 * Sets up the reused request dialog. Refresh polls once, cancel sends a cancel request whose
	 * success reports CANCELLED, and the end of its timer stops the polling loop and polls one
	 * last time.
	 */
	private void showPaymentDialog(String orderId, long timeoutPeriod,
								   ArrayList<String> availableOffers,Long createTime){
		if(paymentRequestDialog == null){
			paymentRequestDialog = CheckoutRequestPaymentDialog.newInstance(activity);
		}
		paymentRequestDialog.setData(orderId, createTime, timeoutPeriod, availableOffers,
				new CheckoutRequestPaymentDialog.CheckoutRequestPaymentListener() {
					@Override
					public void onRefreshClick() {
						fetchIciciStatus();
					}

					@Override
					public void onCancelClick(String message) {
						if(activity.getPlaceOrderResponse()!= null) {
							if(apiCancelOrder == null){
								apiCancelOrder = new ApiCancelOrder(getActivity(), new ApiCancelOrder.Callback() {
									@Override
									public void onSuccess(String message) {
										handlePaymentStatus(IciciPaymentOrderStatus.CANCELLED, message);
									}

									@Override
									public void onRetry(View v) {
									}

									@Override
									public void onNoRetry(View v) {
									}

									@Override
									public void onFailure() {
									}
								});
							}
							apiCancelOrder.cancelOrder(activity.getPlaceOrderResponse().getOrderId(),
									Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()),
									-1,
									isMenuOrCustomerDelivery()? ProductType.MENUS.getOrdinal(): ProductType.FRESH.getOrdinal(),
									message, "");
						}
					}

					@Override
					public void onTimerFinished() {
						isPlacingOrder = false;
						activity.getHandler().removeCallbacks(iciciStatusRunnable);
						fetchIciciStatus();
					}
				}, clientId);
		paymentRequestDialog.showDialog();
	}

	/**
	 * Starts tracking an ICICI_UPI request. It clears the last status, sets isPlacingOrder, takes
	 * the server's expiry and polling times, and defaults the creation time to now. It saves the
	 * transaction with the checkout data and vendor id, shows the dialog, and posts the first poll
	 * after one polling interval.
	 */
	private void startUpiPayment(PlaceOrderResponse.IciciUpi upi,String orderId){
		iciciPaymentOrderStatus = null;
		isPlacingOrder = true;
		paymentTimeoutMs = upi.getExpirationTimeMillis();
		pollingIntervalMillis = upi.getPollingTimeMillis();
		upi.setCreatedAt(upi.getCreatedAt()==null?System.currentTimeMillis():upi.getCreatedAt());

		if(activity.getPlaceOrderResponse() != null){
			activity.getPlaceOrderResponse().setCheckoutData(activity.getUserCheckoutResponse());
			String storeId = isMenuOrCustomerDelivery() && activity.getVendor()!=null?String.valueOf(activity.getVendor().getRestaurantId()):"";
				activity.getPlaceOrderResponse().setVendorId(storeId);
		}
		Data.saveIciciTransaction(activity.getPlaceOrderResponse(), activity.getAppType());

		showPaymentDialog(orderId, paymentTimeoutMs, upi.getPaymentMessages(),
				upi.getCreatedAt()==null?System.currentTimeMillis():upi.getCreatedAt());
		activity.getHandler().postDelayed(iciciStatusRunnable, pollingIntervalMillis);
	}

	/**
	 * SUCCESSFUL, PROCESSED and COMPLETED finish the order; FAILURE, EXPIRED and CANCELLED toast
	 * the message. Either group stops polling, dismisses the dialog and clears the saved
	 * transaction, but only when the status differs from the last one handled. Other statuses are
	 * only recorded.
	 */
	private void handlePaymentStatus(IciciPaymentOrderStatus status, String message){
		switch (status){
			case SUCCESSFUL:
			case PROCESSED:
			case COMPLETED:
				if(iciciPaymentOrderStatus ==null || status != iciciPaymentOrderStatus) {
					isPlacingOrder = false;
					activity.getHandler().removeCallbacks(iciciStatusRunnable);
					if(paymentRequestDialog != null && paymentRequestDialog.isShowing()){
						paymentRequestDialog.dismiss();
					}
					onOrderPlaced(activity.getPlaceOrderResponse());
					Data.clearIciciTransaction(activity.getAppType());
				}
				break;
			case FAILURE:
			case EXPIRED:
			case CANCELLED:
				if(iciciPaymentOrderStatus ==null || status != iciciPaymentOrderStatus) {
					isPlacingOrder = false;
					activity.getHandler().removeCallbacks(iciciStatusRunnable);
					if(paymentRequestDialog != null && paymentRequestDialog.isShowing()){
						paymentRequestDialog.dismiss();
					}
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					Data.clearIciciTransaction(activity.getAppType());
				}
				break;
		}
		iciciPaymentOrderStatus = status;
	}

	/**
	 * Builds a chat order. In restaurant mode there is one block per selection with quantity,
	 * name, subtitle, customisation and notes; otherwise one line per sub item. The approximate
	 * total comes last, and the activity then switches to the feed offering.
	 */
	public static void openOrderViaChat(Context context, ArrayList<Item> items, ArrayList<SubItem> subItems, FreshActivity activity,
										Double cartTotal, String currencySymbol, String currencyCode){
		activity.selectedPosition = activity.getAppType();
		StringBuilder message = new StringBuilder();
		if(activity.isRestaurantMode()){
			int totalItems = 0;
			for(Item item : items) {
				for (ItemSelected selected : item.getItemSelectedList()) {
					if (selected.getQuantity() > 0) {
						totalItems++;
						message.append(selected.getQuantity()).append(" X ").
								append(item.getItemName()+"\n("+item.getSubtitle()+")");
						// Each counted selection is also set on its item as the selected entry,
						// which changes the shared menu item.
						item.setItemSelected(selected);
						if(!TextUtils.isEmpty(selected.getCustomizeText())){
							message.append("\n");
							message.append(selected.getCustomizeText());
						}
						if(!TextUtils.isEmpty(selected.getSpecialInstructions())){
							message.append("\n");
							message.append(context.getString(R.string.special_instructions)).append(": ");
							message.append("\n");
							message.append(selected.getSpecialInstructions());
						}
						message.append("\n").append("\n");
					}
				}
			}
			if(totalItems >0){
				// Each block ends in two newlines; this drops one of those after the last block,
				// and trim removes any left before the total.
				message.setLength(message.length() -1);
			}
		} else {

			for (SubItem subItem : subItems) {
			message.append(subItem.getSubItemQuantitySelected()).append(" X ").append(subItem.getSubItemName()).append("\n");
		}
		}
		message.append("\n").
				append(context.getString(R.string.approx_order_amount)).append(": ").
				append(Utils.formatCurrencyAmount(cartTotal, currencyCode, currencySymbol));
		String orderMessage = message.length()>0?message.toString().trim():null;


		// Requires a vendor on the activity. The delivery location, its name, address and id go
		// with the message to chat.
		activity.setOrderViaChatData(new FreshActivity.OrderViaChatData(activity.getSelectedLatLng(), activity.getVendor().getName(),
				activity.getVendor().getAddress(), orderMessage, activity.getVendor().getRestaurantId()));
		activity.switchOffering(Config.getFeedClientId());

	}

	private void noOp() {}

	private void onCheckoutResponse(UserCheckoutResponse userCheckoutResponse){}

}
