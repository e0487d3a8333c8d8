/*
 * Wraps a ViewPager in a frame and advances it on a timer. startAutoPlay sets the playing flag and
 * posts the next runnable with a 4-second delay. Each run moves one page forward and posts itself
 * again. stopAutoPlay or detaching from the window cancels the pending post.
 */
package com.youzan.mobile.zui.carousel.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner: a pager that, while auto play is on, moves to the next page every few seconds and
 * wraps round after the last one.
 */
public class CarouselPager extends FrameLayout {

    private static final long INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    /**
     * Read at the start of each run; once it is false, the chain of posts ends.
     */
    private boolean playing;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // With no adapter or fewer than two pages there is nothing to move to, so the chain
            // stops until startAutoPlay is called again.
            if (!playing || adapter == null || adapter.getCount() < 2) {
                return;
            }
            // The modulo wraps past the last page: with 3 pages, item 2 is followed by 0, and the
            // jump back to 0 is made without animation because item != 0 is false.
            int item = (viewPager.getCurrentItem() + 1) % adapter.getCount();
            viewPager.setCurrentItem(item, item != 0);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public CarouselPager(Context context) {
        this(context, null);
    }

    public CarouselPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void startAutoPlay() {
        // Cancels any pending run first, so repeated calls never leave two chains posting at the
        // same time.
        removeCallbacks(next);
        playing = true;
        postDelayed(next, INTERVAL_MS);
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
