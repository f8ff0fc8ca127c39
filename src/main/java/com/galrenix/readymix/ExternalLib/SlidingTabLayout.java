/*
 * Builds a scrolling row of text tabs from a ViewPager's adapter and keeps tabs and pager in step
 * in both directions. A tab click sets the pager's current item. The pager's page-change listener
 * calls selectTab, which makes that tab selected and bold and sets the rest to normal. m_tabStrip,
 * the scroll view's single child, holds one TextView per page in page order.
 */
package com.galrenix.readymix.ExternalLib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs above a ViewPager: one tab per page title. Tapping a tab shows its page, and the
 * tab of the page shown is selected and bold.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private LinearLayout m_tabStrip;
    private ViewPager m_viewPager;
    private boolean m_distributeEvenly;

    private ViewPager.OnPageChangeListener m_pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the view's width when the tabs are narrower, which
        // the equal weights of setDistributeEvenly need in order to take effect.
        setFillViewport(true);
        m_tabStrip = new LinearLayout(context);
        addView(m_tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * With true the tabs share the width equally; set it before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        m_distributeEvenly = distributeEvenly;
    }

    /**
     * Builds the tabs from the pager's adapter. Calling it again rebuilds them.
     */
    public void setViewPager(ViewPager viewPager) {
        m_tabStrip.removeAllViews();
        // Detaching from the previous pager stops its page changes from moving the selection.
        if (m_viewPager != null) {
            m_viewPager.removeOnPageChangeListener(m_pageChangeListener);
        }
        m_viewPager = viewPager;
        m_viewPager.addOnPageChangeListener(m_pageChangeListener);

        PagerAdapter adapter = viewPager.getAdapter();
        // Converts 16dp to pixels for this screen; at density 2 it is 32.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams params;
            if (m_distributeEvenly) {
                // A width of 0 with weight 1 gives every tab an equal share of the strip.
                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // A final copy of the index for the click listener to capture.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_viewPager.setCurrentItem(position);
                }
            });
            m_tabStrip.addView(tab, params);
        }
        // Marks the current page's tab right away, since no page-change event fires for the page
        // already shown.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Every child is cast to TextView, which holds while the strip contains only tabs. A
        // position outside the range leaves every tab unselected.
        for (int i = 0; i < m_tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) m_tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
