/*
 * Binds each SortResponseModel to a row with its name and a tick that is visible only when its
 * selected flag is set. The flags live in the models of the shared list. A tap rewrites them so
 * exactly one is true, redraws all rows, and only then tells the callback which position and model
 * were picked.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.retrofit.model.SortResponseModel;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * The rows of the sort dialog: each sort order's name, the chosen one ticked. A tap makes that
 * order the only one chosen and tells the callback.
 */
public class FreshSortingAdapter extends RecyclerView.Adapter<FreshSortingAdapter.ViewHolder> {

	private final Activity activity;
	private final ArrayList<SortResponseModel> sortList;
	private final Callback callback;

	public FreshSortingAdapter(Activity activity, ArrayList<SortResponseModel> sortList, Callback callback) {
		this.activity = activity;
		this.sortList = sortList;
		this.callback = callback;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_fresh_sort, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		SortResponseModel sortResponseModel = sortList.get(position);
		holder.tvSortName.setText(sortResponseModel.getName());
		// INVISIBLE rather than GONE keeps the tick's space in the layout, so a row does not
		// change size when it is ticked.
		holder.ivSortSelected.setVisibility(sortResponseModel.isSelected() ? View.VISIBLE : View.INVISIBLE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) {
					return;
				}
				// Every flag is rewritten, not just the old choice, which leaves a single choice
				// even if the list arrived with several set; tapping row 2 of 4 leaves false,
				// false, true, false.
				for (int i = 0; i < sortList.size(); i++) {
					sortList.get(i).setSelected(i == pos);
				}
				notifyDataSetChanged();
				callback.onSortSelected(pos, sortList.get(pos));
			}
		});
	}

	@Override
	public int getItemCount() {
		return sortList == null ? 0 : sortList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvSortName;
		ImageView ivSortSelected;

		ViewHolder(View itemView) {
			super(itemView);
			tvSortName = (TextView) itemView.findViewById(R.id.tvSortName);
			tvSortName.setTypeface(Fonts.bodyFont(itemView.getContext()));
			ivSortSelected = (ImageView) itemView.findViewById(R.id.ivSortSelected);
		}
	}

	public interface Callback {
		void onSortSelected(int position, SortResponseModel sortResponseModel);
	}
}
