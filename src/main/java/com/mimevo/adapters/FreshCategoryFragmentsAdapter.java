/*
 * Feeds a tabbed pager with one FreshCategoryItemsFragment page per category and supplies custom
 * tab views for PagerSlidingTabStrip. setCategories sets the page count and titles. Because
 * getItemPosition always returns POSITION_NONE, each refresh discards and recreates every page.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mimevo.fragments.FreshCategoryItemsFragment;
import com.mimevo.retrofit.model.Category;
import com.mimevo.widgets.PagerSlidingTabStrip;

import java.util.List;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.momo.customer.R;

public class FreshCategoryFragmentsAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private List<Category> categories;
    private Context context;

    private LayoutInflater inflater;

    public FreshCategoryFragmentsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is created from its index alone; the Category object is not passed in.
        return FreshCategoryItemsFragment.newInstance(position, 0);
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategoryName();
    }

    @Override
    public View getTabView(int position) {
        View view = inflater.inflate(R.layout.tab_item_fresh_category, null);
        TextView textView = (TextView)view.findViewById(R.id.textView);
        textView.setTypeface(Fonts.secondaryTypeface(context));
        textView.setText(categories.get(position).getCategoryName());
        // Each tab gets a fixed width of 150 before ASSL scales the view to the screen.
        view.setLayoutParams(new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.MATCH_PARENT));
        ASSL.scaleView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every current page on notifyDataSetChanged, so a new
        // category list never leaves stale pages behind.
        return POSITION_NONE;
    }
}
