/*
 * Shows one feed post from a FeedDetail that newInstance stores as JSON in the arguments. If that
 * detail has no user identifier, the post is first fetched by its id and then drawn; otherwise it
 * is drawn at once. Like toggles through LikeFeed, whose success callback sets the liked flag and
 * redraws. Delete goes through DeleteFeed and then leaves the screen, and a failed fetch also
 * leaves it. The top bar is set on creation and again each time the fragment is shown.
 */
package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.mimevo.feed.ui.api.DeleteFeed;
import com.mimevo.feed.ui.api.LikeFeed;
import com.mimevo.home.FreshActivity;

import com.google.gson.Gson;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.feed.generatefeed.GenerateFeedResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import production.momo.customer.R;

/**
 * One feed post with its comments: its writer, text and likes, a like or unlike, and a delete
 * of the user's own post, which leaves the screen. A post given by its id alone is read from the
 * backend first.
 */
public class FeedPostDetailFragment extends Fragment implements LikeFeed.LikeUnLikeCallbackResponse {

	private View rootView;
	private FreshActivity activity;
	private FeedDetail feedDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feed_post_detail, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		// The post comes back from the Gson JSON that newInstance wrote under feed_detail, and
		// position is its index in the list it was opened from, passed on to the like and delete
		// calls.
		feedDetail = new Gson().fromJson(requireArguments().getString("feed_detail"), FeedDetail.class);
		final int position = requireArguments().getInt("position_in_original_list");
		// The lambda reads the field on each tap, so after fetchPost replaces it the like applies
		// to the fetched post; the state asked for is the opposite of the current isLiked.
		rootView.findViewById(R.id.tvLike).setOnClickListener(v -> new LikeFeed(this)
				.toggleLike(feedDetail.getFeedId(), activity, !feedDetail.isLiked(), position, feedDetail));
		rootView.findViewById(R.id.tvDelete).setOnClickListener(v -> new DeleteFeed(pos -> activity.performBackPressed(false))
				.deletePost(feedDetail.getFeedId(), activity, position));
		// A missing user identifier marks a detail that carries little more than the id, so the
		// full post is fetched before drawing; showPost also needs that identifier for the delete
		// check.
		if (feedDetail.getUserIdentifier() == null) {
			fetchPost();
		} else {
			showPost();
		}
		return rootView;
	}

	private void fetchPost() {
		HashMap<String, String> params = new HashMap<>();
		params.put("post_id", String.valueOf(feedDetail.getFeedId()));
		new ApiCommon<GenerateFeedResponse>(activity).fetch(params, ApiName.GENERATE_FEED_API,
				new APICommonCallback<GenerateFeedResponse>() {
					@Override
					public void onSuccess(GenerateFeedResponse response, String message, int flag) {
						// Only the first post in the reply is used, and it replaces the field that
						// the like and delete taps read.
						feedDetail = response.getFeedData().get(0);
						showPost();
					}

					@Override
					public boolean onFailure(GenerateFeedResponse response, String message, int flag) {
						// the post is gone: its message shows and the screen closes
						activity.performBackPressed(false);
						return false;
					}
				});
	}

	private void showPost() {
		// The fetch reply can arrive after the fragment is detached, when getResources would
		// throw, so drawing stops there.
		if (!isAdded()) {
			return;
		}
		((TextView) rootView.findViewById(R.id.tvPostUser)).setText(feedDetail.getUserName());
		((TextView) rootView.findViewById(R.id.tvPostText)).setText(feedDetail.getText());
		((TextView) rootView.findViewById(R.id.tvLikeCount)).setText(getResources()
				.getQuantityString(R.plurals.feed_like_count, feedDetail.getLikeCount(), feedDetail.getLikeCount()));
		((TextView) rootView.findViewById(R.id.tvLike)).setText(feedDetail.isLiked() ? R.string.unlike : R.string.like);
		// Delete shows only when user data is present and its identifier matches the post's
		// writer, for example the user's own post.
		rootView.findViewById(R.id.tvDelete).setVisibility(Data.userData != null
				&& feedDetail.getUserIdentifier().equals(Data.userData.userIdentifier) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLikeSucceeded(boolean isLiked, int position, FeedDetail feedDetail) {
		// This feedDetail is the parameter, which shadows the field, while showPost redraws from
		// the field.
		feedDetail.setLiked(isLiked);
		showPost();
	}

	@Override
	public void onLikeFailed(boolean isLiked, int position, FeedDetail feedDetail) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar follows the fragment on top, so it is set again when this one shows.
		if (!hidden) {
			activity.updateTopBar(this);
		}
	}

	public static FeedPostDetailFragment newInstance(FeedDetail feedDetail, int positionInOriginalList,
													 boolean scrollToComments, int openCommentBox) {
		FeedPostDetailFragment fragment = new FeedPostDetailFragment();
		Bundle bundle = new Bundle();
		// Arguments are kept when the fragment is re-created, so the post is stored as JSON in the
		// bundle rather than held in a field.
		bundle.putString("feed_detail", new Gson().toJson(feedDetail, FeedDetail.class));
		bundle.putInt("position_in_original_list", positionInOriginalList);
		bundle.putBoolean("scroll_to_comments", scrollToComments);
		bundle.putInt("open_comment_box", openCommentBox);
		fragment.setArguments(bundle);
		return fragment;
	}
}
