/*
 * The adapter keeps the given list by reference and reads it at bind time and at tap time. Each
 * bind sets the row's text and a click listener. The listener looks up the holder's current
 * position when tapped, not the position it was bound at, and passes that position and its item to
 * the callback.
 */
package product.clicklabs.jugnoo.support.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * Rows of support items, each showing its text, inflated from the given row layout; a tap passes
 * the row's item to the callback. A null list shows no rows.
 */
public class SupportFAQItemsAdapter extends RecyclerView.Adapter<SupportFAQItemsAdapter.ViewHolder> {

	/**
	 * Not copied; may be null, which getItemCount treats as empty.
	 */
	private final ArrayList<ShowPanelResponse.Item> items;
	private final Activity activity;
	private final int rowLayout;
	private final Callback callback;

	public SupportFAQItemsAdapter(ArrayList<ShowPanelResponse.Item> items, Activity activity, int rowLayout, Callback callback) {
		this.items = items;
		this.activity = activity;
		this.rowLayout = rowLayout;
		this.callback = callback;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent for its layout params but not attached, because RecyclerView
		// attaches rows itself.
		View view = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.textViewItem.setText(items.get(position).getText());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound position goes stale once rows move, so the position is read at tap
				// time; NO_POSITION means the row is not laid out or is being removed, and the tap
				// is dropped.
				int pos = holder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					callback.onClick(pos, items.get(pos));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		final TextView textViewItem;

		ViewHolder(View itemView) {
			super(itemView);
			textViewItem = itemView.findViewById(R.id.textViewItem);
			// The font is set once, when the holder is created, not on every bind.
			textViewItem.setTypeface(Fonts.defaultTypeface(activity));
		}
	}

	public interface Callback {
		void onClick(int pos, ShowPanelResponse.Item subItem);
	}
}
