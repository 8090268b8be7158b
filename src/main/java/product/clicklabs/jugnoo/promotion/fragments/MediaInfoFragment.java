/*
 * Shows one MediaInfo as a pager page. newInstance stores it in the arguments as a Gson JSON
 * string, and onCreateView reads it back, loads its image with Picasso over a placeholder, or
 * shows the placeholder alone when there is no image URL, and sets its text. Because the data
 * lives in the arguments, the page can be rebuilt from them when the system recreates the
 * fragment.
 */
package product.clicklabs.jugnoo.promotion.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import product.clicklabs.jugnoo.retrofit.model.MediaInfo;
import production.momo.customer.R;

/**
 * One page of the media pager: the MediaInfo's image and text.
 */
public class MediaInfoFragment extends Fragment {

	private static final String KEY_MEDIA_INFO = "media_info";

	public static MediaInfoFragment newInstance(MediaInfo mediaInfo) {
		MediaInfoFragment fragment = new MediaInfoFragment();
		Bundle bundle = new Bundle();
		// Passing the object as JSON text means MediaInfo needs no Parcelable support.
		bundle.putString(KEY_MEDIA_INFO, new Gson().toJson(mediaInfo, MediaInfo.class));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_media_info, container, false);
		// Needs the arguments set by newInstance.
		MediaInfo mediaInfo = new Gson().fromJson(getArguments().getString(KEY_MEDIA_INFO), MediaInfo.class);
		ImageView ivMedia = rootView.findViewById(R.id.ivMedia);
		// A null or empty image URL both take the placeholder without any network load.
		if (TextUtils.isEmpty(mediaInfo.getImage())) {
			ivMedia.setImageResource(R.drawable.ic_fresh_item_placeholder);
		} else {
			Picasso.with(getActivity()).load(mediaInfo.getImage()).placeholder(R.drawable.ic_fresh_item_placeholder).into(ivMedia);
		}
		((TextView) rootView.findViewById(R.id.tvMediaText)).setText(mediaInfo.getText());
		return rootView;
	}
}
