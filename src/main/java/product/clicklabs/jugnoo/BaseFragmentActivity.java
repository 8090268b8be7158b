package product.clicklabs.jugnoo;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of the app's screens that host fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
