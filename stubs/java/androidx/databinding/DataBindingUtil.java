package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import product.clicklabs.jugnoo.databinding.ListItemUpcomingRideBinding;
import production.momo.customer.R;

/**
 * Stands in for androidx.databinding's DataBindingUtil (the data-binding runtime, which no
 * registry serves here): inflates a data-bound layout and makes its binding. The binding class of
 * each layout is chosen here, as the mapper the data-binding compiler generates would.
 */
public class DataBindingUtil {

	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
			ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(layoutId, parent, attachToParent);
		if (attachToParent) {
			root = parent.getChildAt(parent.getChildCount() - 1);
		}
		return (T) bind(root, layoutId);
	}

	private static ViewDataBinding bind(View root, int layoutId) {
		if (layoutId == R.layout.list_item_upcoming_ride) {
			return new ListItemUpcomingRideBinding(null, root);
		}
		throw new IllegalArgumentException("No binding for layout "
				+ root.getResources().getResourceEntryName(layoutId));
	}
}
