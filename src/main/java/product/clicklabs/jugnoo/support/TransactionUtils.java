package product.clicklabs.jugnoo.support;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import product.clicklabs.jugnoo.support.fragments.SupportFAQItemFragment;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemsListFragment;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;

/**
 * Opens the support screens as fragments in a host's container, each on the back stack.
 */
public class TransactionUtils {

	/**
	 * An item with sub-items opens as a list of them, any other as its answer under parentName;
	 * the fragment shown in the container so far is hidden until back.
	 */
	public void openItemInFragment(FragmentActivity activity, View container, int engagementId, String rideDate,
								   String parentName, ShowPanelResponse.Item item, String phoneNo, int orderId,
								   String orderDate, String supportNumber, int productType) {
		Fragment fragment;
		if (item.getItems() != null && item.getItems().size() > 0) {
			fragment = SupportFAQItemsListFragment.newInstance(engagementId, rideDate, item, phoneNo, orderId,
					orderDate, supportNumber, productType);
		} else {
			fragment = SupportFAQItemFragment.newInstance(parentName, item);
		}
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		String tag = fragment.getClass().getName() + fragmentManager.getBackStackEntryCount();
		FragmentTransaction transaction = fragmentManager.beginTransaction()
				.add(container.getId(), fragment, tag)
				.addToBackStack(tag);
		Fragment current = fragmentManager.findFragmentById(container.getId());
		if (current != null) {
			transaction.hide(current);
		}
		transaction.commitAllowingStateLoss();
	}
}
