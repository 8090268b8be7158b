/*
 * Lists the delivery vehicles offered at checkout as single-choice rows and tracks the chosen one
 * by its position. Binding marks the row at selectedPosition as selected and colours its name with
 * the theme colour; the other rows use the text colour. A tap on an unchosen row moves
 * selectedPosition, redraws the rows, then reports the vehicle and its position to the listener.
 * updateList keeps the choice by index, not by vehicle.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.retrofit.model.UserCheckoutResponse;

import java.util.List;

import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * The delivery vehicles the checkout offers, the chosen one marked. A tap on another one chooses
 * it and tells the listener.
 */
public class VehicleTypeAdapterMenus extends RecyclerView.Adapter<VehicleTypeAdapterMenus.ViewHolder> {

	private final Activity activity;
	private List<UserCheckoutResponse.VehiclesList> vehicles;
	/**
	 * Index of the chosen row, starting from the value the caller gives the constructor.
	 */
	private int selectedPosition;
	private final OnItemSelectedListener listener;

	public VehicleTypeAdapterMenus(Activity activity, List<UserCheckoutResponse.VehiclesList> vehicles,
								   int selectedPosition, OnItemSelectedListener listener) {
		this.activity = activity;
		this.vehicles = vehicles;
		this.selectedPosition = selectedPosition;
		this.listener = listener;
	}

	/**
	 * A new list from the server; the chosen one stays by position while it is in the list,
	 * else the first is marked.
	 */
	public void updateList(List<UserCheckoutResponse.VehiclesList> vehicles) {
		this.vehicles = vehicles;
		// Example: with position 3 chosen, a new list of 2 vehicles resets the choice to 0, and a
		// new list of 5 keeps 3, whatever vehicle now sits there. A null list also resets it, and
		// getItemCount then gives 0.
		if (vehicles == null || selectedPosition >= vehicles.size()) {
			selectedPosition = 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_vehicle_type_menus, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		UserCheckoutResponse.VehiclesList vehicle = vehicles.get(position);
		boolean selected = position == selectedPosition;
		holder.tvVehicleName.setText(vehicle.getVehicleName());
		holder.itemView.setSelected(selected);
		holder.tvVehicleName.setTextColor(ContextCompat.getColor(activity, selected ? R.color.theme_color : R.color.text_color));
		// The listener is set again on every bind, and it reads the position from the holder at
		// tap time, because holders are reused and moved.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				// Tapping the chosen row again does nothing, so the listener only hears of real
				// changes.
				if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) {
					return;
				}
				selectedPosition = pos;
				// Every row is redrawn so the old row loses its mark and the new one gains it.
				notifyDataSetChanged();
				listener.onItemSelected(vehicles.get(pos), pos);
			}
		});
	}

	@Override
	public int getItemCount() {
		return vehicles == null ? 0 : vehicles.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvVehicleName;

		ViewHolder(View itemView) {
			super(itemView);
			tvVehicleName = (TextView) itemView.findViewById(R.id.tvVehicleName);
			// The font is set once per holder, since it is the same for every binding.
			tvVehicleName.setTypeface(Fonts.bodyFont(itemView.getContext()));
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(UserCheckoutResponse.VehiclesList vehicle, int position);
	}
}
