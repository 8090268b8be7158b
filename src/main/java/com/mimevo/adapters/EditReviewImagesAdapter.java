/*
 * Holds a mixed list of Objects and, on each bind, uses instanceof to tell picked files
 * (ImageEntry, loaded from their path) from server images (ReviewImage, loaded from their
 * thumbnail). Either kind goes into the row's ImageView through Picasso with a placeholder, fit
 * and centre crop. Taps on the image or its delete button are resolved by current adapter position
 * and handed to the callback as the list element itself. setList swaps in a new list and redraws.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.picker.image.model.ImageEntry;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import production.momo.customer.R;

/**
 * The photos of a review being written: those already on the server (ReviewImage, by their
 * thumbnail) and those just picked (ImageEntry, from their file), each with a delete button.
 * The list is the caller's; deleting is left to the callback.
 */
public class EditReviewImagesAdapter extends RecyclerView.Adapter<EditReviewImagesAdapter.ViewHolder> {

	private final Activity activity;
	/**
	 * Not final, since setList replaces it; a null list counts as empty in getItemCount.
	 */
	private ArrayList<Object> images;
	private final Callback callback;

	public EditReviewImagesAdapter(Activity activity, ArrayList<Object> images, Callback callback, RecyclerView recyclerView) {
		this.activity = activity;
		this.images = images;
		this.callback = callback;
	}

	public void setList(ArrayList<Object> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_edit_review_image, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Object image = images.get(position);
		if (image instanceof ImageEntry) {
			Picasso.with(activity).load(new File(((ImageEntry) image).path))
					.placeholder(R.drawable.ic_fresh_item_placeholder).fit().centerCrop()
					.into(holder.ivReviewImage);
		} else if (image instanceof FetchFeedbackResponse.ReviewImage) {
			Picasso.with(activity).load(((FetchFeedbackResponse.ReviewImage) image).getThumbnail())
					.placeholder(R.drawable.ic_fresh_item_placeholder).fit().centerCrop()
					.into(holder.ivReviewImage);
		}
		holder.ivDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					// The redraw right after reads this adapter's list, so the row disappears only
					// if the callback has taken the element out of that same list by then.
					callback.onDelete(images.get(pos));
					notifyDataSetChanged();
				}
			}
		});
		holder.ivReviewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the current position rather than the bound one, so after deletions have
				// shifted rows, a tap still reports the element now shown.
				int pos = holder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					callback.onImageClick(images.get(pos));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return images == null ? 0 : images.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivReviewImage, ivDeleteImage;

		ViewHolder(View itemView) {
			super(itemView);
			ivReviewImage = (ImageView) itemView.findViewById(R.id.ivReviewImage);
			ivDeleteImage = (ImageView) itemView.findViewById(R.id.ivDeleteImage);
		}
	}

	public interface Callback {
		void onDelete(Object object);

		void onImageClick(Object object);
	}
}
