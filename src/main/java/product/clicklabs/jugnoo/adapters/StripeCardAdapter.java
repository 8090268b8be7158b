/*
 * Draws one row per card, with a radio that is filled only at selectedPosition, where -1 means no
 * card. markSelected finds that index by matching the saved card id, and clearSelection sets it
 * back to -1. A tap sets it to the tapped row. Each of the three redraws the whole list so that
 * the old radio clears, and only a tap reports to the callback.
 */
package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.Prefs;
import production.momo.customer.R;

/**
 * The user's saved cards as payment rows (brand and last four digits) with a radio; a tap selects
 * the card and tells the callback. The selection is shown by markSelected (the card saved as
 * "selected_stripe_card") and taken away by clearSelection.
 */
public class StripeCardAdapter extends RecyclerView.Adapter<StripeCardAdapter.ViewHolder> {

	public interface OnSelectedCallback {
		void onCardSelected(StripeCardData cardData, int position);
	}

	/**
	 * The caller's own list. Call refresh after changing it so the rows are drawn again.
	 */
	private final ArrayList<StripeCardData> cards;
	private final Typeface typeface;
	private final OnSelectedCallback callback;
	private final Activity activity;
	/**
	 * An index into cards; -1 fills no radio. It is not moved when cards change, so markSelected
	 * has to run again after the list changes.
	 */
	private int selectedPosition = -1;

	public StripeCardAdapter(ArrayList<StripeCardData> cards, RecyclerView recyclerView, Typeface typeface,
							 OnSelectedCallback callback, Activity activity) {
		this.cards = cards;
		this.typeface = typeface;
		this.callback = callback;
		this.activity = activity;
		// A layout manager is set only if the RecyclerView has none, so a manager the caller
		// already set stays in place.
		if (recyclerView.getLayoutManager() == null) {
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		}
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Selects the card saved as the chosen one; none when it is not among the cards.
	 */
	public void markSelected() {
		String cardId = Prefs.with(activity).getString("selected_stripe_card", "");
		selectedPosition = -1;
		for (int i = 0; i < cards.size(); i++) {
			if (cardId.equals(cards.get(i).getCardId())) {
				// The first card with a matching id wins. If none matches, the index stays -1.
				selectedPosition = i;
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stripe_card, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		StripeCardData card = cards.get(position);
		holder.tvCard.setTypeface(typeface);
		// A null brand or null last four digits becomes an empty part of the label rather than
		// text printed from a null.
		holder.tvCard.setText(activity.getString(R.string.stripe_card_label,
				card.getBrand() == null ? "" : card.getBrand(), card.getLast4() == null ? "" : card.getLast4()));
		holder.ivRadio.setImageResource(position == selectedPosition
				? R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button_normal);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, not taken from bind time, so rows
				// added or removed since then still map to the right card. NO_POSITION means the
				// row is on its way out, so the tap is ignored.
				int pos = holder.getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) {
					return;
				}
				selectedPosition = pos;
				// Redraw first so the radio has moved before the callback runs. The tap does not
				// write "selected_stripe_card"; markSelected only reads it.
				notifyDataSetChanged();
				callback.onCardSelected(cards.get(pos), pos);
			}
		});
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView ivRadio;
		final TextView tvCard;

		ViewHolder(View itemView) {
			super(itemView);
			ivRadio = itemView.findViewById(R.id.ivRadio);
			tvCard = itemView.findViewById(R.id.tvCard);
		}
	}
}
