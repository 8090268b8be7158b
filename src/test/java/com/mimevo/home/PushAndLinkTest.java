/*
 * Robolectric tests of what reaches the screen from outside: links passed to DeeplinkingActivity,
 * local cart broadcasts, a chat payload through onNewIntent, and backend data that makes the
 * screen ask for feedback. start saves a client as the last opened one and follows the splash
 * screen, and follow keeps starting each next intent until the screen is reached. openLink waits
 * for the vendor menu a link opens, push sends a broadcast under the cart action, and text waits
 * for a view to have text. Several tests alter backend area data through BackendServer.current
 * before checking what the screen shows or sends back.
 */
package com.mimevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.feed.ui.fragments.FeedHomeFragment;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.pros.ui.fragments.ProsCheckoutFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;
import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.DeeplinkingActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import server.AccountArea;
import server.BackendServer;
import server.ReviewsArea;

@RunWith(RobolectricTestRunner.class)
public class PushAndLinkTest {

	private FreshActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
		// Each test begins with no current location held in Data.
		Data.currentLocation = null;
	}

	private void start(String client) {
		// The splash screen reads this preference to decide which client to open.
		Prefs.with(RuntimeEnvironment.getApplication()).setString("last_opened_client_id", AppStart.clientId(client));
		follow(new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class));
	}

	/** As AppStart.follow, also past a cold sign-in slower than its wait. */
	private void follow(Intent intent) {
		Activity front = AppStart.follow(intent);
		// Follows each next intent until the screen is reached or settle returns null; if the
		// chain ends elsewhere, the cast below throws.
		for (Intent next; !(front instanceof FreshActivity) && (next = AppStart.settle()) != null; ) {
			front = AppStart.follow(next);
		}
		activity = (FreshActivity) front;
	}

	private void openLink(String link) {
		// setClass sends the VIEW intent straight to DeeplinkingActivity while keeping its link.
		follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), DeeplinkingActivity.class));
		Await.until(() -> activity.getVendorMenuFragment() != null && activity.getVendorMenuFragment().getView() != null);
	}

	private static String text(Activity activity, int id) {
		// Waits for the view to exist and hold at least one character, since text loaded from the
		// backend can arrive after the screen opens.
		Await.until(() -> activity.findViewById(id) != null && ((TextView) activity.findViewById(id)).length() > 0);
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void linkToARestaurantOpensItsMenu() {
		// Links of this form carry the restaurant id last, here 102.
		openLink("momo://app/x/y/menus/102");
		assertEquals("Dosa Corner", activity.getVendor().getName());
	}

	@Test
	public void fatafatLinkOpensTheFreshCategories() {
		// a fresh sign-in of an earlier test in this run is forgotten
		org.robolectric.util.ReflectionHelpers.setStaticField(Data.class, "freshData", null);
		follow(new Intent(Intent.ACTION_VIEW, Uri.parse("momo://app/promo/fatafat")).setClass(RuntimeEnvironment.getApplication(), DeeplinkingActivity.class));
		android.widget.ListView superCategories = activity.findViewById(R.id.listView);
		assertEquals("Fruits and vegetables", superCategories.getItemAtPosition(0));
		superCategories.performItemClick(null, 0, 0);
		Await.until(() -> activity.getFreshFragment() != null);
		assertEquals("Fruits", activity.getFreshFragment().getSubCategory().getCategoryName());
	}

	/** Spice Route Kitchen, opened by a link, with its paneer tikka in the cart. */
	private void addToCart() {
		openLink("momo://app/x/y/menus/101");
		RecyclerView items = activity.getVendorMenuFragment().getView().findViewById(R.id.recyclerViewCategoryItems);
		// An exact 720 by 2000 measure and layout creates the row views, since
		// findViewHolderForAdapterPosition would otherwise find none; row 1 is the paneer tikka.
		items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		items.layout(0, 0, 720, 2000);
		items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPlus).performClick();
	}

	private void push(Intent intent) {
		// The action is set on every pushed intent, so only the extras choose what the screen
		// does.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent.setAction("fatafat-cart-broadcast"));
		Await.until(() -> true);
	}

	@Test
	public void cartPushReloadsTheSavedCart() {
		addToCart();
		assertNotNull(activity.getCurrentCart().getRestaurantCart());
		// the cart was ordered elsewhere, its saved copy is gone
		Paper.book().delete("db_menus_cart");
		// open_type 10 reloads the saved cart, and because its copy was deleted the restaurant
		// cart comes back null.
		push(new Intent().putExtra("open_type", 10));
		assertNull(activity.getCurrentCart().getRestaurantCart());
	}

	@Test
	public void confirmedRechargeFetchesTheBalanceAgain() {
		start("menus");
		// The balance is changed only on the backend, so the screen sees 345 only after fetching
		// again.
		BackendServer.current().area(AccountArea.class).users().get(0).getAsJsonObject().addProperty("wallet_balance", 345);
		// fetched when the screen opened: not again within five minutes
		activity.refreshMenuBarAndWallet();
		Await.until(() -> true);
		// The 0.001 tolerance compares the double balance.
		assertNotEquals(345, Data.userData.getWalletBalance(), 0.001);
		// Flag 6 carries a transfer in its JSON message; confirming the dialog is what leads to
		// the balance being fetched again.
		push(new Intent().putExtra("flag", 6).putExtra("message", "{\"transfer_id\": \"T1\", \"transfer_amount\": \"345\"}"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bConfirm).performClick();
		Await.until(() -> Data.userData.getWalletBalance() == 345);
	}

	@Test
	public void chatActionOpensTheOrder() {
		start("menus");
		// deepindex 5 with order 5002 is expected to open a transactions screen, which follow then
		// brings to the front.
		activity.onNewIntent(new Intent().putExtra("FUGU_CUSTOM_ACTION_PAYLOAD", "{\"deepindex\": 5, \"order_id\": 5002}"));
		Activity transactions = AppStart.follow(AppStart.settle());
		assertEquals("Order #5002", text(transactions, R.id.tvOrderId));
		assertEquals("Payment pending", text(transactions, R.id.tvOrderStatus));
	}

	@Test
	public void orderStatusShowsWhetherTheOrderIsPaid() {
		start("menus");
		// Order 5001 is expected to show as Paid.
		activity.showOrderStatus(5001, 0, 4);
		assertEquals("Paid", text(activity, R.id.tvOrderStatus));
	}

	@Test
	public void requestBookingOpensTheJob() {
		start("pros");
		// commitNow adds the checkout fragment to the main container at once, so the booking
		// button acts on it without a wait.
		activity.getSupportFragmentManager().beginTransaction()
				.add(activity.getMainRelativeLayout().getId(), new ProsCheckoutFragment(), ProsCheckoutFragment.class.getName()).commitNow();
		activity.bRequestBooking.performClick();
		assertEquals("Booking requested, job #7001", text(activity, R.id.tvJobStatus));
	}

	@Test
	public void feedOpenersOpenTheirScreens() {
		start("feed");
		// Each opener is expected to put its own fragment on top, in this order.
		activity.showFeedHomeFragment();
		Await.until(() -> activity.getCurrentFragment() instanceof FeedHomeFragment);
		activity.findViewById(R.id.add_post).performClick();
		Await.until(() -> activity.getCurrentFragment() instanceof FeedAddPostFragment);
		activity.openFeedDetail(101, 0);
		Await.until(() -> activity.getCurrentFragment() instanceof FeedPostDetailFragment);
		activity.openFeedback(Config.getFeedClientId());
		Await.until(() -> activity.getCurrentFragment() instanceof FeedbackFragment);
	}

	@Test
	public void feedbackOnTheLastOrderIsSent() {
		// the backend asks feedback on the user's last menus order
		BackendServer.current().area(AccountArea.class).users().get(0).getAsJsonObject().add("feedback_data",
				JsonParser.parseString("{menus: {order_id: 5001, restaurant_id: 102, restaurant_name: 'Dosa Corner'}}"));
		start("menus");
		Await.until(() -> activity.getCurrentFragment() instanceof FeedbackFragment);
		FeedbackFragment feedback = (FeedbackFragment) activity.getCurrentFragment();
		assertEquals("Order #5001 from Dosa Corner", text(activity, R.id.tvFeedbackOrder));
		activity.findViewById(R.id.bSubmitFeedback).performClick();
		// Submitting without a rating is refused with a toast; a rating of 4 and a comment then
		// let it go through.
		assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
		((RatingBar) activity.findViewById(R.id.ratingBarFeedback)).setRating(4);
		((EditText) activity.findViewById(R.id.etFeedbackComment)).setText("Crisp dosa");
		activity.findViewById(R.id.bSubmitFeedback).performClick();
		Await.until(() -> feedback.isFeedbackSubmitted);
		// Dosa Corner had two reviews; the next start asks no feedback
		assertEquals(3, BackendServer.current().area(ReviewsArea.class).ratingInfo(102).get("review_count").getAsInt());
		assertFalse(BackendServer.current().area(AccountArea.class).users().get(0).getAsJsonObject().getAsJsonObject("feedback_data").has("menus"));
	}
}
