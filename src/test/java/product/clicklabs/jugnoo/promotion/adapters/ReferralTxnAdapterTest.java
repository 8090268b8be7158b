/*
 * Checks with Robolectric that ReferralTxnAdapter clears the date of a recycled row when it is
 * rebound to an entry that has none. setUp gives each test a new activity whose content is a
 * RecyclerView holding the adapter, and rows() turns JSON strings into the model objects passed to
 * setItems.
 */
package product.clicklabs.jugnoo.promotion.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.promotion.models.ReferralTxn;
import product.clicklabs.jugnoo.promotion.models.ReferralUser;
import production.momo.customer.R;

@RunWith(RobolectricTestRunner.class)
public class ReferralTxnAdapterTest {

	private final Gson gson = new Gson();
	private RecyclerView recycler;
	private ReferralTxnAdapter adapter;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		recycler = new RecyclerView(activity);
		recycler.setLayoutManager(new LinearLayoutManager(activity));
		activity.setContentView(recycler);
		adapter = new ReferralTxnAdapter(activity, "INR", () -> { });
		recycler.setAdapter(adapter);
	}

	private List<Object> rows(String... json) {
		List<Object> rows = new ArrayList<>();
		for (String row : json) {
			// The class is picked by substring: any JSON that contains "joined" anywhere, even
			// inside a value such as "Meera joined", becomes a ReferralUser, and all other JSON
			// becomes a ReferralTxn.
			rows.add(gson.fromJson(row, row.contains("joined") ? ReferralUser.class : ReferralTxn.class));
		}
		return rows;
	}

	@Test
	public void userWithoutDateClearsTheRecycledRowsDate() {
		adapter.setItems(rows("{\"title\":\"Referral bonus\",\"date\":\"2026-12-10 09:30:00\",\"amount\":150}"), 1);
		// One holder is created and then bound twice, so the second bind reuses views that still
		// hold the first row's texts, as recycling would.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(0));
		adapter.onBindViewHolder(holder, 0);
		TextView date = holder.itemView.findViewById(R.id.tvDate);
		// The first bind must fill the date, or the empty check at the end would pass without
		// anything having been cleared.
		assertNotEquals("", date.getText().toString());

		adapter.setItems(rows("{\"title\":\"Meera joined\",\"amount\":20}"), 1);
		adapter.onBindViewHolder(holder, 0);

		assertEquals("Meera joined", ((TextView) holder.itemView.findViewById(R.id.tvTime)).getText().toString());
		assertEquals("", date.getText().toString());
	}
}
