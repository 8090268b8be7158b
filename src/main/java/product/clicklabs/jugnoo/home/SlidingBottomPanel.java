/*
 * Drives the rides screen's sliding panel. The constructor looks up views in the activity's
 * content view, so setContentView with this layout must already have run. showRideOptions must
 * come next: until then getRequestRideOptionsFragment returns null. updateSupplyCount then sizes
 * and shows the panel. The other getters hand the views to the activity and fragments, which fill
 * them.
 */
package product.clicklabs.jugnoo.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.home.fragments.SlidingBottomCashFragment;
import product.clicklabs.jugnoo.home.fragments.SlidingBottomFareFragment;
import product.clicklabs.jugnoo.home.fragments.SlidingBottomOffersFragment;
import production.momo.customer.R;

/**
 * The rides screen's sliding bottom panel. Collapsed it shows the ride options (the vehicle tabs,
 * when there are two or more) over a row with the payment mode, the minimum fare and the fare
 * factor; pulled up, the pages of payment (0), fare (1) and offers (2).
 */
public class SlidingBottomPanel {

	private final HomeActivity activity;
	private final SlidingUpPanelLayout slidingUpPanelLayout;
	private final LinearLayout collapsedLayout;
	private final ImageView paymentModeImage;
	private final TextView paymentModeText, minFareText, fareFactorView;
	private final ViewPager viewPager;
	/**
	 * Null until showRideOptions runs.
	 */
	private RequestRideOptionsFragment requestRideOptionsFragment;

	public SlidingBottomPanel(HomeActivity activity) {
		this.activity = activity;
		slidingUpPanelLayout = activity.findViewById(R.id.slidingLayout);
		collapsedLayout = activity.findViewById(R.id.linearLayoutSlidingBottomCollapsed);
		paymentModeImage = activity.findViewById(R.id.imageViewPaymentModeSB);
		paymentModeText = activity.findViewById(R.id.textViewPaymentModeSB);
		minFareText = activity.findViewById(R.id.textViewMinFareSB);
		fareFactorView = activity.findViewById(R.id.textViewFareFactorSB);
		viewPager = activity.findViewById(R.id.viewPagerSlidingBottom);
		// Starts hidden; only updateSupplyCount with a count above zero brings it up.
		slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
	}

	/** Puts the ride options and the pages into the panel. */
	public void showRideOptions() {
		requestRideOptionsFragment = new RequestRideOptionsFragment();
		// commitNow rather than commit, so the fragment and its views exist when this returns; the
		// caller uses the fragment straight away.
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.frameLayoutRequestRideOptions, requestRideOptionsFragment).commitNow();
		// With three pages, a limit of two keeps every page alive whichever one shows, so a swipe
		// does not rebuild a page.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
				FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new SlidingBottomCashFragment();
				} else if (position == 1) {
					return new SlidingBottomFareFragment();
				}
				// Any position other than 0 or 1 gives the offers page; getCount of 3 keeps
				// positions at 0 to 2.
				return new SlidingBottomOffersFragment();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
	}

	/**
	 * Fits the collapsed panel to what it shows for count regions; with none the panel hides.
	 */
	public void updateSupplyCount(int count) {
		if (count == 0) {
			// Returns early, so the panel height is left as it was.
			slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
			return;
		}
		// Measured at the full screen width exactly and unbounded in height, so the result is the
		// content's own height. For example, if the rows need 140 px, the collapsed panel becomes
		// 140 px tall.
		collapsedLayout.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		slidingUpPanelLayout.setPanelHeight(collapsedLayout.getMeasuredHeight());
		// A hidden panel is only collapsed; a panel already expanded or collapsed keeps its state.
		if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
			slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
	}

	public RequestRideOptionsFragment getRequestRideOptionsFragment() {
		return requestRideOptionsFragment;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public ImageView getPaymentModeImage() {
		return paymentModeImage;
	}

	public TextView getPaymentModeText() {
		return paymentModeText;
	}

	public TextView getMinFareText() {
		return minFareText;
	}

	public TextView getFareFactorView() {
		return fareFactorView;
	}

	public SlidingUpPanelLayout getSlidingUpPanelLayout() {
		return slidingUpPanelLayout;
	}
}
