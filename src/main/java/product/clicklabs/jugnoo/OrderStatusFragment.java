package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import production.momo.customer.R;

/**
 * The status of an order (opened from the delivery screen, showOrderStatus).
 */
public class OrderStatusFragment extends Fragment {

	private static final String KEY_ORDER_ID = "order_id";
	private static final String KEY_CURRENT_STATE = "current_state";
	private static final String KEY_TYPE = "type";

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
		return rootView;
	}
}
