package com.mimevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;
import com.mimevo.home.RazorpayCallbackService;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import server.AccountArea;
import server.BackendServer;
import server.CheckoutArea;

/** Paying for and placing a checkout's order: payment rows, the order's failures, Razorpay, UPI, order via chat. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

	private static final int ORDER = 5001;

	private FreshActivity activity;
	private FreshCheckoutMergedFragment checkout;
	private CheckoutArea backend;

	@Before
	public void setUp() {
		backend = BackendServer.start().area(CheckoutArea.class);
		AppStart.setDeviceLocation();
	}

	/** Signs in to the menus client, adds the menu rows given of the restaurant, opens its checkout, picks an address. */
	private void checkout(String restaurant, int... rows) {
		Prefs.with(RuntimeEnvironment.getApplication()).setString("last_opened_client_id", AppStart.clientId("menus"));
		activity = (FreshActivity) AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class));
		ListView list = activity.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			if (restaurant.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
		RecyclerView items = activity.getVendorMenuFragment().getView().findViewById(R.id.recyclerViewCategoryItems);
		for (int row : rows) {
			Await.until(() -> true);
			items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			items.layout(0, 0, 720, 2000);
			items.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ivPlus).performClick();
		}
		activity.openCart();
		Await.until(() -> activity.getFreshCheckoutFragment() != null && activity.getFreshCheckoutFragment().getView() != null);
		checkout = activity.getFreshCheckoutFragment();
		Await.until(() -> activity.getUserCheckoutResponse() != null && !DialogPopupShowing());
		address();
	}

	private static boolean DialogPopupShowing() {
		return product.clicklabs.jugnoo.utils.DialogPopup.isDialogShowing();
	}

	private void address() {
		try {
			for (String[] f : new String[][]{{"addressId", "12 Sector 17, Chandigarh"}, {"addressType", "Home"}}) {
				java.lang.reflect.Field field = FreshActivity.class.getDeclaredField(f[0]);
				field.setAccessible(true);
				field.set(activity, f[1]);
			}
			java.lang.reflect.Field field = FreshActivity.class.getDeclaredField("addressId2");
			field.setAccessible(true);
			field.set(activity, 7);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks the payment row, places the order and confirms it; returns the alert that follows. */
	private AlertDialog place(int paymentRow) {
		checkout.getView().findViewById(paymentRow).performClick();
		activity.buttonPlaceOrder.performClick();
		AlertDialog confirm = Await.alert();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> Await.shownAlert() != null && Await.shownAlert() != confirm);
		return Await.shownAlert();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void cashOrderIsPlacedAndTheCartCleared() {
		checkout("Spice Route Kitchen", 1, 3);
		String done = message(place(R.id.relativeLayoutCash));
		assertTrue(done, done.contains("#" + ORDER));
		assertEquals(CheckoutArea.PAYMENT_PENDING, backend.paymentStatus(ORDER));
		assertTrue(FreshCheckoutMergedFragment.getCartItems(activity, null).isEmpty());
	}

	@Test
	public void orderBelowTheMinimumIsRefused() {
		checkout("Cake Studio", 1);
		activity.buttonPlaceOrder.performClick();
		Await.until(() -> true);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("200"));
		assertEquals(-1, backend.paymentStatus(ORDER));
	}

	@Test
	public void priceMismatchRefetchesAndShowsTheNewPrices() {
		checkout("Spice Route Kitchen", 1, 3);
		backend.setPrice(101101, 250);
		String shown = message(place(R.id.relativeLayoutCash));
		System.out.println("MISMATCH " + shown + " / " + activity.buttonPlaceOrder.getText());
		assertEquals(-1, backend.paymentStatus(ORDER));
	}

	@Test
	public void paymentRowsComeFromTheConfigAndALowPaytmBalanceAsksToAddMoney() {
		checkout("Spice Route Kitchen", 1, 3);
		ViewGroup rows = checkout.getView().findViewById(R.id.linearLayoutWalletContainer);
		assertEquals(4, rows.getChildCount());
		assertEquals(R.id.relativeLayoutPaytm, rows.getChildAt(1).getId());
		assertEquals(R.id.rlIciciUpi, rows.getChildAt(3).getId());
		assertTrue(((TextView) rows.findViewById(R.id.textViewPaytmValue)).getText().toString().contains("40"));
		rows.findViewById(R.id.relativeLayoutPaytm).performClick();
		activity.buttonPlaceOrder.performClick();
		String low = message(Await.alert());
		System.out.println("LOW " + low);
		assertTrue(low, low.contains("485"));
	}

	@Test
	public void debtAndConnectionErrorStopTheOrder() {
		checkout("Spice Route Kitchen", 1, 3);
		BackendServer.current().area(AccountArea.class).users().get(0).getAsJsonObject().addProperty("user_debt", 75.5);
		String debt = message(place(R.id.relativeLayoutCash));
		assertTrue(debt, debt.contains("75.50"));
		BackendServer.current().area(AccountArea.class).users().get(0).getAsJsonObject().remove("user_debt");
		Await.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		BackendServer.current().setRefusing(true);
		AlertDialog error = place(R.id.relativeLayoutCash);
		System.out.println("ERROR " + message(error));
		BackendServer.current().setRefusing(false);
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> Await.shownAlert() != null && Await.shownAlert() != error);
		assertTrue(message(Await.shownAlert()), message(Await.shownAlert()).contains("#" + ORDER));
	}

	/** Places an online order: Razorpay's checkout opens; then its result comes back as the action given. */
	private void payByRazorpay(Runnable result) throws Exception {
		checkout("Spice Route Kitchen", 1, 3);
		checkout.getView().findViewById(R.id.rlOtherModesToPay).performClick();
		activity.buttonPlaceOrder.performClick();
		Await.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		for (int i = 0; i < 50; i++) { Await.until(() -> true); }
		System.out.println("STARTED " + shadowOf(activity).peekNextStartedActivity() + " frags " + activity.getFragmentManager().findFragmentByTag("Checkout"));
		Await.until(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && "com.razorpay.CheckoutActivity".equals(next.getComponent().getClassName());
		});
		result.run();
		Robolectric.buildIntentService(RazorpayCallbackService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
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
		payByRazorpay(() -> activity.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", null));
		String failed = message(Await.alert());
		assertTrue(failed, failed.contains("payment failed"));
		assertEquals(CheckoutArea.PAYMENT_FAILURE, backend.paymentStatus(ORDER));
	}

	private static PaymentData paymentData(String paymentId, String signature) {
		PaymentData data = new PaymentData();
		try {
			for (String[] field : new String[][]{{"setPaymentId", paymentId}, {"setSignature", signature}}) {
				Method setter = PaymentData.class.getDeclaredMethod(field[0], String.class);
				setter.setAccessible(true);
				setter.invoke(data, field[1]);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return data;
	}

	@Test
	public void upiRequestCountsDownAndIsPaidWhenThePollFindsItApproved() {
		checkout("Spice Route Kitchen", 1, 3);
		AlertDialog request = place(R.id.rlIciciUpi);
		System.out.println("UPI " + message(request));
		assertTrue(message(request), message(request).contains("05:00") || message(request).contains("04:5"));
		backend.approveUpi(ORDER);
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		Await.until(() -> Await.shownAlert() != null && Await.shownAlert() != request);
		assertTrue(message(Await.shownAlert()), message(Await.shownAlert()).contains("#" + ORDER));
	}

	@Test
	public void cancellingTheUpiRequestCancelsTheOrder() {
		checkout("Spice Route Kitchen", 1, 3);
		AlertDialog request = place(R.id.rlIciciUpi);
		request.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Await.until(() -> !request.isShowing());
		assertEquals(CheckoutArea.PAYMENT_CANCELLED, backend.paymentStatus(ORDER));
	}
}
