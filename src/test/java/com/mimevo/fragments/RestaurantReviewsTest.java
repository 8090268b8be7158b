/*
 * Tests a restaurant's review list and the add/edit review screen against the in-process backend,
 * all under the menus client. openReviews loads a restaurant's menu and opens its reviews, write
 * fills the review form, and shown waits for the list to come back with a given text. texts
 * gathers the text of every visible TextView in a view tree, so assertions match what a user would
 * see. Connection failures come from switching the server to refusing before an action and back
 * off before pressing Retry.
 */
package com.mimevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.picker.image.ui.PickerActivity;
import com.picker.image.util.Picker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.utils.DialogPopup;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RestaurantReviewsTest {

	private FreshActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		AppStart.setDeviceLocation();
		// Each test starts in the menus client with its own fresh backend.
		activity = (FreshActivity) AppStart.open("menus");
	}

	/** Selects the restaurant in the menus home and taps its header for the reviews. */
	private RestaurantReviewsListFragment openReviews(int restaurantId) {
		// Loads the restaurant's menu; the wait is over once the vendor held by the activity is
		// that restaurant.
		activity.loadRestaurantMenu(restaurantId, false, null, null, -1, null);
		Await.until(() -> activity.getVendor() != null && activity.getVendor().getRestaurantId() == restaurantId);
		activity.openFeedFromRestaurant();
		Await.until(() -> activity.getCurrentFragment() instanceof RestaurantReviewsListFragment);
		RestaurantReviewsListFragment fragment = (RestaurantReviewsListFragment) activity.getCurrentFragment();
		// The fragment may be on top before its view exists.
		Await.until(() -> fragment.getView() != null);
		return fragment;
	}

	/**
	 * Walks the tree depth-first and adds text only from visible views; a hidden group is skipped
	 * together with all its children. Buttons are TextViews, so their labels are included too.
	 */
	private static List<String> texts(View view, List<String> texts) {
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}

	@Test
	public void listShowsTheReviewsWithTheRatingCounts() {
		RestaurantReviewsListFragment fragment = openReviews(101);
		RecyclerView list = fragment.getView().findViewById(R.id.recyclerViewReviews);
		Await.until(() -> list.getAdapter().getItemCount() > 0);
		List<String> shown = texts(fragment.getView(), new ArrayList<>());
		assertTrue(shown.toString(), shown.contains("(20 ratings and 12 reviews)"));
		assertTrue(shown.toString(), shown.contains("Will order again for the kebabs."));
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.rlNoReviews).getVisibility());
	}

	@Test
	public void emptyListAsksForTheFirstReview() {
		RestaurantReviewsListFragment fragment = openReviews(106);
		Await.until(() -> fragment.getView().findViewById(R.id.rlNoReviews).getVisibility() == View.VISIBLE);
		assertEquals(0, ((RecyclerView) fragment.getView().findViewById(R.id.recyclerViewReviews)).getAdapter().getItemCount());
	}

	/** On the review screen (after "add review" or a tap on one's own review): writes the text, gives 4 stars. */
	private RestaurantAddReviewFragment write(String text) {
		Await.until(() -> activity.getCurrentFragment() instanceof RestaurantAddReviewFragment
				&& activity.getCurrentFragment().getView() != null);
		RestaurantAddReviewFragment add = (RestaurantAddReviewFragment) activity.getCurrentFragment();
		((EditText) add.getView().findViewById(R.id.etFeedback)).setText(text);
		((ViewGroup) add.getView().findViewById(R.id.rating_bar)).getChildAt(3).performClick();
		return add;
	}

	/** Waits (letting the deferred back run) until the list is back on top showing the text. */
	private void shown(RestaurantReviewsListFragment fragment, String text) {
		Await.until(() -> {
			// Each check first runs 300 ms of main-looper time so the delayed back navigation can
			// happen; the list must be the same fragment instance, not a new one.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
			return activity.getCurrentFragment() == fragment && texts(fragment.getView(), new ArrayList<>()).contains(text);
		});
	}

	@Test
	public void addAReviewWithAPhotoThenEditIt() throws Exception {
		// Writes a 40x30 JPEG into the picker's images folder so the picker has one image to list.
		File photo = new File(Picker.imagesFolder(activity), "thali.jpg");
		photo.getParentFile().mkdirs();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Granting storage permission stops the camera button from asking for it and lets it start
		// the picker.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		RestaurantReviewsListFragment fragment = openReviews(101);
		fragment.getView().findViewById(R.id.bAddReview).performClick();
		RestaurantAddReviewFragment add = write("Best thali in town.");
		add.getView().findViewById(R.id.ib_access_camera).performClick();
		ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
		PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, picking.intent).setup().get();
		// The picker's layout has no ids to look up, so its parts are reached by position: child 2
		// is the image list and child 3 returns the choice.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView images = (ListView) root.getChildAt(2);
		images.performItemClick(null, 0, 0);
		root.getChildAt(3).performClick();
		// Passes the picker's result back to the activity, as if it had finished.
		shadowOf(activity).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		RecyclerView thumbnails = add.getView().findViewById(R.id.rvFeedImages);
		Await.until(() -> thumbnails.getAdapter() != null && thumbnails.getAdapter().getItemCount() == 1);
		add.getView().findViewById(R.id.btnSubmit).performClick();
		shown(fragment, "Best thali in town.");
		RecyclerView list = fragment.getView().findViewById(R.id.recyclerViewReviews);
		// Once the user has a review, the add button goes, and the user's own review is at
		// position 0; tapping it opens the editor again.
		Await.until(() -> fragment.getView().findViewById(R.id.bAddReview).getVisibility() == View.GONE);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		add = write("Best thali in town, and quick.");
		// The edited review keeps its photo.
		assertEquals(1, ((RecyclerView) add.getView().findViewById(R.id.rvFeedImages)).getAdapter().getItemCount());
		add.getView().findViewById(R.id.btnSubmit).performClick();
		shown(fragment, "Best thali in town, and quick.");
	}

	/** A connection error offers Retry, which sends the review once; the rating and review counts follow. */
	@Test
	public void retryAfterAConnectionErrorSendsTheReviewOnce() {
		RestaurantReviewsListFragment fragment = openReviews(101);
		fragment.getView().findViewById(R.id.bAddReview).performClick();
		RestaurantAddReviewFragment add = write("Good kebabs.");
		BackendServer.current().setRefusing(true);
		add.getView().findViewById(R.id.btnSubmit).performClick();
		AlertDialog connectionLost = Await.alert();
		BackendServer.current().setRefusing(false);
		connectionLost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Restaurant 101 starts at 20 ratings and 12 reviews, so 21 and 13 show that the retry
		// sent the review only once.
		shown(fragment, "(21 ratings and 13 reviews)");
	}

	/** The user's review sent meanwhile from elsewhere: the server refuses another and its message shows. */
	@Test
	public void theServersRefusalShows() throws Exception {
		openReviews(102).getView().findViewById(R.id.bAddReview).performClick();
		RestaurantAddReviewFragment add = write("Crisp dosa.");
		// Posts a review for restaurant 102 directly, as if from another device, so the form's own
		// submit then hits the one-review limit.
		HttpURLConnection elsewhere = (HttpURLConnection) new URL(BackendServer.current().url() + "/feedback/add_review").openConnection();
		elsewhere.setDoOutput(true);
		elsewhere.getOutputStream().write("access_token=at-asha-7f3c&restaurant_id=102&rating=4&review_desc=Tasty".getBytes());
		assertEquals(200, elsewhere.getResponseCode());
		add.getView().findViewById(R.id.btnSubmit).performClick();
		assertEquals("You have already reviewed this restaurant", Await.alertMessage());
	}

	@Test
	public void aReviewOver500CharactersIsRefused() {
		openReviews(101).getView().findViewById(R.id.bAddReview).performClick();
		StringBuilder text = new StringBuilder();
		// Builds a review of 501 characters, one over the limit.
		while (text.length() < 501) {
			text.append('a');
		}
		RestaurantAddReviewFragment add = write(text.toString());
		add.getView().findViewById(R.id.btnSubmit).performClick();
		assertEquals(activity.getString(R.string.feedback_must_be_in_500),
				((EditText) add.getView().findViewById(R.id.etFeedback)).getError().toString());
		// A refused review keeps the user on the form.
		assertTrue(activity.getCurrentFragment() instanceof RestaurantAddReviewFragment);
	}

	/** Scrolls the list to its end, letting the scroll run. */
	private static void scrollToEnd(RecyclerView list) {
		// One long smooth scroll, then 30 steps of 100 ms (3 s in all) so the animation ends and
		// the end-of-list load starts.
		list.smoothScrollBy(0, 100000);
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** Scrolling to the end appends the next page (also through Retry after a connection error); past the last, nothing. */
	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		RestaurantReviewsListFragment fragment = openReviews(101);
		RecyclerView list = fragment.getView().findViewById(R.id.recyclerViewReviews);
		// The first page holds 10 reviews; the second page adds the last 2 of the 12.
		Await.until(() -> list.getAdapter().getItemCount() == 10);
		BackendServer.current().setRefusing(true);
		scrollToEnd(list);
		AlertDialog connectionLost = Await.alert();
		BackendServer.current().setRefusing(false);
		connectionLost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> list.getAdapter().getItemCount() == 12);
		scrollToEnd(list);
		// After the last page, another scroll brings no request, so no dialog shows and the count
		// stays at 12.
		assertTrue(!DialogPopup.isDialogShowing() && list.getAdapter().getItemCount() == 12);
	}

	@Test
	public void theHeaderImageOpensTheRestaurantImageView() {
		// Restaurant 106's menu opens directly, without going through the reviews.
		activity.loadRestaurantMenu(106, false, null, null, -1, null);
		Await.until(() -> activity.getCurrentFragment() instanceof VendorMenuFragment);
		activity.findViewById(R.id.iv_rest_collapse_image).performClick();
		Await.until(() -> activity.getCurrentFragment() instanceof RestaurantImageFragment
				&& activity.getCurrentFragment().getView() != null);
		assertTrue(texts(activity.getCurrentFragment().getView(), new ArrayList<>()).contains("Punjab Dhaba"));
	}
}
