/*
 * newInstance puts the parent text and the item, serialized to JSON by Gson, in the arguments
 * bundle. onCreateView parses the item back and fills three text views. Because everything lives
 * in the arguments, the system can rebuild the fragment when it is recreated.
 */
package product.clicklabs.jugnoo.support.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import production.momo.customer.R;

/**
 * A support item with no sub-items: its parent's text, its own text and its answer.
 */
public class SupportFAQItemFragment extends Fragment {

	public static SupportFAQItemFragment newInstance(String parentName, ShowPanelResponse.Item item) {
		SupportFAQItemFragment fragment = new SupportFAQItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString("parent_name", parentName);
		// Item does not implement Parcelable, so the item, sub-items included, is stored as a JSON
		// string and parsed again on every onCreateView.
		bundle.putString("item", new Gson().toJson(item, ShowPanelResponse.Item.class));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_support_faq_item, container, false);
		// Read only from the arguments, so the fragment has to be made through newInstance.
		ShowPanelResponse.Item item = new Gson().fromJson(getArguments().getString("item"), ShowPanelResponse.Item.class);
		((TextView) rootView.findViewById(R.id.textViewParent)).setText(getArguments().getString("parent_name"));
		((TextView) rootView.findViewById(R.id.textViewQuestion)).setText(item.getText());
		((TextView) rootView.findViewById(R.id.textViewAnswer)).setText(item.getDescription());
		return rootView;
	}
}
