/*
 * setViewPager must be given a pager that already has its adapter. The strip then listens to both,
 * rebuilding all tabs when the adapter's data changes and moving the selection when a page is
 * selected, whether by a swipe or by a tap on a tab.
 */
package com.mimevo.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager, one per page, that scrolls sideways: the tab of the page shown
 * is selected, and a tap on a tab shows its page. A pager adapter that is a CustomTabProvider
 * gives each tab's view; otherwise a tab is its page title. The tabs follow the adapter's data.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * A pager adapter that draws its own tabs.
	 */
	public interface CustomTabProvider {
		View getTabView(int position);
	}

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private PagerAdapter adapter;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
	}

	public void setViewPager(ViewPager pager) {
		// Detaches from the previous pager and adapter first, so a second call leaves no stale
		// listener rebuilding or selecting tabs.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageChangeListener);
		}
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.pager = pager;
		adapter = pager.getAdapter();
		if (adapter == null) {
			// By now the old listeners are removed and the pager field already holds the new
			// pager.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		adapter.registerDataSetObserver(dataSetObserver);
		pager.addOnPageChangeListener(pageChangeListener);
		notifyDataSetChanged();
	}

	/**
	 * Draws the tabs again from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		// Clears the tabs before the null check, so without a pager the strip is left empty.
		tabsContainer.removeAllViews();
		if (pager == null || adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof CustomTabProvider) {
				tab = ((CustomTabProvider) adapter).getTabView(i);
			} else {
				TextView textView = new TextView(getContext());
				textView.setText(adapter.getPageTitle(i));
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine();
				int padding = (int) (12 * getResources().getDisplayMetrics().density);
				textView.setPadding(padding, 0, padding, 0);
				tab = textView;
			}
			final int position = i;
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only moves the pager; the resulting onPageSelected call does the selecting
					// and scrolling.
					pager.setCurrentItem(position);
				}
			});
			// Layout params that a custom tab already has are kept; other tabs get full height and
			// their own width.
			if (tab.getLayoutParams() == null) {
				tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			tabsContainer.addView(tab);
		}
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
		// A position with no tab gives null, and then nothing scrolls.
		final View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Posted so the scroll runs after layout, when the tab's left edge and width are
			// known. It centres the tab: with a strip 400 wide and a tab at 600 that is 100 wide,
			// it scrolls to 450.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}
}
