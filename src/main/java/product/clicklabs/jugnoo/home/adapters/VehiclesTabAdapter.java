/*
 * Supplies the home screen's vehicle tabs as RecyclerView items, one per region, and reacts when
 * one is tapped. The constructor and setList pass the incoming list through filterRegions, so only
 * allowed regions reach the adapter. onBindViewHolder compares each region with the selected
 * region held by the activity's request-ride fragment. That comparison decides the item's colours,
 * background and image, and whether the offer tag can show. Fares, strike fares and offers appear
 * only when showFares is set, and computeItemWidth sizes every item from the item count. A tap
 * asks the activity to select that position; if the selection does not change, the shared fare
 * estimate dialog opens instead.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.utils.DiscountedFareTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.dialogs.VehicleFareEstimateDialog;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;

import production.momo.customer.R;

public class VehiclesTabAdapter extends RecyclerView.Adapter<VehiclesTabAdapter.ViewHolder> implements GAAction, GACategory {

	private ArrayList<Region> regions = new ArrayList<>();
	private HomeActivity activity;
	private boolean showFares;
	/**
	 * One dialog instance is created with the adapter and reused for every item's fare estimate.
	 */
	private VehicleFareEstimateDialog fareEstimateDialog;

	public VehiclesTabAdapter(HomeActivity activity, ArrayList<Region> regions, boolean showFares) {
		this.regions = filterRegions(regions);
		this.activity = activity;
		this.showFares = showFares;
		fareEstimateDialog = new VehicleFareEstimateDialog();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty; filterRegions hands back its argument unchanged when
		// filtering is off, so a null list can reach this point.
		return regions == null? 0 : regions.size();
	}

	public void setList(ArrayList<Region> regions) {
		this.regions = filterRegions(regions);
		notifyDataSetChanged();
	}

	private boolean isRegionAllowed(Region region) {
		// This repeats both global filter checks, so on its own it returns false for every region
		// while filtering is off.
		return Data.userData.isRegionFilterEnabled() && !Data.userData.getRegionFilterList().isEmpty() && region.getFilterFlag() == 1;
	}

	private ArrayList<Region> filterRegions(ArrayList<Region> regions) {
		// With filtering off or an empty filter list, the same list object is returned, not a
		// copy. With it on, a list whose filter flags are 1, 0, 1 keeps two regions.
		if (Data.userData.isRegionFilterEnabled() && !Data.userData.getRegionFilterList().isEmpty()) {
			ArrayList<Region> regionList = new ArrayList<>();
			for (Region region : regions) {
				if (isRegionAllowed(region)) {
					regionList.add(region);
				}
			}
			return regionList;
		}
		return regions;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		// The item layout depends on the free-roam mode, and the holder expects both layouts to
		// carry the same view ids.
		if (activity.isFreeRoamDisabled()) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicles_new, parent, false);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle, parent, false);
		}
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.WRAP_CONTENT,
				showFares ? RecyclerView.LayoutParams.WRAP_CONTENT : 125);
		view.setLayoutParams(params);
		ASSL.scaleView(view);
		return new ViewHolder(view, activity, showFares);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		// Guards against a position beyond the current list.
		if (position >= regions.size()) {
			return;
		}

		final Region region = regions.get(position);

		// An item counts as selected only when vehicle type, ride type and region id all match the
		// fragment's selected region.
		final boolean selected = region.getVehicleType() == activity.getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedRegion().getVehicleType()
				&& region.getRideType().equals(activity.getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedRegion().getRideType())
				&& region.getRegionId().equals(activity.getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedRegion().getRegionId());
		// The position is stored on the view so the click listener reads the position from the
		// latest bind.
		holder.container.setTag(position);

		int fareStringVisibility = (showFares && region.getFareStructure() != null) ? View.VISIBLE : View.GONE;

        // In free-roam-disabled mode, a fare hidden by flag 1 becomes INVISIBLE so it keeps its
        // space. Otherwise the fare is visible only when fares are shown and a fare structure
        // exists.
        holder.fare.setVisibility((activity.isFreeRoamDisabled() && region.getFareStructure() != null && region.getHideFareFlag() == 1)? View.INVISIBLE : fareStringVisibility);
		holder.fareStrike.setVisibility(View.GONE);
		// The ETA joins the name only when it is not null, empty or "-". For example, name "Auto"
		// and ETA "4" give "Auto - 4 " plus the minutes string.
		if (region.getEta() != null && !region.getEta().isEmpty() && !region.getEta().equals("-") && activity.isFreeRoamDisabled()) {
			holder.vehicleName.setText(region.getRegionName() + " - " + region.getEta() + " " + activity.getString(R.string.min));
		} else {
			holder.vehicleName.setText(region.getRegionName());
		}

		if (!activity.isFreeRoamDisabled()) {
			// In free-roam mode the ETA has its own view, and that view shares the fare's
			// visibility rule.
			holder.eta.setVisibility(fareStringVisibility);
			holder.eta.setText(region.getEta() + " " + activity.getString(R.string.min));
		}

		// Recycled holders may still show a previous offer, so the tag is reset before the check
		// below.
		holder.offerTag.setVisibility(View.GONE);
		if (showFares && region.getFareStructure() != null && region.getHideFareFlag() == 0) {
			// An asterisk is added to the fare in free-roam-disabled mode, and the strike fare
			// shows only when its text is non-empty.
			holder.fare.setText(region.getFareStructure().getFareText(region.getFareInput()).concat(activity.isFreeRoamDisabled() ? "*" : ""));
			holder.fareStrike.setText(region.getFareStructure().getStrikeFareText(region.getFareInput()));
			holder.fareStrike.setVisibility(holder.fareStrike.getText().length() > 0 ? View.VISIBLE : View.GONE);

			String offerTagText = region.getFareStructure().getOfferText(region.getFareInput());
			// Offer text is shown on the selected item only.
			if(selected && !TextUtils.isEmpty(offerTagText)) {
				holder.offerTag.setVisibility(View.VISIBLE);
				holder.offerTag.setText(offerTagText);
			}
		} else if(activity.isFreeRoamDisabled() && region.getFareStructure()!=null && region.getHideFareFlag() == 1) {
				holder.fare.setVisibility(View.INVISIBLE);
				holder.fareStrike.setVisibility(View.GONE);

		}

		if (activity.isFreeRoamDisabled()) {
			holder.separator.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.innerContainer.getLayoutParams();
			// Scaled margins of 10 on the outer edges of the first and last items and 5 elsewhere.
			// For example, item 0 of 3 gets 10 on the left and 5 on the right. Start and end are
			// set too, so right-to-left layouts match.
			params.setMargins((int)(ASSL.Xscale()*(position == 0 ? 10 : 5)),
					(int)(ASSL.Yscale()*10),
					(int)(ASSL.Xscale()*(position == getItemCount() - 1 ? 10 : 5)),
					(int)(ASSL.Yscale()*10));
			params.setMarginStart((int)(ASSL.Xscale()*(position == 0 ? 10 : 5)));
			params.setMarginEnd((int)(ASSL.Xscale()*(position == getItemCount() - 1 ? 10 : 5)));

			holder.innerContainer.setLayoutParams(params);
		} else {
			holder.separator.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.innerContainer.getLayoutParams();
			// Free-roam mode places items edge to edge with a separator.
			params.setMargins(0,0,0,0);
			holder.innerContainer.setLayoutParams(params);
		}

		// The surge icon needs both the activity setting and a surge factor above 1.
		if(activity.isSurgeIconEnabled() && region.getSurgeFactor() > 1){
			holder.surgeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.surgeIcon.setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE keeps the icon's space while fares are shown.
		holder.selectedIcon.setVisibility((showFares)? View.INVISIBLE : View.VISIBLE);

		// A failure in resources or image loading is printed, and binding still goes on to set the
		// click listener and width.
		try {
			// Any info icon from a previous bind is cleared, then added again below only for the
			// selected item.
			holder.vehicleName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

			if (selected) {
				holder.vehicleName.setTextColor(activity.getResources().getColor(R.color.theme_color));
				if (activity.isFreeRoamDisabled() && showFares) {
					holder.innerContainer.setBackground(activity.getResources().getDrawable(R.drawable.background_cornered_theme_stroke_white_in));
					holder.selectedIcon.setBackgroundColor(activity.getResources().getColor(R.color.white));
				} else {
					holder.innerContainer.setBackground(null);
					holder.selectedIcon.setBackgroundColor(activity.getResources().getColor(R.color.theme_color));
				}
				Picasso.with(activity).load(region.getImages().getTabSelectedUrl()).placeholder(region.getSelectedPlaceholder()).into(holder.tabImage);
				// The info icon marks the selected item whose second tap opens the fare dialog,
				// under the same conditions the click listener checks.
				if (showFares && region.getHideFareFlag() == 0) {
					holder.vehicleName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_info_grey, 0);
				}
			} else {
				if (activity.isFreeRoamDisabled() && showFares) {
					holder.innerContainer.setBackground(activity.getResources().getDrawable(R.drawable.background_cornered_grey_stroke_white_theme));
				} else {
					holder.innerContainer.setBackground(null);
				}

				holder.vehicleName.setTextColor(activity.getResources().getColorStateList(R.color.text_color_theme_color_selector));
				holder.selectedIcon.setBackgroundColor(activity.getResources().getColor(R.color.white));
				Picasso.with(activity).load(region.getImages().getTabNormalUrl()).placeholder(region.getNormalPlaceholder()).into(holder.tabImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.info("clicked main button", "----------");
				int position = (int) v.getTag();
				boolean selectionChanged = activity.selectRegion(position, true, false);
				// The dialog opens only when the tap did not change the selection. The size check
				// covers a list that shrank since the bind.
				if(showFares && !selectionChanged && regions.size() > position && regions.get(position).getHideFareFlag() == 0) {
					fareEstimateDialog.show(activity, regions.get(position));
				}
				try {
					// The analytics call is wrapped so a failure cannot stop onVehicleClicked
					// below.
					GAUtils.event("Rides ", "Home ", regions.get(position).getRegionName() + " Clicked ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.onVehicleClicked();
			}
		});

		// Width is reapplied on every bind because it depends on the current item count.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
		params.width = computeItemWidth();
		holder.container.setLayoutParams(params);
	}

	/**
	 * Up to three items share 720 base units; larger lists share 700 over three slots, so about
	 * three items fit across. For example, 2 items give 360 × Xscale and 5 give 233.33 × Xscale,
	 * and no item drops below 100 × Xscale.
	 */
	private int computeItemWidth() {
		float maxWidth = getItemCount()>3? 700f : 720f;
		int width = (int)((maxWidth / (getItemCount() <=3 ? getItemCount() : 3)) * ASSL.Xscale());
		int minWidth = (int) (100* ASSL.Xscale());
		if(width < minWidth){width = minWidth;}
		return width;
	}

	/**
	 * Looks up the item's views once and applies fonts. With fares shown, the selection icon is
	 * moved below the text container instead of sitting at the parent's bottom.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout container, innerContainer;
		public ImageView tabImage, separator, selectedIcon, surgeIcon;
		public TextView vehicleName, eta, fare, offerTag;
		public DiscountedFareTextView fareStrike;

		public ViewHolder(View view, Activity activity, boolean showFares) {
			super(view);
			container = (RelativeLayout) view.findViewById(R.id.relative);

			separator = (ImageView) view.findViewById(R.id.imageViewSep);
			tabImage = (ImageView) view.findViewById(R.id.imageViewTab);
			surgeIcon = (ImageView) view.findViewById(R.id.imageViewMultipleSurge);
			selectedIcon = (ImageView) view.findViewById(R.id.imageViewSelected);


			vehicleName = (TextView) view.findViewById(R.id.textViewVehicleName);
			vehicleName.setTypeface(Fonts.headingFont(activity), Typeface.BOLD);
			vehicleName.setSelected(true);

			eta = (TextView) view.findViewById(R.id.tvETA);
			eta.setTypeface(Fonts.labelFont(activity));

			fare = (TextView) view.findViewById(R.id.tvVehicleFare);
			fare.setTypeface(Fonts.labelFont(activity));

			offerTag = (TextView) view.findViewById(R.id.tvOfferTag);
			offerTag.setTypeface(Fonts.bodyFont(activity));

			fareStrike = (DiscountedFareTextView) view.findViewById(R.id.tvVehicleFareStrike);
			fareStrike.setTypeface(Fonts.bodyFont(activity));

			innerContainer = (RelativeLayout) view.findViewById(R.id.relativeIn);

			View textContainer = view.findViewById(R.id.linearLayoutContainer);
			if(showFares){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedIcon.getLayoutParams();
				params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.BELOW, textContainer.getId());
				selectedIcon.setLayoutParams(params);
			}
		}
	}
}
