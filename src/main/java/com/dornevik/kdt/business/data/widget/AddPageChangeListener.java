/*
 * Callback contract for a pager's scroll, selection and scroll-state events, which
 * ViewPagerTriangleIndicator forwards from its linked content pager.
 */
package com.dornevik.kdt.business.data.widget;

public interface AddPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
