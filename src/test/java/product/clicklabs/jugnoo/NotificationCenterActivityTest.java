/*
 * Drives the notification inbox against an in-process BackendServer. It covers paging, the empty
 * state, the settings fragment, offline and refused-connection retries, and a reload on a
 * broadcast. setUp installs a UserData whose access token selects which user's inbox and account
 * the server serves. Rows, pages and dialogs arrive after asynchronous calls, so most checks wait
 * with Await.until. The title helper scrolls a position into view and waits for its view holder
 * before reading it.
 */
package product.clicklabs.jugnoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshActivityBackTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.fragments.NotificationSettingFragment;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;
import server.AccountArea;
import server.BackendServer;
import server.InboxArea;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest {

	/**
	 * Kept so tests can reach server areas, push inbox entries and switch refusal of connections
	 * on and off.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		Data.userData = new UserData();
		Data.userData.accessToken = "at-asha-7f3c";
	}

	private NotificationCenterActivity open() {
		// AppStart.follow returns whichever activity ends up in front, hence the cast.
		return (NotificationCenterActivity) AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), NotificationCenterActivity.class));
	}

	private static String title(NotificationCenterActivity activity, int position) {
		RecyclerView list = activity.findViewById(R.id.my_request_recycler);
		// A RecyclerView binds only rows near the viewport, so without scrolling first,
		// findViewHolderForAdapterPosition returns null for far positions.
		list.scrollToPosition(position);
		Await.until(() -> list.findViewHolderForAdapterPosition(position) != null);
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textViewTitle)).getText().toString();
	}

	@Test
	public void firstPageNewestFirstThenNextPageAtTheEnd() {
		// Seeds a nonzero unread count so the test can show that opening the inbox resets it to 0.
		Prefs.with(RuntimeEnvironment.getApplication()).save("notification_unread_count", 3);
		NotificationCenterActivity activity = open();
		assertEquals(10, activity.adapter.getNotificationCount());
		// With 10 of the 14 notifications loaded, the item count is 11. Once all 14 are in, both
		// counts are 14, so the extra row exists only while another page is pending.
		assertEquals(11, activity.adapter.getItemCount());
		assertEquals("Happy Holi", title(activity, 0));
		assertEquals(0, Prefs.with(activity).getInt("notification_unread_count", -1));

		((RecyclerView) activity.findViewById(R.id.my_request_recycler)).scrollToPosition(10);
		// Scrolling to position 10, the row just after the first page, triggers loading the next
		// page. The wait ends when all 14 are loaded.
		Await.until(() -> activity.adapter.getNotificationCount() == 14);
		assertEquals(14, activity.adapter.getItemCount());
		assertEquals("Welcome to Momo", title(activity, 13));
		assertEquals(View.GONE, activity.noNotificationsLayout.getVisibility());
	}

	@Test
	public void emptyInboxShowsTheEmptyState() {
		// A different token selects a user whose inbox the server returns empty.
		Data.userData.accessToken = "at-ravi-91d0";
		NotificationCenterActivity activity = open();
		assertEquals(0, activity.adapter.getItemCount());
		assertEquals(View.VISIBLE, activity.noNotificationsLayout.getVisibility());
	}

	@Test
	public void settingsOpenSavePreferenceAndBackReturns() {
		// The preference starts at 1 so that the switch click below turns it to 0.
		Data.userData.setNotificationPreferenceEnabled(1);
		NotificationCenterActivity activity = open();
		activity.findViewById(R.id.imageViewSetting).performClick();
		// Lets the fragment transaction started by the click complete before the fragment is
		// looked up.
		AppStart.settle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(NotificationSettingFragment.class.getName()));
		assertEquals("Notification settings", ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(View.GONE, activity.swipeRefresh.getVisibility());

		View preference = activity.findViewById(R.id.switchPreference);
		preference.performClick();
		Await.until(() -> Data.userData.getNotificationPreferenceEnabled() == 0);
		// Checks the server's stored account as well, so the change is shown to reach the server
		// and not only Data.
		assertEquals(0, server.area(AccountArea.class).userForToken("at-asha-7f3c").get("notification_preference_enabled").getAsInt());

		// The first back pops the settings fragment and restores the inbox title and swipe
		// refresh. The second back finishes the activity.
		activity.onBackPressed();
		AppStart.settle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(NotificationSettingFragment.class.getName()));
		assertEquals(View.VISIBLE, activity.swipeRefresh.getVisibility());
		assertEquals("Inbox", ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineRefreshStopsTheSpinnerAndConnectionErrorRetries() {
		NotificationCenterActivity activity = open();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is saved so it can be restored after the offline step.
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		SwipeRefreshLayout swipe = activity.swipeRefresh;
		swipe.setRefreshing(true);
		// A load with no active network must stop the spinner the test started and show an alert.
		activity.loadNotifications(true);
		assertFalse(swipe.isRefreshing());
		AlertDialog offline = Await.alert();
		assertEquals("We could not reach the server. Please try again.", shadowOf(offline).getMessage().toString());

		shadowOf(manager).setActiveNetworkInfo(network);
		// With connections refused, the retry fails with a new alert. The wait below compares by
		// identity to tell it from the offline one.
		server.setRefusing(true);
		offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> Await.shownAlert() != null && Await.shownAlert() != offline);
		server.setRefusing(false);
		// Pushes a new entry before the last retry, so success shows as that entry heading the
		// list.
		server.area(InboxArea.class).push("u1", "Flash sale", "Half price today", "2024-04-01 10:00:00");
		Await.shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 11 items means a first page of 10 plus the extra row.
		Await.until(() -> activity.adapter.getItemCount() == 11 && "Flash sale".equals(title(activity, 0)));
	}

	@Test
	public void displayPushRefreshesTheInboxInFront() {
		AppStart.setDeviceLocation();
		FreshActivity home = (FreshActivity) AppStart.open("delivery");
		NotificationCenterActivity inbox = (NotificationCenterActivity) FreshActivityBackTest.openFromMenu(home, "Inbox");
		assertEquals("Happy Holi", title(inbox, 0));
		server.area(InboxArea.class).push("u1", "Flash sale", "Half price today", "2024-04-01 10:00:00");
		// A local broadcast with this action and flag 1 makes the inbox in front reload, which
		// brings the pushed entry to the top.
		LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("fatafat-cart-broadcast").putExtra("flag", 1));
		Await.until(() -> "Flash sale".equals(title(inbox, 0)));
	}
}
