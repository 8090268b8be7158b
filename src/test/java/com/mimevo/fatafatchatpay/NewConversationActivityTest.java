/*
 * Robolectric tests of the new-conversation screen: the contact list matched against the server's
 * users, the search filter, and the tap that opens a chat channel. A test ContentProvider
 * registered under the contacts authority returns three fixed rows, and a local BackendServer
 * answers requests. Contacts come either through ContactsLoader or from a list written straight
 * into the Paper cache. Helpers open the activity through AppStart, read names off the
 * RecyclerView adapter, and use Await to wait for rows to bind and for the screen to finish.
 */
package com.mimevo.fatafatchatpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.adapters.UserContactAdapter;
import com.mimevo.datastructure.UserContactObject;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshActivityBackTest;
import com.sydedex.HippoChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;
import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.utils.ContactsLoader;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewConversationActivityTest {

	/** The device's address book. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns the same three rows for any query, filled into whatever projection the caller
		 * passes; each row has two values, so the projection must have two columns or addRow
		 * throws.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"Aunt Meera", "+91 98765 00003"});
			cursor.addRow(new Object[]{"Plumber", "99999-99999"});
			cursor.addRow(new Object[]{"Ravi K", "098765 00002"});
			return cursor;
		}
		/**
		 * These ContentProvider methods are required by the base class and do nothing; the tests
		 * only query.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		// Each test gets a fresh backend and a user in Data.userData with an access token and an
		// identifier.
		BackendServer.start();
		Data.userData = new UserData();
		Data.userData.accessToken = "at-asha-7f3c";
		Data.userData.userIdentifier = "u1";
	}

	private static NewConversationActivity open() {
		return (NewConversationActivity) AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), NewConversationActivity.class));
	}

	private static RecyclerView list(NewConversationActivity activity) {
		return activity.findViewById(R.id.rvConnections);
	}

	private static String shown(NewConversationActivity activity) {
		List<String> names = new ArrayList<>();
		UserContactAdapter adapter = (UserContactAdapter) list(activity).getAdapter();
		// The null check makes a screen without an adapter read as "[]", which the first test
		// expects before any contacts load.
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			names.add(adapter.getContacts().get(i).getName());
		}
		return names.toString();
	}

	private static void tap(NewConversationActivity activity, int row) {
		// A view holder exists only once the RecyclerView has laid the row out, so the tap waits
		// for it.
		Await.until(() -> list(activity).findViewHolderForAdapterPosition(row) != null);
		list(activity).findViewHolderForAdapterPosition(row).itemView.performClick();
	}

	/** Waits for the screen to close on the reply; returns the conversation it opened. */
	private static Intent chatOpened(NewConversationActivity activity) {
		Await.until(activity::isFinishing);
		// getNextStartedActivity consumes the intent it returns, so each call yields the next
		// started activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void cacheServerContacts() {
		ArrayList<UserContactObject> contacts = new Gson().fromJson("[{\"name\":\"Meera Joshi\",\"phone_no\":\"+919876500003\"},"
				+ "{\"name\":\"Ravi Kumar\",\"phone_no\":\"+919876500002\"},{\"name\":\"Kiran Rao\",\"phone_no\":\"+919811122233\"}]",
				new TypeToken<ArrayList<UserContactObject>>() {}.getType());
		// Uses the same key the first test reads back after loading, so these tests need neither
		// the loader nor the address book.
		Paper.book().write("db_mivevex_contacts_list", contacts);
	}

	@Test
	public void contactsBroadcastShowsTheServersUsersUnderDeviceNamesSorted() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		NewConversationActivity activity = open();
		// Before the loader runs the list is empty.
		assertEquals("[]", shown(activity));

		ContactsLoader.start(activity);
		Await.until(() -> list(activity).getAdapter() != null);
		// Of the three address-book rows only two show: the test expects just the numbers matching
		// server users, listed under their device names, while the cache holds the server's form
		// of each number without spaces.
		assertEquals("[Aunt Meera, Ravi K]", shown(activity));
		ArrayList<UserContactObject> cached = Paper.book().read("db_mivevex_contacts_list");
		assertEquals("+919876500003", cached.get(0).getPhoneNo());
	}

	@Test
	public void searchMatchesNamePrefixOrPhoneDigits() {
		cacheServerContacts();
		NewConversationActivity activity = open();
		EditText search = activity.findViewById(R.id.etSearchConnections);
		// Only a case-insensitive prefix of the whole name matches: "ra" also occurs inside the
		// other two names and even starts one surname, yet only the name beginning with it is
		// shown.
		search.setText("ra");
		assertEquals("[Ravi Kumar]", shown(activity));
		// Digits match anywhere in the number: "0003" ends exactly one number.
		search.setText("0003");
		assertEquals("[Meera Joshi]", shown(activity));
		// An empty search restores the cached order, which is not alphabetical.
		search.setText("");
		assertEquals("[Meera Joshi, Ravi Kumar, Kiran Rao]", shown(activity));
	}

	@Test
	public void tappingAContactOpensTheirChannel() {
		cacheServerContacts();
		AppStart.setDeviceLocation();
		// The screen is reached through the delivery client's menu item rather than a direct
		// intent.
		NewConversationActivity activity = (NewConversationActivity) FreshActivityBackTest.openFromMenu((FreshActivity) AppStart.open("delivery"), "Chat pay");
		((EditText) activity.findViewById(R.id.etSearchConnections)).setText("ra");
		// With "ra" typed, row 0 is the only match.
		tap(activity, 0);
		Intent chat = chatOpened(activity);
		ViewGroup content = AppStart.follow(chat).findViewById(android.R.id.content);
		// The started intent is followed to its activity, whose first content child is expected to
		// show the channel the server returned.
		assertEquals("Conversation 1001", ((TextView) content.getChildAt(0)).getText().toString());

		// the same pair gets the same channel; the unfiltered list has Ravi second
		activity = open();
		tap(activity, 1);
		// The channel id is read from the intent extra with 0 as default, so an intent missing it
		// fails the check.
		assertEquals(1001L, chatOpened(activity).getLongExtra(HippoChatActivity.KEY_CHANNEL_ID, 0));
	}
}
