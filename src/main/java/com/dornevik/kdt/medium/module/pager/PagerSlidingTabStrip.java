/*
 * Draws a horizontally scrolling row of text tabs, one per page of a ViewPager's adapter, and
 * keeps the row in step with that pager. setViewPager must be called after the pager has its
 * adapter. It hooks a page listener that records the current position and scroll offset, then
 * builds the tabs. Tapping a tab moves the pager. The pager's page events then restyle the tabs,
 * scroll the chosen one toward the centre and redraw the sliding indicator in onDraw, and are then
 * forwarded to the delegate listener.
 */
package com.dornevik.kdt.medium.module.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 * Scrollable row of tabs bound to a ViewPager: one tab per page title, spread over the width when
 * they fit. A tap selects the page (and is reported to the tab click listener); the selected tab
 * takes the selected colour, gets an indicator line under it (unless disabled) and is scrolled into
 * view. Page changes are passed on to the page change listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Told when the user taps a tab. */
    public interface OnTabClickListener {
        void onTabClick();
    }

    /**
     * The only child of the scroll view; it holds the tab TextViews in page order, so a child's
     * index equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener tabClickListener;
    private int textSize;
    private int textColor = Color.parseColor("#666666");
    private int selectedTextColor = Color.parseColor("#EE0A24");
    private int indicatorHeight;
    private boolean drawTabIndicator = true;
    /**
     * The page the indicator starts from and the tab coloured as selected. Together with
     * currentPositionOffset (from 0 up to just under 1) it places the indicator between this tab
     * and the next.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab row stretch to the strip's full width when the tabs are narrower than it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed so that onDraw runs and the indicator is painted.
        setWillNotDraw(false);
        // 14sp converted to pixels, e.g. 28 px at a scaled density of 2; it is kept in pixels
        // because updateTabStyles applies it with COMPLEX_UNIT_PX.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        // 2dp in pixels, e.g. 4 px at density 2; this is the thickness of the indicator bar.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // An adapter is required because notifyDataSetChanged reads its page count and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset is the fraction
                // scrolled toward the next page; storing both lets onDraw slide the indicator
                // while the user drags.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Resets the offset so the indicator snaps fully under the selected tab.
                currentPositionOffset = 0f;
                updateTabStyles();
                scrollToTab(position);
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Set before the tabs are built so the pager's current page gets the selected colour
        // straight away.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter; call it again after the adapter's pages or titles
        // change.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab, which keeps tab positions aligned with pages.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled strip ignores taps entirely: it neither notifies the listener nor
                    // moves the pager.
                    if (!isEnabled()) {
                        return;
                    }
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick();
                    }
                    // Only moves the pager; the restyling, scrolling and redraw follow from the
                    // pager's onPageSelected callback.
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row, e.g. four tabs in a
            // 400 px row get 100 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Only text size and colour are set here; the tab at currentPosition gets
            // selectedTextColor and the others get textColor.
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip. For example, a 100 px tab at left 500 in a 400 px
            // strip gives 500 - 150 = 350; tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No indicator is drawn when it is turned off, in the layout editor, or before any tab
        // exists.
        if (!drawTabIndicator || isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            // Linear blend toward the next tab. With offset 0.25, a current tab spanning 0 to 100
            // and a next tab spanning 100 to 200, left becomes 25 and right becomes 125.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(selectedTextColor);
        int height = getHeight();
        // A bar indicatorHeight pixels tall along the bottom edge, in the selected text colour.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // This listener receives every pager event after the strip has handled it.
        this.delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /** Whether the line under the selected tab is drawn. */
    public void setDrawTabIndicatorEnable(boolean enable) {
        this.drawTabIndicator = enable;
        invalidate();
    }

    /** Text size of the tabs, in pixels. */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        // Restyles the existing tabs at once; tabs built later also read this field through
        // updateTabStyles.
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
        // Redraws because the indicator uses the selected colour too.
        invalidate();
    }
}
