/*
 * Tests the upcoming scheduled rides screen against BackendServer. It covers row text and status,
 * which rows offer cancel, cancelling through the server's scheduled rides area, the empty state,
 * and what the diff callback treats as the same ride. open() forces a 1080 by 1920 layout on every
 * poll so rows exist without a window. It returns once the state image shows something other than
 * the loader, or, with the image not visible, once the list has the expected number of rows.
 */
package product.clicklabs.jugnoo.home.schedulerides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.UserData;
import production.momo.customer.R;
import server.BackendServer;
import server.ScheduledRidesArea;

@RunWith(RobolectricTestRunner.class)
public class UpcomingRidesActivityTest {

	/**
	 * Kept to inspect the scheduled rides area after a cancel.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		Data.userData = new UserData();
		Data.userData.accessToken = "at-asha-7f3c";
	}

	private UpcomingRidesActivity open(int rides) {
		UpcomingRidesActivity activity = Robolectric.buildActivity(UpcomingRidesActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.rvUpcomingRides);
		ImageView state = activity.findViewById(R.id.ivState);
		Await.until(() -> {
			// Measures and lays out on every poll, so child views exist for rows that arrived
			// since the last check.
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 1920);
			// With the state image visible, loading is over once it no longer shows the loader
			// drawable. Otherwise the list must hold the expected child count.
			return state.getVisibility() == View.VISIBLE
					? shadowOf(state.getDrawable()).getCreatedFromResId() != R.drawable.ic_vehicle_loader
					: list.getChildCount() == rides;
		});
		return activity;
	}

	private static String text(RecyclerView list, int row, int id) {
		// row is a child index in the laid-out list, not an adapter position.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheRidesWithTheirStatusAndCancelOnlyOnModifiable() {
		RecyclerView list = open(3).findViewById(R.id.rvUpcomingRides);
		assertEquals("Auto", text(list, 0, R.id.tvVehicleType));
		assertEquals("Sector 17 Plaza, Chandigarh", text(list, 0, R.id.tvPickupAddress));
		assertEquals("Elante Mall, Industrial Area Phase 1", text(list, 0, R.id.tvDropAddress));
		// Only the shape of the date is checked: day, Dec, then 12-hour time with AM or PM.
		assertTrue(text(list, 0, R.id.tvDate).matches("\\d\\d Dec, \\d\\d:\\d\\d [AP]M"));
		assertEquals("Scheduled", text(list, 0, R.id.tvRideStatus));
		assertEquals("In progress", text(list, 1, R.id.tvRideStatus));
		assertEquals("Processed", text(list, 2, R.id.tvRideStatus));
		// Only the Scheduled row shows cancel.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvCancelRide).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvCancelRide).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tvCancelRide).getVisibility());
	}

	@Test
	public void cancelRemovesTheRideAndARefusalKeepsIt() {
		UpcomingRidesActivity activity = open(3);
		RecyclerView list = activity.findViewById(R.id.rvUpcomingRides);
		list.getChildAt(0).findViewById(R.id.tvCancelRide).performClick();
		// Cancelling removes the row, and the server no longer has ride 7001.
		Await.until(() -> list.getAdapter().getItemCount() == 2);
		assertNull(server.area(ScheduledRidesArea.class).ride("7001"));

		// After the removal, position 0 holds the in-progress ride. Cancelling it through the
		// presenter shows a refusal and keeps both rows.
		UpcomingRide inProgress = ((UpcomingRidesAdapter) list.getAdapter()).getCurrentList().get(0);
		activity.getPresenter().cancelRide(inProgress);
		assertEquals("This ride can no longer be cancelled", Await.alertMessage());
		assertEquals(2, list.getAdapter().getItemCount());
	}

	@Test
	public void noRidesShowsTheEmptyState() {
		// A token for a user with no scheduled rides.
		Data.userData.accessToken = "at-ravi-91d0";
		ImageView state = open(0).findViewById(R.id.ivState);
		// The no-items drawable also ends open()'s wait, because it is not the loader.
		assertEquals(R.drawable.ic_no_items, shadowOf(state.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRideWhoseStatusChangesIsTheSameItemWithNewContents() {
		UpcomingRide scheduled = new UpcomingRide("7001", "A", "B", "Auto", "2026-12-18 03:30:00", 1, 0);
		UpcomingRide cancelled = new UpcomingRide("7001", "A", "B", "Auto", "2026-12-18 03:30:00", 1, 3);
		// The same id makes the same item, while status 0 versus 3 makes the contents differ.
		assertTrue(UpcomingRideDiffCallback.INSTANCE.areItemsTheSame(scheduled, cancelled));
		assertFalse(UpcomingRideDiffCallback.INSTANCE.areContentsTheSame(scheduled, cancelled));
	}
}
