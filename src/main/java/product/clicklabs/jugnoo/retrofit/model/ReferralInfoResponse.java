package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import product.clicklabs.jugnoo.promotion.models.ReferralTxn;

import java.util.List;

/**
 * The user's referral info: the media pages about inviting, one page of the referral earnings
 * (from the start_from asked for) and how many earnings there are in all.
 */
public class ReferralInfoResponse extends FeedCommonResponse {

	@SerializedName("media_info")
	private List<MediaInfo> mediaInfo;
	@SerializedName("referral_txns")
	private List<ReferralTxn> referralTxns;
	@SerializedName("txn_count")
	private int txnCount;

	public List<MediaInfo> getMediaInfo() {
		return mediaInfo;
	}

	public List<ReferralTxn> getReferralTxns() {
		return referralTxns;
	}

	public int getTxnCount() {
		return txnCount;
	}
}
