/*
 * Builds the invite screen and pages through the backend's referral info. onCreate wires the share
 * button to ReferralActions.openShareOptions with null text, so the default invite text goes out,
 * then sets up the earnings list and makes the first fetch. Every fetch, whether the first or one
 * from the adapter's show-more callback, asks for entries starting at the count already held in
 * referralTxns. It appends the reply's entries to that list and hands the whole list, with the
 * reply's total count, to the adapter. The media pager is filled once, from the first successful
 * reply.
 */
package product.clicklabs.jugnoo.promotion;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.promotion.adapters.MediaInfoFragmentAdapter;
import product.clicklabs.jugnoo.promotion.adapters.ReferralTxnAdapter;
import product.clicklabs.jugnoo.retrofit.model.ReferralInfoResponse;
import production.momo.customer.R;

/**
 * Inviting friends to the app: the backend's referral info (its media pages in a pager, the
 * user's referral earnings, a page at a time through "show more") and the invite, which goes out
 * through the share sheet.
 */
public class ShareActivity extends AppCompatActivity {

	/**
	 * Grows across fetches and is never cleared; its size is the offset of the next page, so after
	 * 20 entries the next request sends start_from 20.
	 */
	private final ArrayList<Object> referralTxns = new ArrayList<>();
	private ApiCommon<ReferralInfoResponse> referralInfoApi;
	private ReferralTxnAdapter referralTxnAdapter;
	private ViewPager vpMedia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.menu_invite);
		findViewById(R.id.bShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferralActions.openShareOptions(ShareActivity.this, null);
			}
		});
		vpMedia = findViewById(R.id.vpMedia);
		// The show-more callback reuses fetchReferralInfo, which continues from the entries
		// already held.
		referralTxnAdapter = new ReferralTxnAdapter(this, getString(R.string.currency_code), new ReferralTxnAdapter.Callback() {
			@Override
			public void onShowMore() {
				fetchReferralInfo();
			}
		});
		RecyclerView rvReferralTxns = findViewById(R.id.rvReferralTxns);
		rvReferralTxns.setLayoutManager(new LinearLayoutManager(this));
		rvReferralTxns.setAdapter(referralTxnAdapter);
		// The first fetch comes only after the pager, adapter and API are set up, since its reply
		// fills both views.
		referralInfoApi = new ApiCommon<>(this);
		fetchReferralInfo();
	}

	/** The referral info with the earnings that follow the ones shown; the first reply fills the pager. */
	private void fetchReferralInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("start_from", String.valueOf(referralTxns.size()));
		referralInfoApi.fetch(params, ApiName.REFERRAL_INFO, new APICommonCallback<ReferralInfoResponse>() {
			@Override
			public void onSuccess(ReferralInfoResponse response, String message, int flag) {
				// Only the first successful reply builds the pager; later pages leave it as it is.
				if (vpMedia.getAdapter() == null) {
					vpMedia.setAdapter(new MediaInfoFragmentAdapter(getSupportFragmentManager(), response.getMediaInfo()));
				}
				// The adapter is handed the same list object each time, grown by the new page,
				// along with the reply's total count.
				referralTxns.addAll(response.getReferralTxns());
				referralTxnAdapter.setItems(referralTxns, response.getTxnCount());
			}

			@Override
			public boolean onFailure(ReferralInfoResponse response, String message, int flag) {
				// Nothing is appended on failure, so a later show more asks again from the same
				// offset.
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate acts as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
