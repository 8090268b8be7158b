/*
 * Walks SupportActivity with Robolectric from its FAQ list down to an answer and back again, and
 * checks that an item-list fragment made with no item hides its card. setUp starts BackendServer
 * and gives Data.userData an access token, then gets the activity from AppStart.follow. tap()
 * finds and clicks a row by its text in the list on top, and topText() reads a view of the
 * fragment on top.
 */
package product.clicklabs.jugnoo.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemsListFragment;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

	private SupportActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
		Data.userData = new UserData();
		Data.userData.accessToken = "at-asha-7f3c";
		activity = (SupportActivity) AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class));
	}

	/** Taps the row with this text in the list on top. */
	private void tap(String text) {
		View root = activity.findViewById(R.id.relativeLayoutContainer);
		// Lays the container out so the RecyclerView has child views; before that, getChildCount
		// is zero and every tap ends in the AssertionError.
		root.measure(1080, 1920);
		root.layout(0, 0, 1080, 1920);
		Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutContainer);
		// With no fragment in the container, the activity's own list is searched; otherwise the
		// top fragment's list is used. Only rows laid out within the 1920-pixel height can be
		// matched.
		RecyclerView list = top == null ? activity.findViewById(R.id.recyclerViewSupportFaq) : top.getView().findViewById(R.id.recyclerViewItems);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.textViewItem)).getText().toString().equals(text)) {
				list.getChildAt(i).performClick();
				Await.until(() -> true);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private String topText(int id) {
		return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutContainer)
				.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void opensSubItemsThenAnAnswerAndBackReturns() {
		assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerViewSupportFaq)).getAdapter().getItemCount());
		tap("Payments and wallet");
		assertEquals("Payments and wallet", activity.getTitle().toString());
		tap("Refunds");
		assertEquals("Refunds", activity.getTitle().toString());
		tap("When will I get my refund?");
		assertEquals("Refunds", topText(R.id.textViewParent));
		assertEquals("Refunds to the wallet are instant; refunds to a card or bank take up to 7 working days.", topText(R.id.textViewAnswer));

		// The first back leaves the answer and the second leaves the Refunds list, so the title
		// must be back at the level above and that level's fragment view must be visible again.
		activity.onBackPressed();
		activity.onBackPressed();
		Await.until(() -> true);
		assertEquals("Payments and wallet", activity.getTitle().toString());
		assertEquals(View.VISIBLE, activity.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutContainer).getView().getVisibility());
		activity.onBackPressed();
		Await.until(() -> true);
		assertEquals("Support", activity.getTitle().toString());
	}

	@Test
	public void missingItemHidesTheCard() {
		// commitNow adds the fragment at once, so its view exists for the check; every argument is
		// null or zero, which is the case of no item.
		Fragment fragment = SupportFAQItemsListFragment.newInstance(0, null, null, null, 0, null, null, 0);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.relativeLayoutContainer, fragment).commitNow();
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.cvRoot).getVisibility());
	}
}
