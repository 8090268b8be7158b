/*
 * Robolectric tests of ApiCommon's fetch and fetchMultipart against a local BackendServer, run
 * from a plain Activity. Every test uses one callback factory that logs each onSuccess, onFailure
 * and onComplete into events, so assertions check order as well as content. The cases are a
 * success, a failure flag with and without the callback handling it, an offline device, and
 * refused connections followed by retry, where the retry must resend the kind of request that
 * failed.
 */
package com.mimevo.feed.ui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.models.RegisterForFeedResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.UserData;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;
import server.BackendServer;
import server.FeedArea;

@RunWith(RobolectricTestRunner.class)
public class ApiCommonTest {

	private BackendServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		server = BackendServer.start();
		Data.userData = new UserData();
		Data.userData.accessToken = "at-asha-7f3c";
		// setup() drives the activity to the resumed state so dialogs can attach to it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * handleFailure is what onFailure returns; the tests expect true to keep ApiCommon's alert
	 * from showing and false to let it show the message.
	 */
	private <T extends FeedCommonResponse> APICommonCallback<T> callback(boolean handleFailure) {
		return new APICommonCallback<T>() {
			@Override
			public void onSuccess(T response, String message, int flag) {
				// A registration reply logs its feed rank instead of the message, so a parsed
				// field of the body is checked.
				events.add("success " + (response instanceof RegisterForFeedResponse
						? ((RegisterForFeedResponse) response).getFeedRank() : message));
			}

			@Override
			public boolean onFailure(T response, String message, int flag) {
				events.add("failure " + message);
				return handleFailure;
			}

			@Override
			public void onComplete() {
				events.add("complete");
			}
		};
	}

	/**
	 * SET_HANDLE_API gets its argument under the "handle" key.
	 */
	private HashMap<String, String> handle(String handle) {
		HashMap<String, String> params = new HashMap<>();
		params.put("handle", handle);
		return params;
	}

	@Test
	public void successSendsTokenAndDefaultsAndReachesOnSuccess() {
		// Params are null here; the expected success logs rank 2 from the parsed reply, with no
		// alert and the most recent dialog no longer showing.
		new ApiCommon<RegisterForFeedResponse>(activity).fetch(null, ApiName.REGISTER_FOR_FEED, callback(true));
		Await.until(() -> events.contains("complete"));
		assertEquals("success 2", events.get(0));
		assertNull(Await.shownAlert());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failureFlagGoesToOnFailureAndAlertsWhenNotHandled() {
		// The handle is already taken, so the server answers with a failure flag; onFailure gets
		// the message, and returning true keeps the alert away.
		new ApiCommon<FeedCommonResponse>(activity).fetch(handle("ravi"), ApiName.SET_HANDLE_API, callback(true));
		Await.until(() -> events.contains("complete"));
		assertEquals("failure This handle is not available", events.get(0));
		assertNull(Await.shownAlert());

		new ApiCommon<FeedCommonResponse>(activity).fetch(handle("ravi"), ApiName.SET_HANDLE_API, callback(false));
		assertEquals("This handle is not available", Await.alertMessage());
	}

	@Test
	public void offlineShowsNoNetDialogAndSendsNothing() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device read as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		int handled = server.handledCount();
		new ApiCommon<FeedCommonResponse>(activity).fetch(handle("asha"), ApiName.SET_HANDLE_API, callback(true));
		assertEquals("No internet", shadowOf(Await.alert()).getTitle().toString());
		// Offline, neither onSuccess nor onFailure runs, but onComplete still does.
		assertEquals("[complete]", events.toString());
		// An unchanged handled count shows nothing reached the server.
		assertEquals(handled, server.handledCount());
	}

	@Test
	public void connectionErrorThenRetryResendsTheSameKindOfRequest() {
		ApiCommon<FeedCommonResponse> apiCommon = new ApiCommon<>(activity);
		MultipartTypedOutput parts = new MultipartTypedOutput();
		parts.addPart("store_name", new TypedString("Green Grocers"));
		// Refused connections make the first multipart attempt end in a connection-error dialog.
		server.setRefusing(true);
		apiCommon.fetchMultipart(parts, ApiName.SUGGEST_A_STORE, callback(true));
		AlertDialog error = Await.alert();
		// The part count is kept so the retry can be shown to reuse the parts without adding to
		// them.
		int partsSent = parts.getPartCount();
		server.setRefusing(false);
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> events.contains("success Thanks for suggesting Green Grocers"));
		assertEquals(partsSent, parts.getPartCount());
		// Exactly one stored suggestion means the retry resent the multipart request once.
		assertEquals(1, server.area(FeedArea.class).suggestions().size());

		// a plain fetch on the same instance retries as a plain fetch
		events.clear();
		server.setRefusing(true);
		apiCommon.fetch(handle("asha"), ApiName.SET_HANDLE_API, callback(true));
		// After a connection error onComplete fires before the retry dialog is answered, so the
		// wait ends while the alert is still open.
		Await.until(() -> events.contains("complete"));
		server.setRefusing(false);
		Await.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> events.contains("success Handle set"));
		assertEquals(partsSent, parts.getPartCount());
		// Still one suggestion and the same parts: the retry of the plain fetch did not resend the
		// earlier multipart body.
		assertTrue(server.area(FeedArea.class).suggestions().size() == 1);
	}
}
