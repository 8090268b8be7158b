package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.home.dialogs.VehicleFareEstimateDialog;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRidesActivity;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.FareEstimateResponse;
import product.clicklabs.jugnoo.retrofit.model.FetchRegionsResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The rides screen: fetches the vehicle types (regions) near the pickup and offers them in the
 * sliding bottom panel's ride options, with fares, payment mode and offers.
 */
public class HomeActivity extends AppCompatActivity {

	/** The pickup's coordinates, extras of the intent; Data's location without them. */
	public static final String KEY_LATITUDE = "latitude", KEY_LONGITUDE = "longitude";

	private SlidingBottomPanel slidingBottomPanel;
	private TextView textViewSupplyInfo;
	private final RequestController requestController = new RequestController();
	private double latitude, longitude;
	private int rideType;

	/** Counts the backend calls of the screen under way. */
	public static class RequestController {
		private int running;

		public boolean isBusy() {
			return running > 0;
		}
	}

	private final CallbackPaymentOptionSelector paymentOptionListener = new CallbackPaymentOptionSelector() {
		@Override
		public void onPaymentOptionSelected(PaymentOption paymentOption) {
			Data.rideData.setPaymentOption(paymentOption.getOrdinal());
			getRequestRideOptionsFragment().updatePaymentMode();
		}

		@Override
		public int getSelectedPaymentOptionInt() {
			return Data.rideData.getPaymentOption();
		}

		@Override
		public boolean isPaymentOptionChangeAllowed() {
			return true;
		}

		@Override
		public void onWalletOptionsRefreshed() {
		}

		@Override
		public void setSelectedPaymentOption(PaymentOption paymentOption) {
			Data.rideData.setPaymentOption(paymentOption.getOrdinal());
		}

		@Override
		public void setSelectedPaymentOptionInt(int paymentOptionValue) {
			Data.rideData.setPaymentOption(paymentOptionValue);
		}

		/** A ride is paid at its end: nothing ahead. */
		@Override
		public String getAmountToPrePay() {
			return "0";
		}
	};

	/**
	 * On a screen's return: without a location in Data (0, 0), the screen's location (when it has
	 * one) becomes it.
	 */
	public static void checkLocation(Activity activity, LatLng latLng) {
		if (Data.latitude == 0 && Data.longitude == 0 && latLng != null) {
			Data.latitude = latLng.latitude;
			Data.longitude = latLng.longitude;
		}
	}

	/**
	 * Without a signed-in user (the app restarted in a later screen), the splash signs in again
	 * and the screen closes. Returns whether the user data was missing.
	 */
	public static boolean checkIfUserDataNull(Activity activity) {
		if (Data.userData == null) {
			activity.startActivity(new Intent(activity, SplashNewActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			activity.finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		latitude = getIntent().getDoubleExtra(KEY_LATITUDE, Data.latitude);
		longitude = getIntent().getDoubleExtra(KEY_LONGITUDE, Data.longitude);
		fetchRegions();
	}

	private HashMap<String, String> params() {
		HashMap<String, String> params = new HashMap<>();
		HomeUtil.addDefaultParams(params);
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		return params;
	}

	/** Answers a call's reply; on failure tells the user (or ends the session) and returns false. */
	private boolean replied(FeedCommonResponse response) {
		requestController.running--;
		DialogPopup.dismissLoadingDialog();
		if (response.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
			return true;
		}
		if (!SplashNewActivity.handleCommonApiErrors(this, response.getFlag(), response.getError(), response.getMessage())) {
			DialogPopup.alertPopup(this, "", response.getMessage());
		}
		return false;
	}

	/** A call that got no reply: the connection error, with Retry. */
	private void failed(final Runnable retry) {
		requestController.running--;
		DialogPopup.dismissLoadingDialog();
		DialogPopup.showErrorDialog(this, DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				retry.run();
			}

			@Override
			public void onNegativeClick(View view) {
			}
		});
	}

	private void fetchRegions() {
		requestController.running++;
		DialogPopup.showLoadingDialog(this, getString(R.string.loading));
		RestClient.getApiService().fetchRegions(params(), new Callback<FetchRegionsResponse>() {
			@Override
			public void success(FetchRegionsResponse response, Response r) {
				if (replied(response)) {
					Data.rideData = response.getRideData();
					Data.userData.setCoupons(ProductType.AUTO, response.getPromoCoupons());
					// Laid out once the regions are there, so the panel shows at its height at
					// once rather than sliding there.
					setContentView(R.layout.activity_home);
					textViewSupplyInfo = findViewById(R.id.textViewSupplyInfo);
					findViewById(R.id.buttonScheduledRides).setOnClickListener(v -> startActivity(
							new Intent(HomeActivity.this, UpcomingRidesActivity.class)));
					slidingBottomPanel = new SlidingBottomPanel(HomeActivity.this);
					slidingBottomPanel.showRideOptions();
					final RequestRideOptionsFragment rideOptions = getRequestRideOptionsFragment();
					rideOptions.refreshRegions();
					rideOptions.initDefaultCoupon();
					// The ride options restore the saved region 500 ms after they show; a pending
					// offer, which may switch the vehicle, is applied after that.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							rideOptions.applyPendingCoupon();
						}
					}, 500);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				failed(new Runnable() {
					@Override
					public void run() {
						fetchRegions();
					}
				});
			}
		});
	}

	public SlidingBottomPanel getSlidingBottomPanel() {
		return slidingBottomPanel;
	}

	private RequestRideOptionsFragment getRequestRideOptionsFragment() {
		return slidingBottomPanel.getRequestRideOptionsFragment();
	}

	public RequestController getRequestController() {
		return requestController;
	}

	/**
	 * Selects the region at position for the ride; its fares, the payment mode (where the region
	 * restricts the one chosen) and the offers follow, and an applied offer not valid for the
	 * vehicle is dropped. A user's tap saves the choice as "region_id". Selecting the region
	 * selected already does nothing unless force. Returns whether the selection changed.
	 */
	public boolean selectRegion(int position, boolean fromUser, boolean force) {
		RequestRideOptionsFragment rideOptions = getRequestRideOptionsFragment();
		ArrayList<Region> regions = Data.rideData.getRegions();
		if (position < 0 || position >= regions.size()) {
			return false;
		}
		Region region = regions.get(position);
		boolean changed = !region.getRegionId().equals(rideOptions.getSelectedRegion().getRegionId());
		if (changed || force) {
			rideOptions.selectRegion(position);
			setRideType(region.getRideType());
			rideOptions.setCoupon(rideOptions.getCoupon());
			rideOptions.updatePaymentMode();
			rideOptions.updateOffersCount();
		}
		if (fromUser) {
			Prefs.with(this).save("region_id", region.getRegionId());
		}
		return changed;
	}

	/** The fares of the region selected, and the fare factor. */
	public void refreshRegionViews() {
		if (Data.rideData.getRegions().isEmpty()) {
			return;
		}
		getRequestRideOptionsFragment().refreshRegionSelection();
		slidingBottomPanel.getFareFactorView().setText(getString(R.string.format_x_without_space,
				Utils.getDecimalFormat().format(Data.rideData.getFareFactor())));
	}

	/** No vehicle near the pickup: the panel hides and the supply message shows. */
	public void handleNoRegions() {
		String message = Data.rideData.getSupplyMessage();
		textViewSupplyInfo.setText(TextUtils.isEmpty(message) ? getString(R.string.no_vehicles_nearby) : message);
		textViewSupplyInfo.setVisibility(View.VISIBLE);
		slidingBottomPanel.updateSupplyCount(0);
	}

	public void showSupplyInfo(String supplyInfo) {
		textViewSupplyInfo.setText(supplyInfo);
		textViewSupplyInfo.setVisibility(TextUtils.isEmpty(supplyInfo) ? View.GONE : View.VISIBLE);
	}

	public void setRideType(int rideType) {
		this.rideType = rideType;
	}

	public Integer getVehicleType() {
		return getRequestRideOptionsFragment().getSelectedRegion().getVehicleType();
	}

	public int getOperatorId() {
		return getRequestRideOptionsFragment().getSelectedRegion().getOperatorId();
	}

	public CallbackPaymentOptionSelector getPaymentOptionListener() {
		return paymentOptionListener;
	}

	/**
	 * After the payment mode changed: an applied offer made for another mode is dropped (the user
	 * is told why), and the payment dialog checks the mode now selected.
	 */
	public void updatePaymentModeUI() {
		RequestRideOptionsFragment rideOptions = getRequestRideOptionsFragment();
		if (!rideOptions.canUseWallet()) {
			rideOptions.applyCoupon(-1, false);
		}
		rideOptions.refreshPaymentDialog();
	}

	public void onCouponChanged() {
		getRequestRideOptionsFragment().refreshOffersFragment();
	}

	public void onPromoCouponApplied() {
		Utils.showToast(this, getString(R.string.offer_applied_format, getRequestRideOptionsFragment().getCoupon().getTitle()));
	}

	public boolean isPriorityTipEnabled() {
		return Data.rideData.isPriorityTipEnabled();
	}

	public boolean isFreeRoamDisabled() {
		return Data.rideData.isFreeRoamDisabled();
	}

	public boolean isSurgeIconEnabled() {
		return Data.rideData.isSurgeIconEnabled();
	}

	/** A tap on a vehicle tab: a pulled-up panel goes back down to show the choice. */
	public void onVehicleClicked() {
		SlidingUpPanelLayout layout = slidingBottomPanel.getSlidingUpPanelLayout();
		if (layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
	}

	/** Asks for the drop, then the backend for the fare of the vehicle selected. */
	public void openFareEstimate() {
		final EditText editTextDrop = new EditText(this);
		editTextDrop.setHint(R.string.drop_location);
		new AlertDialog.Builder(this)
				.setTitle(R.string.fare_estimate)
				.setView(editTextDrop)
				.setPositiveButton(R.string.get_estimate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fetchFareEstimate(editTextDrop.getText().toString().trim());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void fetchFareEstimate(final String dropLocation) {
		final Region region = getRequestRideOptionsFragment().getSelectedRegion();
		HashMap<String, String> params = params();
		params.put("region_id", String.valueOf(region.getRegionId()));
		params.put("ride_type", String.valueOf(rideType));
		params.put("drop_location", dropLocation);
		requestController.running++;
		DialogPopup.showLoadingDialog(this, getString(R.string.loading));
		RestClient.getApiService().getFareEstimate(params, new Callback<FareEstimateResponse>() {
			@Override
			public void success(FareEstimateResponse response, Response r) {
				if (replied(response)) {
					region.setFareInput(response.getDistance());
					new VehicleFareEstimateDialog().show(HomeActivity.this, region);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				failed(new Runnable() {
					@Override
					public void run() {
						fetchFareEstimate(dropLocation);
					}
				});
			}
		});
	}
}
