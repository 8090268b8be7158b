/*
 * Stores the order id, state and type in its arguments and shows the id. When its view is created,
 * it asks the backend for the order's payment status and writes paid or unpaid into the status
 * text. While the view exists, a local broadcast receiver listens for status updates. It fetches
 * again only when a broadcast carries this fragment's order id. A failed fetch puts the backend's
 * message where the status would be.
 */
package product.clicklabs.jugnoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mimevo.feed.models.FetchOrderStatusResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;

import production.momo.customer.R;

/**
 * The status of an order (opened from the delivery screen, showOrderStatus, or a link to the
 * order): fetched from the backend when shown, and again when a push tells the order's status
 * changed (INTENT_ACTION_ORDER_STATUS_UPDATE).
 */
public class OrderStatusFragment extends Fragment {

	private static final String KEY_ORDER_ID = "order_id";
	private static final String KEY_CURRENT_STATE = "current_state";
	private static final String KEY_TYPE = "type";

	private TextView tvStatus;

	/**
	 * Kept as a field so that the same instance registered in onCreateView is the one unregistered
	 * in onDestroyView.
	 */
	private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without order_id reads as -1 and is ignored unless this fragment's own
			// id is -1.
			if (intent.getIntExtra("order_id", -1) == requireArguments().getInt(KEY_ORDER_ID)) {
				fetchStatus();
			}
		}
	};

	/**
	 * currentState: the order's state when opened; type: the app type of its offering.
	 */
	public static OrderStatusFragment newInstance(int orderId, int currentState, int type) {
		OrderStatusFragment fragment = new OrderStatusFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ORDER_ID, orderId);
		bundle.putInt(KEY_CURRENT_STATE, currentState);
		bundle.putInt(KEY_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_status, container, false);
		((TextView) rootView.findViewById(R.id.tvOrderId)).setText(getString(R.string.order_status_order_id,
				requireArguments().getInt(KEY_ORDER_ID)));
		tvStatus = rootView.findViewById(R.id.tvOrderStatus);
		// Registered with the view and unregistered in onDestroyView, so updates are heard only
		// while the view exists. The fetch that follows covers any change made before
		// registration.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(statusReceiver,
				new IntentFilter("INTENT_ACTION_ORDER_STATUS_UPDATE"));
		fetchStatus();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super keeps a late broadcast from starting a fetch for a view that
		// is being torn down.
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(statusReceiver);
		super.onDestroyView();
	}

	private void fetchStatus() {
		HashMap<String, String> params = new HashMap<>();
		// The id goes out as a decimal string, for example 1234 becomes "1234".
		params.put("order_id", String.valueOf(requireArguments().getInt(KEY_ORDER_ID)));
		new ApiCommon<FetchOrderStatusResponse>(requireActivity()).setShowDialog(false).fetch(params,
				ApiName.FEED_FETCH_ORDER_STATUS, new APICommonCallback<FetchOrderStatusResponse>() {
					@Override
					public void onSuccess(FetchOrderStatusResponse response, String message, int flag) {
						// The reply can arrive after the fragment has left its activity, and
						// tvStatus is not cleared, so isAdded is the check that stops a stale
						// write.
						if (tvStatus != null && isAdded()) {
							// Only an is-paid value of 1 shows paid; 0 or any other value shows
							// unpaid.
							tvStatus.setText(response.getIsPaid() == 1 ? R.string.order_status_paid : R.string.order_status_unpaid);
						}
					}

					@Override
					public boolean onFailure(FetchOrderStatusResponse response, String message, int flag) {
						if (tvStatus != null && isAdded()) {
							tvStatus.setText(message);
						}
						return true;
					}
				});
	}
}
