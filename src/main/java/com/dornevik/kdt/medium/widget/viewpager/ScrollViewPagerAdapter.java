/*
 * A pager adapter that presents a fixed list of image views as an endless carousel. It reports
 * Integer.MAX_VALUE pages and maps each position to that position modulo the list size, so the
 * same view objects are reused.
 */
package com.dornevik.kdt.medium.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class ScrollViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageViews;

    public ScrollViewPagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    /**
     * Nothing is removed here, so views stay attached to the pager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        // Adding a view that is already attached throws; the exception is swallowed, and the
        // existing view is still returned below.
        try {
            ((ViewPager) view).addView(imageViews.get(position % imageViews.size()), 0);
        } catch (Exception ex) {
        }
        // For example, with 3 images, position 10 maps to index 1.
        return imageViews.get(position % imageViews.size());
    }
}
