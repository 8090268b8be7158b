/*
 * Shows a store's reviews as a paged list under its star-rating summary, hosted in FreshActivity.
 * newInstance stores the vendor as JSON in the arguments, and onCreateView restores it, builds the
 * list and adapter, draws the rating row and starts the first fetch. Each fetch result replaces
 * the list on the first page or appends to it on later pages. It then keeps the response, which
 * the adapter callback reads for title, counts and next-page URL, scrolls to a deep-linked review
 * saved in prefs, and refreshes the rating row. The host activity is cast to FreshActivity without
 * a check.
 */
package com.mimevo.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.mimevo.adapters.RestaurantReviewsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.ApiRestaurantFetchFeedback;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Prefs;

import production.momo.customer.R;

/**
 * Store reviews list page fragment
 */
public class RestaurantReviewsListFragment extends Fragment implements GAAction {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_restaurant_reviews_list, container, false);

		// Must run before anything below reads vendor, such as the rating row and the adapter's
		// getVendorId.
		loadVendorFromArguments();

		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);
		GAUtils.trackScreenView(activity.getServiceLabel() + "Feed ");

		reviewsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewReviews);
		reviewsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		((SimpleItemAnimator) reviewsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		reviewsRecyclerView.setHasFixedSize(false);
		// fetchFeedback clears and fills this same list object, which is handed to the adapter
		// below, and then notifies the adapter.
		reviews = new ArrayList<>();
		reviewsAdapter = new RestaurantReviewsAdapter(activity, new RestaurantReviewsAdapter.Callback() {
			@Override
			public void onReviewReported(FetchFeedbackResponse.Review review) {

			}

			@Override
			public void onReviewLiked(FetchFeedbackResponse.Review review) {
				GAUtils.event(activity.getServiceLabel(), "Feed ", "Feed Liked ");
			}

			@Override
			public void onReviewSelected(FetchFeedbackResponse.Review review) {
				activity.setFeedbackReview(review);
				activity.updateRatingView(true, 0f);
			}

			@Override
			public String getFeedTitle() {
				// Until the first response arrives, the title is empty and the review and page
				// counts fall back to 1.
				return feedbackResponse == null ? "" : feedbackResponse.getFeedTitle();
			}

			@Override
			public int getReviewCount() {
				return feedbackResponse == null ? 1 : feedbackResponse.getReviewCount();
			}

			@Override
			public int getVendorId() {
				return vendor.getRestaurantId();
			}

			@Override
			public MenusResponse.Vendor getVendor() {
				return vendor;
			}

			@Override
			public int getPageCount() {
				return feedbackResponse == null ? 1 : feedbackResponse.getPageCount();
			}

			@Override
			public void onScrollEnabledChanged(int action) {
				// Any nonzero action disables the list; only 0 enables it again.
				if (action != 0) {
					reviewsRecyclerView.setEnabled(false);
				} else {
					reviewsRecyclerView.setEnabled(true);
				}
			}

			@Override
			public String getNextPageUrl() {
				return feedbackResponse == null ? "" : feedbackResponse.getNextPageUrl();
			}

			@Override
			public RecyclerView getRecyclerView() {
				return reviewsRecyclerView;
			}
		}, reviews, false);
		reviewsRecyclerView.setAdapter(reviewsAdapter);
		reviewsRecyclerView.setEnabled(true);

		noReviewsLayout = (RelativeLayout) rootView.findViewById(R.id.rlNoReviews);
		feedEmptyTextView = (TextView) rootView.findViewById(R.id.tvFeedEmpty);
		addReviewButton = (Button) rootView.findViewById(R.id.bAddReview);
		ratingStarsLayout = (LinearLayout) rootView.findViewById(R.id.llRatingStars);
		ratingTextView = (TextView) rootView.findViewById(R.id.tvRating);
		ratingCountTextView = (TextView) rootView.findViewById(R.id.tvRatingCount);

		feedEmptyTextView.setText(activity.getString(R.string.no_reviews_yet));
		// Only this second line is bold: the span covers just this string, which is appended after
		// a newline to the plain "no reviews yet" text.
		SpannableStringBuilder spannableStringRes = new SpannableStringBuilder(activity.getString(R.string.be_the_first_one_to_add));
		spannableStringRes.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringRes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		feedEmptyTextView.append("\n");
		feedEmptyTextView.append(spannableStringRes);
		// The first draw uses the vendor values from the arguments; Color.parseColor throws if the
		// stored colour string cannot be parsed.
		activity.bindRatingRowWithCount(ratingStarsLayout,
				ratingTextView,
				vendor.getRating(),
				R.drawable.ic_half_star_green_grey,
				R.drawable.ic_star_grey,
				ratingCountTextView, 0, Color.parseColor(vendor.getRatingColor()));
		// For example, a count of 42 shows "(42)"; a fetch that returns rating info later replaces
		// this with the longer ratings-and-reviews text.
		ratingCountTextView.setText("(" + vendor.getRatingCount() + ")");

		// false means first page, so the result replaces the list instead of appending.
		fetchFeedback(false);

		addReviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same activity call as selecting a review, but with false and without setting a
				// feedback review first.
				activity.updateRatingView(false, 0f);

			}
		});

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On being shown again, the button is only ever hidden here and never made visible again.
		if (!hidden) {
			activity.updateTopBar(this);
			if (activity.getVendor().isFeedbackGiven()) {
				addReviewButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the feedback id saved under the deep-link key, where the default is -1 and only
	 * positive ids are searched. If a loaded review has that id, it smooth-scrolls there instead
	 * of to the top. For example, a stored id 57 that matches reviews.get(3) scrolls to position
	 * 3. Both scrolls are posted so that they run after the list has laid out the data just
	 * notified.
	 */
	private void scrollToDeepLinkedReview(boolean scrollToTop) {
		try {
			int deepLinkedReviewFeedbackId = Prefs.with(activity).getInt("sp_restaurant_feedback_id_to_deep_link", -1);
			if (deepLinkedReviewFeedbackId > 0) {
				for (int i = 0; i < reviews.size(); i++) {
					if (deepLinkedReviewFeedbackId == reviews.get(i).getFeedbackId()) {
						final int position = i;
						// A match overrides the caller's request to scroll to the top.
						scrollToTop = false;
						reviewsRecyclerView.post(new Runnable() {
							@Override
							public void run() {
								reviewsRecyclerView.smoothScrollToPosition(position);
							}
						});
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Resetting the key to -1 here means a deep link is used only once, even when the
			// search throws.
			Prefs.with(activity).save("sp_restaurant_feedback_id_to_deep_link", -1);
		}
		// Reached only when no deep-linked review matched, or when none was set.
		if (scrollToTop) {
			reviewsRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					reviewsRecyclerView.scrollToPosition(0);
				}
			});
		}
	}

	private FreshActivity activity;
	private View rootView;
	private RecyclerView reviewsRecyclerView;

	private RestaurantReviewsAdapter reviewsAdapter;
	private ArrayList<FetchFeedbackResponse.Review> reviews;

	private RelativeLayout noReviewsLayout;
	private TextView feedEmptyTextView;
	private Button addReviewButton;
	private LinearLayout ratingStarsLayout;
	private TextView ratingTextView;
	private TextView ratingCountTextView;

	private ApiRestaurantFetchFeedback feedbackApi;
	private FetchFeedbackResponse feedbackResponse;
	private MenusResponse.Vendor vendor;

	/**
	 * Vendor is passed as JSON because the bundle holds strings. The fragment later works on its
	 * own deserialized copy, so rating updates to it do not touch the caller's object.
	 */
	public static RestaurantReviewsListFragment newInstance(MenusResponse.Vendor vendor) {
		RestaurantReviewsListFragment restaurantReviewsListFragment = new RestaurantReviewsListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("vendor", new Gson().toJson(vendor, MenusResponse.Vendor.class));
		restaurantReviewsListFragment.setArguments(bundle);
		return restaurantReviewsListFragment;
	}

	private void loadVendorFromArguments() {
		Bundle bundle = getArguments();
		// Expects the arguments set by newInstance; without them, bundle is null and this throws.
		vendor = new Gson().fromJson(bundle.getString("vendor"),
				MenusResponse.Vendor.class);
	}

	/**
	 * The API object and its callback are built for each call, so a retry repeats that call with
	 * its own flag.
	 */
	public void fetchFeedback(final boolean hasPagination) {
		// Each call replaces the previous API object held in this field.
		feedbackApi = new ApiRestaurantFetchFeedback(activity, new ApiRestaurantFetchFeedback.Callback() {
			@Override
			public void onFeedbackFetched(FetchFeedbackResponse feedbackResponse, boolean scrollToTop) {
				// Results that arrive after the fragment's view is gone are dropped.
				if (getView() != null) {
					addReviewButton.setVisibility(
							feedbackResponse.getFeedbackGiven() == 1 ? View.GONE : View.VISIBLE);
					if (!hasPagination) {
						reviews.clear();
					}
					reviews.addAll(feedbackResponse.getReviews());
					reviewsAdapter.notifyDataSetChanged();
					// The empty-state layout follows the whole list, not the page just loaded, so
					// an empty later page keeps earlier reviews showing.
					noReviewsLayout.setVisibility(
							reviews.size() == 0 ? View.VISIBLE : View.GONE);

					// Stored only after the list is updated. The adapter callback and the next
					// fetchFeedback call read its next-page URL, title and counts from here.
					RestaurantReviewsListFragment.this.feedbackResponse = feedbackResponse;
					// A deep-link id of 0 means none and leaves the activity's value unchanged.
					if (feedbackResponse.getDeepLinkFeedbackId()!= 0) {
						activity.setDeepLinkFeedbackId(feedbackResponse.getDeepLinkFeedbackId());
					}
					scrollToDeepLinkedReview(scrollToTop);

					// Rating info is optional. Without it, the rating row and its count text stay
					// as last drawn.
					if (feedbackResponse.getRatingInfo() != null) {
						vendor.setRating(feedbackResponse.getRatingInfo().getRating());
						vendor.setRatingColor(feedbackResponse.getRatingInfo().getColor());
						vendor.setRatingCount(feedbackResponse.getRatingInfo().getRatingCount());
						// The activity's vendor gets the new rating and colour but not the new
						// count.
						if(activity.getVendor() != null){
							activity.getVendor().setRating(feedbackResponse.getRatingInfo().getRating());
							activity.getVendor().setRatingColor(feedbackResponse.getRatingInfo().getColor());
						}
						activity.bindRatingRowWithCount(ratingStarsLayout,
								ratingTextView,
								vendor.getRating(),
								R.drawable.ic_half_star_green_grey,
								R.drawable.ic_star_grey,
								ratingCountTextView, 0, Color.parseColor(vendor.getRatingColor()));

						long rating_count = vendor.getRatingCount();
						String rating_txt = activity.getString(R.string.txt_ratings);
						String and_txt = activity.getString(R.string.txt_and);
						long review_count = feedbackResponse.getTotalReviewCount();
						String review_txt = activity.getString(R.string.reviews);
						// Joins the rating count, ratings word, and-word, review total and reviews
						// word in brackets, then lower-cases the whole text. For example, counts
						// 120 and 45 give "(120 ratings and 45 reviews)" when the strings hold
						// those words.
						ratingCountTextView.setText(("(" + rating_count + " " + rating_txt + " " + and_txt + " " + review_count + " " + review_txt + ")").toLowerCase());
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onRetry(View view) {
				// A retry goes back through this method with this call's flag.
				fetchFeedback(hasPagination);
			}

			@Override
			public void onFailure(View view) {

			}
		});
		// The first call passes a null URL because no response exists yet. Later calls pass the
		// last response's next-page URL, even when hasPagination is false.
		feedbackApi.fetch(vendor.getRestaurantId(), hasPagination,
				feedbackResponse == null ? null : feedbackResponse.getNextPageUrl(), -1);

	}

}
