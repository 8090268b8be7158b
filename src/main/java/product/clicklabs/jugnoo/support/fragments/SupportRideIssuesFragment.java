package product.clicklabs.jugnoo.support.fragments;

import androidx.fragment.app.Fragment;

/**
 * The issues of a ride or order in the support screens; the delivery screen gives it the top bar
 * of its support fragments.
 */
public class SupportRideIssuesFragment extends Fragment {
}
