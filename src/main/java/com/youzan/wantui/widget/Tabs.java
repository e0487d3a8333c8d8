/*
 * Tab views sit in an inner LinearLayout strip inside a HorizontalScrollView, and the selection is
 * a single index into the tab list. Every selection, whether from a tap, Tab.select, addTab or a
 * page change, goes through selectTab. selectTab recolours the titles, scrolls the chosen tab
 * toward the centre, notifies listeners and moves an attached ViewPager. The scroll view paints
 * the underline itself after its children. relayoutTabs switches between equal-weight and
 * wrap-content tab widths whenever the tab count, the threshold or the more view changes.
 */
package com.youzan.wantui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs with an underline under the selected one. Tabs share the width evenly until
 * there are more than {@link #setTooManyTab} of them; then the row scrolls and the optional "more"
 * view is shown at its end. It can follow a ViewPager ({@link #setupWithViewPager}).
 */
public class Tabs extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its title, a tag for the caller, and its place in the row. */
    public static class Tab {
        private final Tabs parent;
        private CharSequence text;
        private Object tag;
        /**
         * The view is created with the tab, but addTab sets its padding, text size and click
         * handling and places it in the strip.
         */
        final TextView view;

        Tab(Tabs parent, CharSequence text) {
            this.parent = parent;
            this.text = text;
            this.view = new TextView(parent.getContext());
        }

        @Nullable
        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            view.setText(text);
            return this;
        }

        @Nullable
        public Object getTag() {
            return tag;
        }

        public Tab setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public int getPosition() {
            // The position is found by searching the parent's list on each call, so it is -1 once
            // the tabs have been cleared.
            return parent.tabs.indexOf(this);
        }

        public boolean isSelected() {
            return parent.selectedTabPosition == getPosition();
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    /**
     * The list order matches the strip's child views, and the list index is the tab position used
     * everywhere.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final HorizontalScrollView scrollView;
    private final LinearLayout strip;
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of -1 means no tab is selected, as when the row is empty.
     */
    private int selectedTabPosition = -1;
    private boolean underlineVisible = true;
    /**
     * With the maximum as default, tabs share the width unless setTooManyTab lowers the threshold.
     */
    private int tooManyTab = Integer.MAX_VALUE;
    private View moreTabView;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedColor = 0xFF155BD4;
    private int normalColor = 0xFF323233;

    public Tabs(Context context) {
        this(context, null);
    }

    public Tabs(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tabs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        scrollView = new HorizontalScrollView(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawUnderline(canvas);
            }
        };
        scrollView.setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the strip take the full width when the tabs fit, which the equal
        // weights need.
        scrollView.setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(HORIZONTAL);
        scrollView.addView(strip, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 gives the scroll view all the width left after the more view,
        // at a fixed 44 dp height.
        addView(scrollView, new LayoutParams(0, dp(44), 1f));
        underlinePaint.setColor(selectedColor);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ tabs

    public Tab newTab() {
        return new Tab(this, null);
    }

    public void addTab(Tab tab) {
        final Tab t = tab;
        t.view.setText(t.text);
        t.view.setGravity(Gravity.CENTER);
        t.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        t.view.setPadding(dp(12), 0, dp(12), 0);
        // A tap routes through selectTab, so tapping the selected tab fires onTabReselected.
        t.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(t);
            }
        });
        tabs.add(t);
        strip.addView(t.view);
        // Relayout runs before selection so the threshold check counts the new tab.
        relayoutTabs();
        // The first tab added to an empty row becomes selected, with listeners notified. Later
        // tabs only get the normal colour.
        if (selectedTabPosition < 0) {
            selectTab(t);
        } else {
            refreshColors();
        }
    }

    public Tab addTab(CharSequence title) {
        Tab tab = newTab().setText(title);
        addTab(tab);
        return tab;
    }

    /** Adds a tab with the title; the first tab added becomes the selected one. */
    public Tab addTabWithTitleSelection(CharSequence title) {
        return addTab(title);
    }

    public void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        // No onTabUnselected is sent for the cleared tabs.
        selectedTabPosition = -1;
        relayoutTabs();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedTabPosition;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    void selectTab(Tab tab) {
        int position = tabs.indexOf(tab);
        // A tab from another row, or one already cleared, is ignored.
        if (position < 0) {
            return;
        }
        if (position == selectedTabPosition) {
            // Listeners are iterated over a copy, so a callback may add or remove listeners
            // without breaking the loop.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        // The old tab is looked up before the position changes, and it is null when nothing was
        // selected.
        Tab old = getTabAt(selectedTabPosition);
        selectedTabPosition = position;
        refreshColors();
        scrollToTab(position);
        if (old != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
        // This check stops a loop. Setting the pager fires onPageSelected, which finds the
        // position already selected and does nothing.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    private void refreshColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setTextColor(i == selectedTabPosition ? selectedColor : normalColor);
        }
        scrollView.invalidate();
    }

    private void scrollToTab(final int position) {
        final Tab tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posting waits for layout, so the tab's left and width are known. The tab is
                // centred: left 300, width 100 and scroll width 400 give x = 300 - 150 = 150, and
                // tabs near the start clamp to 0.
                int x = tab.view.getLeft() - (scrollView.getWidth() - tab.view.getWidth()) / 2;
                scrollView.smoothScrollTo(Math.max(0, x), 0);
            }
        });
    }

    private void relayoutTabs() {
        // Example: a threshold of 4 with 5 tabs gives tooMany, and the row switches to wrapped
        // widths and scrolling.
        boolean tooMany = tabs.size() > tooManyTab;
        for (Tab t : tabs) {
            // Either each tab wraps its text, letting the row grow wider than the view and scroll,
            // or all tabs split the width equally by weight.
            LinearLayout.LayoutParams lp = tooMany
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            t.view.setLayoutParams(lp);
        }
        if (moreTabView != null) {
            moreTabView.setVisibility(tooMany ? VISIBLE : GONE);
        }
    }

    private void drawUnderline(Canvas canvas) {
        Tab tab = getTabAt(selectedTabPosition);
        if (!underlineVisible || tab == null) {
            return;
        }
        int h = dp(2);
        // The line is 2 dp tall and 24 dp wide (or as wide as a narrower tab), centred under the
        // tab and resting on the bottom edge.
        int w = Math.min(dp(24), tab.view.getWidth());
        int cx = tab.view.getLeft() + tab.view.getWidth() / 2;
        int bottom = scrollView.getHeight();
        canvas.drawRect(cx - w / 2f, bottom - h, cx + w / 2f, bottom, underlinePaint);
    }

    // ------------------------------------------------------------------ options

    public void setUnderlineVisible(boolean visible) {
        underlineVisible = visible;
        scrollView.invalidate();
    }

    /** Above this many tabs, the row scrolls and the "more" view shows. */
    public void setTooManyTab(int count) {
        tooManyTab = count;
        relayoutTabs();
    }

    /** A view (e.g. a "more" button) shown after the tabs when there are too many of them. */
    public void setMoreTabView(@Nullable View view) {
        // The old view is taken out first, so only one more view sits after the scroll view.
        if (moreTabView != null) {
            removeView(moreTabView);
        }
        moreTabView = view;
        if (view != null) {
            // A view can have only one parent, so it is detached from any other layout first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Running relayout makes the new view start shown or hidden to match the current tab
        // count.
        relayoutTabs();
    }

    public void setOnMoreTabClickListener(@Nullable OnClickListener listener) {
        // This reaches only the more view set at the time of the call, so setMoreTabView must come
        // first.
        if (moreTabView != null) {
            moreTabView.setOnClickListener(listener);
        }
    }

    // ------------------------------------------------------------------ view pager

    /** Makes one tab per page (titled by the adapter) and keeps tab and page in step. */
    public void setupWithViewPager(@Nullable ViewPager pager) {
        // The old pager is unhooked before the tabs are rebuilt, so it stops driving this row.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = null;
        // Clearing the pager before adding tabs keeps the automatic first-tab selection in addTab
        // from moving the new pager.
        viewPager = null;
        removeAllTabs();
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A null page title becomes an empty string.
                addTab(title == null ? "" : title);
            }
        }
        viewPager = pager;
        // When the pager is on page 0, that tab is already selected by addTab, so listeners get
        // onTabReselected. Any other page unselects tab 0 and selects that page's tab.
        Tab current = getTabAt(pager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                // Pages already shown are skipped, which includes the page change caused by
                // selectTab's own setCurrentItem.
                if (tab != null && position != selectedTabPosition) {
                    selectTab(tab);
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
    }
}
