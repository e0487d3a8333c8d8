/*
 * Draws one dot per page of the emotion group that the pager's current item belongs to, and fills
 * the dot of that item's page within the group. setViewPager registers the view as the pager's
 * listener and computes its state at once. Each page selection then recomputes the counts through
 * the EmotionManager and redraws. The view hides itself when the group has fewer than two pages.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Dots under the emotion pager: one per page of the current emotion group, the current page
 * filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private EmotionManager emotionManager;
    private int pageCount;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setColor(0xFF969799);
        pagePaint.setColor(0xFFDCDEE0);
    }

    /**
     * The old pager's listener is removed first, so a replaced pager stops driving this view.
     */
    public void setViewPager(ViewPager pager, EmotionManager manager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        emotionManager = manager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            update(pager.getCurrentItem());
        }
    }

    private void update(int position) {
        if (emotionManager == null || emotionManager.emotionGroups.isEmpty()) {
            pageCount = 0;
            currentPage = 0;
        } else {
            // Clamped, so a group index past the end falls back to the last group.
            int group = Math.min(emotionManager.findGroupByItem(position), emotionManager.emotionGroups.size() - 1);
            pageCount = emotionManager.getEmotionPagesByGroup(group);
            currentPage = emotionManager.findRelativeIndexByItem(position);
        }
        // a group of one page needs no dots
        setVisibility(pageCount > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }
        // Dots have a 3dp radius and centers 12dp apart, centred as a row: with four pages the row
        // spans 36dp, so the centers sit 18dp and 6dp either side of the middle.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        float gap = radius * 4;
        float total = gap * (pageCount - 1);
        float startX = getWidth() / 2f - total / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    /**
     * Left empty: the dots change only when a page is selected, not while it is dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        update(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
