/*
 * Shows one RecyclerView row per Slot and reads the chosen slot from FreshActivity.getSlot on each
 * bind instead of keeping its own. A click on an active row passes its current adapter position
 * and slot to the callback. It then redraws every row, so the mark moves only if the callback has
 * updated the activity's slot by the time it returns.
 */
package com.mimevo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Slot;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * The delivery slots of the checkout, in a row: day and time of each, the activity's slot marked.
 * Only active slots can be picked; a pick goes to the callback.
 */
public class DeliverySlotsAdapter extends RecyclerView.Adapter<DeliverySlotsAdapter.ViewHolder> {

	private final FreshActivity activity;
	private final ArrayList<Slot> slots;
	private final Callback callback;

	public DeliverySlotsAdapter(FreshActivity activity, ArrayList<Slot> slots, Callback callback) {
		this.activity = activity;
		this.slots = slots;
		this.callback = callback;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_delivery_slot, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Slot slot = slots.get(position);
		boolean active = slot.getIsActive() == 1;
		// Selection is found by comparing with equals against the activity's current slot; this
		// adapter stores no choice of its own.
		boolean selected = slot.equals(activity.getSlot());
		holder.tvSlotDay.setText(slot.getDayName());
		holder.tvSlotTime.setText(slot.getTimeText());
		holder.itemView.setSelected(selected);
		holder.itemView.setEnabled(active);
		// Inactive wins over selected: an inactive slot is drawn light even when it is the
		// activity's slot, and active ones are theme-coloured when selected and plain otherwise.
		int textColor = ContextCompat.getColor(activity, !active ? R.color.text_color_light
				: selected ? R.color.theme_color : R.color.text_color);
		holder.tvSlotDay.setTextColor(textColor);
		holder.tvSlotTime.setTextColor(textColor);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				// The position is re-read at click time because the bound one may be stale;
				// NO_POSITION means the row is no longer in the adapter, and an inactive slot is
				// ignored here as well as being shown disabled.
				if (pos == RecyclerView.NO_POSITION || slots.get(pos).getIsActive() != 1) {
					return;
				}
				callback.onSlotSelected(pos, slots.get(pos));
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return slots == null ? 0 : slots.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvSlotDay, tvSlotTime;

		ViewHolder(View itemView) {
			super(itemView);
			tvSlotDay = (TextView) itemView.findViewById(R.id.tvSlotDay);
			tvSlotDay.setTypeface(Fonts.bodyFont(itemView.getContext()));
			tvSlotTime = (TextView) itemView.findViewById(R.id.tvSlotTime);
			tvSlotTime.setTypeface(Fonts.titleFont(itemView.getContext()));
		}
	}

	public interface Callback {
		void onSlotSelected(int position, Slot slot);
	}
}
