/*
 * Exercises the home screen on the rides client against BackendServer. It covers the vehicle tabs
 * built from server regions, the fare, payment mode and offers views, the saved region, coupons
 * and fare estimates. open() starts from the splash activity, waits for the sliding bottom panel,
 * then advances the main looper 500 ms so delayed restore work runs first. The tab and dialog
 * helpers idle the main looper after each click, so posted UI updates are applied before text is
 * read. The activity field is shared by all helpers and is replaced on each open().
 */
package product.clicklabs.jugnoo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Set by open(), or directly in a test. All helpers read views from it.
	 */
	private HomeActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
	}

	/** Starts the app on the rides client and waits for the ride options, and their restore. */
	private HomeActivity open() {
		activity = (HomeActivity) AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class));
		Await.until(() -> activity.getSlidingBottomPanel() != null);
		// Advances the main looper clock 500 ms, so work posted with a delay of up to that long
		// runs before returning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	private RequestRideOptionsFragment rideOptions() {
		// Valid only after the activity is started, since the panel is null until then.
		return activity.getSlidingBottomPanel().getRequestRideOptionsFragment();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void clickTab(int position) {
		RecyclerView tabs = activity.findViewById(R.id.recyclerViewVehicles);
		// Assumes the tab at this position is bound; findViewHolderForAdapterPosition returns null
		// otherwise.
		tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickOn(int id, int item) {
		activity.findViewById(id).performClick();
		// The click must show a list dialog; the item index picks an entry from it.
		shadowOf(Await.alert()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ridesClientOpensWithATabPerRegionFromTheServer() {
		open();
		// Four tabs, one per region the server returns for this location.
		assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerViewVehicles)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutMultipleSupplyMain).getVisibility());
		assertEquals("Auto", rideOptions().getSelectedRegion().getRegionName());
		assertEquals("₹25", text(R.id.textViewMinFareMSValue));
		assertEquals("Max people 3", text(R.id.textViewMaxPeople));
		assertEquals("Cash", text(R.id.textViewPaymentModeValueMS));
		assertEquals("Offers\n3", text(R.id.textViewOffers));
		assertEquals("Rides are in high demand right now.", text(R.id.textViewSupplyInfo));
		assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, activity.getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState());
	}

	@Test
	public void noRegionsFarAwayHidesThePanel() {
		// UserData parsed from JSON that holds only an access token, so HomeActivity can be
		// started directly without the splash sign-in.
		Data.userData = new com.google.gson.Gson().fromJson("{\"access_token\": \"at-asha-7f3c\"}",
				product.clicklabs.jugnoo.datastructure.UserData.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
				.putExtra(HomeActivity.KEY_LATITUDE, 19.07).putExtra(HomeActivity.KEY_LONGITUDE, 72.87);
		activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		Await.until(() -> activity.getSlidingBottomPanel() != null);
		assertEquals("Rides are not offered in this area yet.", text(R.id.textViewSupplyInfo));
		assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, activity.getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState());
	}

	@Test
	public void selectingATabUpdatesTheFareSavesAndRestoresIt() {
		open();
		clickTab(1);
		assertEquals("Bike", rideOptions().getSelectedRegion().getRegionName());
		assertEquals("₹15", text(R.id.textViewMinFareMSValue));
		assertEquals("₹15", text(R.id.textViewMinFareSB));
		// Choosing tab 1 stores that region's id, 2, under region_id.
		assertEquals(2, Prefs.with(activity).getInt("region_id", -1));
		// Tab 3 hides both the fare estimate and payment mode views.
		clickTab(3);
		assertEquals(View.GONE, activity.findViewById(R.id.textVieGetFareEstimateMS).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutPaymentModeMS).getVisibility());

		// Opening again selects Pool, the last tab chosen. region_id reads -1, which is either a
		// stored -1 or an absent key, since -1 is also the default passed.
		open();
		assertEquals("Pool", rideOptions().getSelectedRegion().getRegionName());
		assertEquals(-1, Prefs.with(activity).getInt("region_id", -1));
	}

	@Test
	public void paymentModeChangesAndFallsBackWhereTheRegionRestrictsIt() {
		open();
		// Item 1 of the payment dialog picks the second mode; both the main view and the
		// sliding-bar view must show it.
		clickOn(R.id.linearLayoutPaymentModeMS, 1);
		assertEquals("Paytm", text(R.id.textViewPaymentModeValueMS));
		assertEquals("Paytm", text(R.id.textViewPaymentModeSB));
		clickOn(R.id.linearLayoutPaymentModeMS, 0);
		assertEquals("Cash", text(R.id.textViewPaymentModeSB));

		// Tab 3 restricts payment, so the mode falls back from cash to the other mode even though
		// cash was chosen last.
		clickTab(3);
		assertEquals("Paytm", text(R.id.textViewPaymentModeSB));
	}

	@Test
	public void couponsApplyOnlyForTheirVehicleAndPaymentMode() {
		open();
		clickOn(R.id.textViewOffers, 0);
		// Offer item 0 is coupon 11, which is valid for Auto.
		assertEquals(11, rideOptions().getCoupon().getId());
		assertEquals("Offer applied: 10% off your Auto ride", ShadowToast.getTextOfLatestToast());

		clickOn(R.id.textViewOffers, 2);
		// An offer for another vehicle is rejected, and the coupon id becomes -1.
		assertEquals(-1, rideOptions().getCoupon().getId());
		assertEquals("This offer is not valid for Auto", ShadowToast.getTextOfLatestToast());

		clickOn(R.id.textViewOffers, 1);
		// An offer that needs a payment mode other than the current cash shows an alert and is not
		// applied.
		assertTrue(Await.alertMessage().startsWith("This offer is valid only when you pay by Paytm."));
		assertEquals(-1, rideOptions().getCoupon().getId());
	}

	@Test
	public void pendingCouponIsAppliedOnceWithItsVehicle() {
		// Saves pending coupon 21 under a key built from the rides client id before opening. The
		// app applies it and switches to that coupon's vehicle.
		Prefs.with(RuntimeEnvironment.getApplication()).save("sp_use_coupon_" + Config.getRidesClientId(), 21);
		open();
		assertEquals(21, rideOptions().getCoupon().getId());
		assertEquals("Bike", rideOptions().getSelectedRegion().getRegionName());
		assertEquals("An offer has been applied to your ride", ShadowToast.getTextOfLatestToast());
		// After use the key reads -1 rather than the default 0, so it was overwritten, not left in
		// place.
		assertEquals(-1, Prefs.with(activity).getInt("sp_use_coupon_" + Config.getRidesClientId(), 0));
	}

	@Test
	public void fareDetailsAndEstimateFromTheServer() {
		open();
		activity.findViewById(R.id.linearLayoutMinFareMS).performClick();
		assertEquals("₹25 for the first 1.5 km\n₹8 per km after that", Await.alertMessage());
		// Dismissed so that later Await.alert calls find the drop dialog and the estimate, not
		// this one.
		Await.alert().dismiss();

		clickTab(1);
		activity.findViewById(R.id.textVieGetFareEstimateMS).performClick();
		AlertDialog dropDialog = Await.alert();
		((EditText) shadowOf(dropDialog).getView()).setText("airport");
		dropDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for a different dialog to replace the drop entry. Trace: 48.2 less 25% is 36.15,
		// shown as ₹36, and 48.2 is shown as ₹48.
		Await.until(() -> Await.shownAlert() != dropDialog);
		// 6.7 km: 20 + 4.7 x 6 = 48.2, 25% off
		assertEquals("₹36 for 6.7 km\n₹48 before the offer\n25% off", Await.alertMessage());
	}
}
