/*
 * Drives the checkout screen of a Robolectric-run app against an in-process backend whose
 * CheckoutArea records each order's payment status. Each test signs in, fills a cart, picks the
 * Home address, then chooses a payment row and places the order through its confirmation alert.
 * The outcome is read from the alert that follows, the payment status kept for order ORDER, the
 * parameters the checkout logged, or the pay screen or service it starts. Razorpay and pay-screen
 * results are fed back into the activity by hand, and the UPI poll is driven by advancing the main
 * looper.
 */
package com.mimevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import com.mimevo.home.FreshActivity;
import com.mimevo.home.RazorpayCallbackService;
import com.mivevex.pay.activities.PaySDKUtils;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.OrderStatusFragment;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import server.AccountArea;
import server.AddressArea;
import server.BackendServer;
import server.CheckoutArea;

/** Paying for and placing a checkout's order: payment rows, the order's failures, Razorpay, UPI, order via chat. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

	/**
	 * The id the backend gives the checkout's order; placed orders show it as "#5001" in their
	 * final alert.
	 */
	private static final int ORDER = 5001;

	private FreshActivity activity;
	private FreshCheckoutMergedFragment checkout;
	private CheckoutArea backend;
	/**
	 * Client that checkout() signs in to; a test may change it before calling checkout().
	 */
	private String client = "menus";

	@Before
	public void setUp() {
		// A fresh backend per test, so order ORDER starts with no payment status.
		backend = BackendServer.start().area(CheckoutArea.class);
		AppStart.setDeviceLocation();
		// no Google Play services here: Razorpay's advertising-id task would wait for it forever
		// and hold up every later AsyncTask of the run
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	/** Signs in to the client (menus unless set), adds the items given as (tab, row) of the restaurant's menu, opens the checkout and picks the Home address. */
	private void checkout(String restaurant, int... tabRows) {
		home(CheckoutTest.openCheckout(client, restaurant, tabRows));
	}

	/** Takes the checkout opened and picks the Home address. */
	private void home(FreshActivity opened) {
		activity = opened;
		checkout = activity.getFreshCheckoutFragment();
		// Sets the delivery address to fixed coordinates labelled Home; the wait below lets its
		// progress dialog close so the next clicks reach the screen.
		activity.setAddressFromLatLng(new LatLng(30.7340, 76.7790), "Home");
		Await.until(() -> !DialogPopup.isDialogShowing());
	}

	/** Picks the payment row and places the order; returns the alert that follows the confirmation. */
	private AlertDialog place(int paymentRow) {
		checkout.getView().findViewById(paymentRow).performClick();
		activity.buttonPlaceOrder.performClick();
		return confirm();
	}

	/**
	 * Accepts the confirmation alert and returns whichever alert shows next.
	 */
	private static AlertDialog confirm() {
		AlertDialog confirm = Await.alert();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirmation may still count as shown just after the click, so the wait needs an
		// alert other than it.
		Await.until(() -> Await.shownAlert() != null && Await.shownAlert() != confirm);
		return Await.shownAlert();
	}

	/**
	 * Reads the message through the shadow, since AlertDialog has no public getter for it.
	 */
	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void cashOrderIsPlacedAndTheCartCleared() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		String done = message(place(R.id.relativeLayoutCash));
		assertTrue(done, done.contains("#" + ORDER));
		// A cash order is stored but its payment stays pending.
		assertEquals(CheckoutArea.PAYMENT_PENDING, backend.paymentStatus(ORDER));
		assertTrue(FreshCheckoutMergedFragment.getCartItems(activity, null).isEmpty());
	}

	@Test
	public void storeCashOrderAtChangedPricesIsPlaced() {
		home(CheckoutTest.openStoreCheckout());
		// apples 180 now 200
		backend.setPrice(1102, 200);
		// Raising the apples' price makes placing show the price-mismatch dialog instead of the
		// plain result.
		AlertDialog mismatch = place(R.id.relativeLayoutCash);
		assertEquals("Apples=1;Bananas=1;", CheckoutTest.rows(mismatch.findViewById(R.id.lvPriceMismatchItems), R.id.textViewItemName, R.id.textViewQuantity));
		// With apples now 200, the sub total of 240 leaves 40 for the bananas.
		assertTrue(CheckoutTest.rows(mismatch.findViewById(R.id.lvPriceMismatchCharges), R.id.tvChargeName, R.id.tvChargeValue).startsWith("Sub total=₹240.00;"));
		// Accepting the new prices leads on to the usual confirmation.
		mismatch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(message(confirm()).contains("#" + ORDER));
		assertEquals(CheckoutArea.PAYMENT_PENDING, backend.paymentStatus(ORDER));
	}

	@Test
	public void chosenVehicleGoesWithTheCheckoutAndTheOrder() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		// bike, then car
		AppStart.layout((RecyclerView) checkout.getView().findViewById(R.id.rvVehicles)).findViewHolderForAdapterPosition(1).itemView.performClick();
		Await.until(() -> !DialogPopup.isDialogShowing());
		// The refresh already carries vehicle_type=2, and the order sends it again, together with
		// payment_mode=1 for cash.
		assertTrue(sent(), sent().contains("vehicle_type=2"));
		place(R.id.relativeLayoutCash);
		assertTrue(sent(), sent().contains("payment_mode=1") && sent().contains("vehicle_type=2"));
	}

	/** The parameters the checkout logged for its last request. */
	private static String sent() {
		String sent = "";
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(FreshCheckoutMergedFragment.class.getSimpleName())) {
			sent = log.msg.contains("params=") ? log.msg : sent;
		}
		return sent;
	}

	@Test
	public void orderBelowTheMinimumIsRefused() {
		// Item (1, 2) is butter naan at 45, below the restaurant's minimum of 150, so the toast
		// names 150.
		checkout("Spice Route Kitchen", 1, 2);
		activity.buttonPlaceOrder.performClick();
		Await.until(() -> true);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("150"));
		// The backend gives -1 because no order was placed.
		assertEquals(-1, backend.paymentStatus(ORDER));
	}

	@Test
	public void priceMismatchRefetchesShowsTheNewPricesAndProceeds() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		// Paneer tikka goes to 250; with kebab at 260 the sub total is 510, plus packing 20 and
		// GST 26.50 gives 556.50, shown as a total of 557.00.
		backend.setPrice(101101, 250);
		AlertDialog mismatch = place(R.id.relativeLayoutCash);
		assertEquals("Prices have changed", shadowOf(mismatch).getTitle().toString());
		assertEquals("Paneer tikka=₹250.00;Chicken seekh kebab=₹260.00;", CheckoutTest.rows(mismatch.findViewById(R.id.lvPriceMismatchItems), R.id.textViewItemName, R.id.textViewItemPrice));
		assertEquals("Sub total=₹510.00;Packing charges=₹20.00;GST=₹26.50;TOTAL=₹557.00;", CheckoutTest.rows(mismatch.findViewById(R.id.lvPriceMismatchCharges), R.id.tvChargeName, R.id.tvChargeValue));
		mismatch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(message(confirm()).contains("#" + ORDER));
	}

	@Test
	public void paymentRowsComeFromTheConfigAndALowPaytmBalanceAsksToAddMoney() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		ViewGroup rows = checkout.getView().findViewById(R.id.linearLayoutWalletContainer);
		// Four payment rows, in the order the config lists them: Paytm second, ICICI UPI fourth.
		assertEquals(4, rows.getChildCount());
		assertEquals(R.id.relativeLayoutPaytm, rows.getChildAt(1).getId());
		assertEquals(R.id.rlIciciUpi, rows.getChildAt(3).getId());
		assertTrue(((TextView) rows.findViewById(R.id.textViewPaytmValue)).getText().toString().contains("120.5"));
		rows.findViewById(R.id.relativeLayoutPaytm).performClick();
		activity.buttonPlaceOrder.performClick();
		// the bill 525 less the app's wallet 250 leaves 275; Paytm holds 120.50
		String low = message(Await.alert());
		// 275 minus the 120.50 in Paytm leaves 154.50 to add, and the message shows it as 155.
		assertTrue(low, low.contains("155"));
	}

	@Test
	public void onlineOnlyRestaurantHidesCashAndRefusesIt() {
		checkout("Green Bowl", 0, 0);
		// Green Bowl takes only online payment, so its cash row is hidden and placing with no
		// online row chosen brings an alert about paying online.
		assertEquals(View.GONE, checkout.getView().findViewById(R.id.relativeLayoutCash).getVisibility());
		activity.buttonPlaceOrder.performClick();
		assertTrue(Await.alertMessage(), Await.alertMessage().contains("online"));
	}

	@Test
	public void debtAndConnectionErrorStopTheOrder() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		// Gives the first user a debt of 75.5, which blocks the order and is shown in the alert as
		// 75.50.
		BackendServer.current().area(AccountArea.class).users().get(0).getAsJsonObject().addProperty("user_debt", 75.5);
		String debt = message(place(R.id.relativeLayoutCash));
		assertTrue(debt, debt.contains("75.50"));
		// The debt is removed and its alert dismissed before the second try, so only the
		// connection error can stop that one.
		BackendServer.current().area(AccountArea.class).users().get(0).getAsJsonObject().remove("user_debt");
		Await.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// While the server refuses, placing ends in the connection-error alert; refusing is
		// switched off before its positive button is pressed, so the retry reaches the server and
		// the order goes through.
		BackendServer.current().setRefusing(true);
		AlertDialog error = place(R.id.relativeLayoutCash);
		BackendServer.current().setRefusing(false);
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> Await.shownAlert() != null && Await.shownAlert() != error);
		assertTrue(message(Await.shownAlert()), message(Await.shownAlert()).contains("#" + ORDER));
	}

	/** Places an online order: Razorpay's checkout opens; then its result comes back as the action given. */
	/** Places the order to be paid online: Razorpay's screen opens. */
	private void placeOnline() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		// The "other modes" row sends the order to online payment.
		checkout.getView().findViewById(R.id.rlOtherModesToPay).performClick();
		activity.buttonPlaceOrder.performClick();
		Await.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent in the queue, so the wait can look at it again
		// on each pass.
		Await.until(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && "com.razorpay.CheckoutActivity".equals(next.getComponent().getClassName());
		});
	}

	/**
	 * Places an online order, feeds Razorpay's result to the activity and then runs the callback
	 * service that the result starts.
	 */
	private void payByRazorpay(Runnable result) throws Exception {
		placeOnline();
		result.run();
		Intent sent;
		// Skips started services that are not the callback service, including those started with
		// an intent that has no component.
		do {
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (sent.getComponent() == null || !RazorpayCallbackService.class.getName().equals(sent.getComponent().getClassName()));
		// The callback service is built from the intent the activity sent and run in the test's
		// thread, so the order's status is updated before the next step.
		Robolectric.buildIntentService(RazorpayCallbackService.class, sent).create().handleIntent();
	}

	@Test
	public void razorpaySuccessPlacesTheOrder() throws Exception {
		payByRazorpay(() -> activity.onPaymentSuccess("order_x", paymentData("pay_29QQoUBi66xm2f", "sig_3a9f")));
		String done = message(Await.alert());
		assertTrue(done, done.contains("#" + ORDER));
		assertEquals(CheckoutArea.PAYMENT_SUCCESSFUL, backend.paymentStatus(ORDER));
	}

	@Test
	public void razorpayErrorTellsThePaymentFailed() throws Exception {
		// A cancel from Razorpay leaves the order's payment marked as failed.
		payByRazorpay(() -> activity.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", null));
		String failed = message(Await.alert());
		assertTrue(failed, failed.contains("payment failed"));
		assertEquals(CheckoutArea.PAYMENT_FAILURE, backend.paymentStatus(ORDER));
	}

	/** The pay screens' result (request 1011) reaches the activity, which sends it on: the order is paid. */
	@Test
	public void payResultOfRequest1011PlacesTheOrder() {
		placeOnline();
		// Pay-screen result naming a successful transaction of 275, the bill of 525 less the
		// wallet's 250.
		Intent result = new Intent().putExtra(PaySDKUtils.KEY_MESSAGE_REQUEST, "{\"transaction_id\":\"t-81\",\"status\":\"success\",\"amount\":\"275\"}"); // 525 less the wallet's 250
		// Calls onActivityResult through reflection, with request code 1011 and RESULT_OK, as the
		// pay screens would.
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 1011),
				ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, result));
		String done = message(Await.alert());
		assertTrue(done, done.contains("#" + ORDER));
		assertEquals(CheckoutArea.PAYMENT_SUCCESSFUL, backend.paymentStatus(ORDER));
	}

	/** The result as Razorpay fills it (its setters are its own package's). */
	private static PaymentData paymentData(String paymentId, String signature) {
		PaymentData data = new PaymentData();
		try {
			// PaymentData's setters are not public, so each is opened and called through
			// reflection.
			for (String[] field : new String[][]{{"setPaymentId", paymentId}, {"setSignature", signature}}) {
				Method setter = PaymentData.class.getDeclaredMethod(field[0], String.class);
				setter.setAccessible(true);
				setter.invoke(data, field[1]);
			}
		} catch (Exception e) {
			// Any reflection failure fails the test, not the code under test.
			throw new AssertionError(e);
		}
		return data;
	}

	@Test
	public void upiRequestCountsDownAndIsPaidWhenThePollFindsItApproved() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		AlertDialog request = place(R.id.rlIciciUpi);
		// The request shows a five-minute countdown; by the time it is read it may already show
		// 04:5x.
		assertTrue(message(request), message(request).contains("05:00") || message(request).contains("04:5"));
		backend.approveUpi(ORDER);
		// the status is polled every polling_time_millis (10 s)
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		Await.until(() -> Await.shownAlert() != null && Await.shownAlert() != request);
		assertTrue(message(Await.shownAlert()), message(Await.shownAlert()).contains("#" + ORDER));
	}

	@Test
	public void cancellingTheUpiRequestCancelsTheOrder() {
		checkout("Spice Route Kitchen", 0, 1, 0, 3);
		AlertDialog request = place(R.id.rlIciciUpi);
		// The negative button cancels the UPI request, which closes the dialog and cancels the
		// order's payment.
		request.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Await.until(() -> !request.isShowing());
		assertEquals(CheckoutArea.PAYMENT_CANCELLED, backend.paymentStatus(ORDER));
	}

	@Test
	public void minimumOrderLabelSendsTheItemsToTheChat() {
		// The order-via-chat label is used in the delivery client.
		client = "delivery";
		// butter naan 45, under the minimum 150
		checkout("Spice Route Kitchen", 1, 2);
		// The label shows because the cart is under the minimum.
		View label = checkout.getView().findViewById(R.id.tv_order_via_fatafaat);
		assertEquals(View.VISIBLE, label.getVisibility());
		label.performClick();
		// the chat's client (feed) opens with the order's message
		Await.until(() -> AppStart.clientId("feed").equals(Prefs.with(activity).getString("last_opened_client_id", "")));
		String message = activity.getOrderViaChatData().getName();
		// The message lists each item as "count X name" with its description, then the approximate
		// amount of 45.00.
		assertEquals("1 X Butter naan\n(Tandoor bread with butter)\n\nApprox. order amount: ₹45.00", message);
		// the delivery home shows the order and sends it; its status opens
		Await.until(() -> activity.getCurrentFragment() instanceof AnywhereHomeFragment);
		View home = activity.getCurrentFragment().getView();
		assertTrue(((TextView) home.findViewById(R.id.tvAnywhereFrom)).getText().toString().startsWith("From: Spice Route Kitchen"));
		activity.buttonPlaceOrder.performClick();
		Await.until(() -> activity.getCurrentFragment() instanceof OrderStatusFragment);
		assertEquals("Order #5004", ((TextView) activity.findViewById(R.id.tvOrderId)).getText().toString());
		// The chat order gets id 5004, and its stored details are exactly the message built above.
		assertEquals(message, BackendServer.current().area(AddressArea.class).order("5004").get("details").getAsString());
	}
}
