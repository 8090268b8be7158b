package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mimevo.home.FreshActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mimevo.adapters.FreshCategoryFragmentsAdapter;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.SuperCategoriesData;

import java.util.List;

import production.momo.customer.R;

/**
 * One super category of the fresh client: a page of products per category.
 */
public class FreshFragment extends Fragment {

	private View rootView;
	private FreshActivity activity;

	private ViewPager viewPager;
	private FreshCategoryFragmentsAdapter adapter;
	private List<Category> categories;
	private SuperCategoriesData.SuperCategory superCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh, container, false);
		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);

		if (getArguments() != null && getArguments().containsKey("super_category")) {
			superCategory = new Gson().fromJson(getArguments().getString("super_category"), SuperCategoriesData.SuperCategory.class);
		}
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		adapter = new FreshCategoryFragmentsAdapter(activity, getChildFragmentManager());
		viewPager.setAdapter(adapter);
		if (activity.getProductsResponse() != null && activity.getProductsResponse().getCategories() != null) {
			categories = activity.getProductsResponse().getCategories();
			adapter.setCategories(categories);
		}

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

	public static FreshFragment newInstance(SuperCategoriesData.SuperCategory superCategory) {
		FreshFragment fragment = new FreshFragment();
		Bundle bundle = new Bundle();
		bundle.putString("super_category", new Gson().toJson(superCategory, SuperCategoriesData.SuperCategory.class));
		fragment.setArguments(bundle);
		return fragment;
	}

	public SuperCategoriesData.SuperCategory getSuperCategory() {
		return superCategory;
	}

	/**
	 * The category of the page shown, null before the categories are there.
	 */
	public Category getSubCategory() {
		if (categories == null || categories.isEmpty() || viewPager == null) {
			return null;
		}
		return categories.get(viewPager.getCurrentItem());
	}
}
