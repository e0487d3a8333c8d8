/*
 * The strip keeps one TextView per pager page in a horizontal LinearLayout inside the scroll view.
 * setViewPager must run first: it stores the pager, listens for page changes and builds the tabs
 * through notifyDataSetChanged. A tab tap calls setCurrentItem, and the page-change callback then
 * updates currentPosition, recolours the tabs and scrolls the new tab toward the middle. The
 * setters for size and colours restyle only the tabs that already exist; the settings are kept and
 * also used for tabs built later.
 */
package com.dornevik.kdt.business.headline.ui.pager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of headline section tabs bound to a ViewPager: one tab per page title, a tap
 * selects the page, the selected tab takes the selected colour and is scrolled into view.
 */
public class PagerSlidingTabStripHeadLineSection extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Stored in pixels (14 sp converted in the constructor), which is why updateTabStyles applies
     * it with COMPLEX_UNIT_PX.
     */
    private int textSize;
    private int textColor = Color.parseColor("#646566");
    private int selectedTextColor = Color.parseColor("#155BD4");
    /**
     * Index of the selected page; only the tab at this index gets selectedTextColor.
     */
    private int currentPosition;

    public PagerSlidingTabStripHeadLineSection(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripHeadLineSection(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripHeadLineSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to at least the strip's width, so a few short tabs still fill the
        // row.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /**
     * The pager must already have an adapter, or this throws IllegalStateException. Each call adds
     * another page-change listener to the pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                scrollToTab(position);
            }
        });
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter's page count and titles, so call it again after the page
     * list changes. It reads pager, so setViewPager must have been called first.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as an empty tab rather than failing.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only selects the page. The colours and scrolling follow from the
                    // onPageSelected callback set up in setViewPager.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so that the tab sits in the middle of the strip, clamped at 0 for the first
            // tabs. Example: a tab at left 400 px, 100 px wide, in a strip 300 px wide, scrolls to
            // 400 - (300 - 100) / 2 = 300.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    /** Text size of the tabs, in pixels. */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }
}
