package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;

import com.google.gson.Gson;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import production.momo.customer.R;

/**
 * One feed post with its comments.
 */
public class FeedPostDetailFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feed_post_detail, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		return rootView;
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
		bundle.putString("feed_detail", new Gson().toJson(feedDetail, FeedDetail.class));
		bundle.putInt("position_in_original_list", positionInOriginalList);
		bundle.putBoolean("scroll_to_comments", scrollToComments);
		bundle.putInt("open_comment_box", openCommentBox);
		fragment.setArguments(bundle);
		return fragment;
	}
}
