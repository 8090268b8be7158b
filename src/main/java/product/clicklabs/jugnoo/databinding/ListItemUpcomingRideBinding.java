package product.clicklabs.jugnoo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import product.clicklabs.jugnoo.home.schedulerides.UpcomingRide;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRidesPresenter;
import production.momo.customer.R;

/**
 * The binding of layout list_item_upcoming_ride, as the data-binding compiler would generate it
 * (no such compiler runs here). Variables: presenter and upcomingRide. The row shows the ride's
 * vehicle, pickup time, pickup and drop address and status text; its cancel shows only for a
 * modifiable ride and asks the presenter to cancel the ride.
 */
public class ListItemUpcomingRideBinding extends ViewDataBinding {

	@NonNull
	public final TextView tvVehicleType;
	@NonNull
	public final TextView tvDate;
	@NonNull
	public final TextView tvPickupAddress;
	@NonNull
	public final TextView tvDropAddress;
	@NonNull
	public final TextView tvRideStatus;
	@NonNull
	public final TextView tvCancelRide;

	@Nullable
	protected UpcomingRidesPresenter mPresenter;
	@Nullable
	protected UpcomingRide mUpcomingRide;

	public ListItemUpcomingRideBinding(@Nullable Object bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		tvVehicleType = root.findViewById(R.id.tvVehicleType);
		tvDate = root.findViewById(R.id.tvDate);
		tvPickupAddress = root.findViewById(R.id.tvPickupAddress);
		tvDropAddress = root.findViewById(R.id.tvDropAddress);
		tvRideStatus = root.findViewById(R.id.tvRideStatus);
		tvCancelRide = root.findViewById(R.id.tvCancelRide);
		// android:onClick="@{() -> presenter.cancelRide(upcomingRide)}"
		tvCancelRide.setOnClickListener(v -> {
			if (mPresenter != null && mUpcomingRide != null) {
				mPresenter.cancelRide(mUpcomingRide);
			}
		});
	}

	public void setPresenter(@Nullable UpcomingRidesPresenter presenter) {
		mPresenter = presenter;
		requestRebind();
	}

	@Nullable
	public UpcomingRidesPresenter getPresenter() {
		return mPresenter;
	}

	public void setUpcomingRide(@Nullable UpcomingRide upcomingRide) {
		mUpcomingRide = upcomingRide;
		requestRebind();
	}

	@Nullable
	public UpcomingRide getUpcomingRide() {
		return mUpcomingRide;
	}

	@Override
	protected void executeBindings() {
		UpcomingRide ride = mUpcomingRide;
		tvVehicleType.setText(ride == null ? null : ride.getVehicleName());
		tvDate.setText(ride == null ? null : ride.getFormattedPickupTime());
		tvPickupAddress.setText(ride == null ? null : ride.getPickUpAddress());
		tvDropAddress.setText(ride == null ? null : ride.getDestinationAddress());
		tvRideStatus.setText(ride == null ? null : ride.getStatusText());
		tvCancelRide.setVisibility(ride != null && ride.getModifiable() ? View.VISIBLE : View.GONE);
	}
}
