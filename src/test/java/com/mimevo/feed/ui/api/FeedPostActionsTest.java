/*
 * Robolectric tests of LikeFeed and DeleteFeed against a local BackendServer, checking both their
 * callbacks and the like count or presence of the post in the server's FeedArea. One test drives
 * the same actions from the UI: a local broadcast opens a post page, whose like and delete buttons
 * are tapped. The last test expects an unknown access token to end the session for both actions
 * without changing the post.
 */
package com.mimevo.feed.ui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.home.FreshActivity;

import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.UserData;
import production.momo.customer.R;
import server.BackendServer;
import server.FeedArea;

@RunWith(RobolectricTestRunner.class)
public class FeedPostActionsTest {

	private BackendServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		server = BackendServer.start();
		Data.userData = new UserData();
		Data.userData.accessToken = "at-asha-7f3c";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Reads the count from the server's copy of the post, so the test sees what was stored rather
	 * than what the app shows.
	 */
	private int likes(String postId) {
		return server.area(FeedArea.class).post(postId).get("like_count").getAsInt();
	}

	@Test
	public void likeThenUnlikeChangesTheCount() {
		LikeFeed likeFeed = new LikeFeed(new LikeFeed.LikeUnLikeCallbackResponse() {
			@Override
			public void onLikeSucceeded(boolean isLiked, int position, FeedDetail feedDetail) {
				events.add("succeeded " + isLiked + " " + position);
			}

			@Override
			public void onLikeFailed(boolean isLiked, int position, FeedDetail feedDetail) {
				events.add("failed " + isLiked + " " + position);
			}
		});
		// The counts that follow put post 101 at one like: liking raises it to 2 and unliking
		// brings it back to 1.
		likeFeed.toggleLike(101, activity, true, 3, new FeedDetail());
		Await.until(() -> events.size() == 1);
		assertEquals(2, likes("101"));
		likeFeed.toggleLike(101, activity, false, 3, new FeedDetail());
		Await.until(() -> events.size() == 2);
		assertEquals(1, likes("101"));
		// Post 999 is not on the server, so onLikeFailed is expected.
		likeFeed.toggleLike(999, activity, true, 4, new FeedDetail());
		Await.until(() -> events.size() == 3);
		// Both callbacks echo the isLiked flag and position given to toggleLike.
		assertEquals("[succeeded true 3, succeeded false 3, failed true 4]", events.toString());
	}

	@Test
	public void deleteRemovesThePostAndUnknownPostAlerts() {
		// The lambda is the delete callback and receives the position passed to deletePost.
		DeleteFeed deleteFeed = new DeleteFeed(pos -> events.add("deleted " + pos));
		deleteFeed.deletePost(102, activity, 1);
		Await.until(() -> events.size() == 1);
		assertEquals("deleted 1", events.get(0));
		assertNull(server.area(FeedArea.class).post("102"));

		// A second delete of the same id finds nothing: an alert shows the server's message and
		// the callback is not called again.
		deleteFeed.deletePost(102, activity, 1);
		assertEquals("This post is no longer available", Await.alertMessage());
		assertEquals(1, events.size());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedPostShowsIsLikedAndDeleted() {
		AppStart.setDeviceLocation();
		FreshActivity app = (FreshActivity) AppStart.open("feed");
		// a push of the feed page naming the user's own post
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("fatafat-cart-broadcast")
				.putExtra("flag", 1).putExtra("deepindex", 13).putExtra("post_id", 102));
		// The fragment can be current while its post text is still empty, so the wait also needs
		// the text to be bound.
		Await.until(() -> app.getCurrentFragment() instanceof FeedPostDetailFragment
				&& text(app.getCurrentFragment().getView(), R.id.tvPostText).length() > 0);
		View post = app.getCurrentFragment().getView();
		assertEquals("Asha Verma: Looking for a good bakery nearby, 0 likes",
				text(post, R.id.tvPostUser) + ": " + text(post, R.id.tvPostText) + ", " + text(post, R.id.tvLikeCount));
		// Tapping like is expected to turn the button to Unlike, the count to the singular "1
		// like", and the server's count to 1.
		post.findViewById(R.id.tvLike).performClick();
		Await.until(() -> text(post, R.id.tvLike).equals("Unlike"));
		assertEquals("1 like", text(post, R.id.tvLikeCount));
		assertEquals(1, likes("102"));
		// Deleting the user's own post removes it on the server and leaves the detail page.
		post.findViewById(R.id.tvDelete).performClick();
		Await.until(() -> !(app.getCurrentFragment() instanceof FeedPostDetailFragment));
		assertNull(server.area(FeedArea.class).post("102"));
	}

	@Test
	public void unknownTokenEndsTheSessionWithoutLikingOrDeleting() {
		// With an unknown token an expired-session alert is expected and Data.userData is cleared
		// to null.
		Data.userData.accessToken = "at-expired";
		new DeleteFeed(pos -> events.add("deleted " + pos)).deletePost(101, activity, 1);
		assertEquals("Your session has expired. Please sign in again.", Await.alertMessage());
		assertNull(Data.userData);
		// The user is set again because the delete call left Data.userData null.
		Data.userData = new UserData();
		Data.userData.accessToken = "at-expired";
		new LikeFeed(null).toggleLike(101, activity, true, 3, new FeedDetail());
		Await.until(() -> Data.userData == null);
		// The like count staying at 1 and no logged events show that neither action took effect.
		assertEquals(1, likes("101"));
		assertEquals(0, events.size());
	}
}
