package product.clicklabs.jugnoo.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * Asks runtime permissions for a fragment and tells its listener the outcome. A denial the
 * listener leaves unhandled is told to the user.
 */
public class PermissionCommon {

	public interface PermissionListener {
		void permissionGranted(int requestCode);

		/**
		 * dialogShown: the system asked the user (false when the user had said not to ask
		 * again). Returns whether the denial is handled; when not, the user is told the
		 * permission is needed.
		 */
		boolean permissionDenied(int requestCode, boolean dialogShown);

		/** Some permission was denied before: the system asks again, with its reason shown. */
		void onRationaleRequestIntercepted(int requestCode);
	}

	private final Fragment fragment;
	private PermissionListener listener;

	public PermissionCommon(Fragment fragment) {
		this.fragment = fragment;
	}

	public PermissionCommon setCallback(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Permissions all granted already go straight to permissionGranted; otherwise the system
	 * asks, and the answer comes to onRequestPermissionsResult.
	 */
	public void requestPermissions(int requestCode, String[] permissions) {
		boolean granted = true;
		boolean rationale = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				rationale |= fragment.shouldShowRequestPermissionRationale(permission);
			}
		}
		if (granted) {
			listener.permissionGranted(requestCode);
			return;
		}
		if (rationale) {
			listener.onRationaleRequestIntercepted(requestCode);
		}
		fragment.requestPermissions(permissions, requestCode);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = grantResults.length > 0;
		boolean dialogShown = false;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				dialogShown |= fragment.shouldShowRequestPermissionRationale(permissions[i]);
			}
		}
		if (granted) {
			listener.permissionGranted(requestCode);
		} else if (!listener.permissionDenied(requestCode, dialogShown) && fragment.getContext() != null) {
			Utils.showToast(fragment.getContext(), fragment.getString(R.string.permission_needed));
		}
	}
}
