/*
 * Binds each Review of the caller's list to a row of user, date, rating and text, hiding the
 * rating and text views when there is nothing to show. The constructor registers a scroll listener
 * on the callback's RecyclerView, so the callback must already return that view when the adapter
 * is built. Click handlers resolve the review by current adapter position and pass it to the
 * callback.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;
import java.util.Locale;

import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * A restaurant's reviews: rating and text of each. With showActions each row also offers Like
 * and Report, which go to the callback. Tapping one's own review (editable) selects it for editing.
 * The list is the caller's, refilled in place. Scrolling to its end fetches the next page (the
 * reviews list fragment appends it).
 */
public class RestaurantReviewsAdapter extends RecyclerView.Adapter<RestaurantReviewsAdapter.ViewHolder> {

	private final Activity activity;
	private final Callback callback;
	private final ArrayList<FetchFeedbackResponse.Review> reviews;
	private final boolean showActions;

	public RestaurantReviewsAdapter(Activity activity, Callback callback, ArrayList<FetchFeedbackResponse.Review> reviews,
									boolean showActions) {
		this.activity = activity;
		this.callback = callback;
		this.reviews = reviews;
		this.showActions = showActions;
		// The activity passed in must be a FreshActivity, because the listener casts it to reach
		// the reviews list fragment when the end is reached.
		callback.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The check runs only when scrolling comes to rest, and canScrollVertically(1) is
				// false once the list is at its bottom, so one fling to the end asks for one page
				// rather than one per scroll frame.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
					((FreshActivity) activity).findRestaurantReviewsListFragment().fetchFeedback(true);
				}
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_restaurant_review, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		FetchFeedbackResponse.Review review = reviews.get(position);
		Double rating = review.getRating();
		// The rating is a boxed Double and may be null; null or below 1 hides it, so 0.0 is
		// hidden, while 4.26 shows as 4.3 through %.1f, always with a dot under Locale.ENGLISH.
		holder.tvReviewRating.setVisibility(rating == null || rating < 1 ? View.GONE : View.VISIBLE);
		if (rating != null) {
			holder.tvReviewRating.setText(activity.getString(R.string.rating_format,
					String.format(Locale.ENGLISH, "%.1f", rating)));
		}
		holder.tvReviewText.setVisibility(TextUtils.isEmpty(review.getReviewDesc()) ? View.GONE : View.VISIBLE);
		holder.tvReviewText.setText(review.getReviewDesc());
		holder.tvReviewUser.setText(review.getUserName());
		holder.tvReviewDate.setText(review.getDate());
		// Only reviews whose editable is 1 get a click listener; the others get null, which clears
		// a handler left over from a recycled row.
		holder.itemView.setOnClickListener(review.getEditable() != 1 ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					callback.onReviewSelected(reviews.get(pos));
				}
			}
		});
		// Visibility is reset on every bind from the one showActions flag, so all rows of this
		// adapter show or hide both actions together.
		holder.tvReviewLike.setVisibility(showActions ? View.VISIBLE : View.GONE);
		holder.tvReviewReport.setVisibility(showActions ? View.VISIBLE : View.GONE);
		// Like and Report do no work here; the review at the tapped row's current position goes to
		// the callback, which decides what follows.
		holder.tvReviewLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					callback.onReviewLiked(reviews.get(pos));
				}
			}
		});
		holder.tvReviewReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					callback.onReviewReported(reviews.get(pos));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return reviews == null ? 0 : reviews.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvReviewUser, tvReviewDate, tvReviewRating, tvReviewText, tvReviewLike, tvReviewReport;

		ViewHolder(View itemView) {
			super(itemView);
			tvReviewUser = (TextView) itemView.findViewById(R.id.tvReviewUser);
			tvReviewDate = (TextView) itemView.findViewById(R.id.tvReviewDate);
			tvReviewRating = (TextView) itemView.findViewById(R.id.tvReviewRating);
			tvReviewRating.setTypeface(Fonts.titleFont(itemView.getContext()));
			tvReviewText = (TextView) itemView.findViewById(R.id.tvReviewText);
			tvReviewText.setTypeface(Fonts.bodyFont(itemView.getContext()));
			tvReviewLike = (TextView) itemView.findViewById(R.id.tvReviewLike);
			tvReviewReport = (TextView) itemView.findViewById(R.id.tvReviewReport);
		}
	}

	public interface Callback {
		void onReviewReported(FetchFeedbackResponse.Review review);

		void onReviewLiked(FetchFeedbackResponse.Review review);

		void onReviewSelected(FetchFeedbackResponse.Review review);

		String getFeedTitle();

		int getReviewCount();

		int getVendorId();

		MenusResponse.Vendor getVendor();

		int getPageCount();

		void onScrollEnabledChanged(int action);

		String getNextPageUrl();

		RecyclerView getRecyclerView();
	}
}
