/*
 * Opens the invite screen from the delivery home menu and checks its media pager and its paged
 * referral transactions list. The list first has 6 items, with a Show more row at position 5.
 * Clicking that row loads more, after which the list has 7 items, with the new entry at position
 * 6.
 */
package product.clicklabs.jugnoo.promotion;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshActivityBackTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import product.clicklabs.jugnoo.AppStart;
import product.clicklabs.jugnoo.Await;
import production.momo.customer.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private static String text(RecyclerView list, int position, int id) {
		// Lays the list out first so the view holder at the requested position is bound.
		AppStart.layout(list);
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void inviteFriendsShowsTheMediaPagesAndTheEarningsAPageAtATime() {
		BackendServer.start();
		AppStart.setDeviceLocation();
		ShareActivity activity = (ShareActivity) FreshActivityBackTest.openFromMenu((FreshActivity) AppStart.open("delivery"), "Invite friends");
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpMedia)).getAdapter().getCount());
		// The first fragment in the manager holds the first media page's text.
		assertEquals("Invite your friends to Momo", ((TextView) activity.getSupportFragmentManager().getFragments().get(0)
				.getView().findViewById(R.id.tvMediaText)).getText().toString());

		RecyclerView list = activity.findViewById(R.id.rvReferralTxns);
		assertEquals(6, list.getAdapter().getItemCount());
		assertEquals("Ravi Kumar took his first ride", text(list, 0, R.id.tvTime));
		assertEquals("₹100", text(list, 0, R.id.tvAmount));
		assertEquals("Show more", text(list, 5, R.id.textViewShowMore));
		list.findViewHolderForAdapterPosition(5).itemView.performClick();
		// Waits for the next page to arrive after the Show more click.
		Await.until(() -> list.getAdapter().getItemCount() == 7);
		assertEquals("Neha Gupta ordered from Meals", text(list, 6, R.id.tvTime));
		assertEquals("₹25.50", text(list, 6, R.id.tvAmount));
	}
}
