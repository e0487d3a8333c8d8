/*
 * Gives a paging carousel a horizontal squeeze. For each page, the transformer measures how far
 * the page's center sits from the visible center of its parent pager and narrows the page in
 * proportion, while its height stays at full scale.
 */
package com.dornevik.kdt.business.headline.ui.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class WSCTransformer implements ViewPager.PageTransformer {

    /**
     * Cached from the first page seen and reused for every later call, so all pages are measured
     * against that one pager.
     */
    private ViewPager pager;

    @Override
    public void transformPage(@NonNull View page, float position) {

        if (pager == null) {
            pager = (ViewPager) page.getParent();
        }

        int sign;
        if (position < 0) {
            sign = -1;
        } else if (position == 0) {
            sign = 0;
        } else {
            sign = 1;
        }

        int left = page.getLeft();
        int scrollX = pager.getScrollX();
        int pageWidth = page.getMeasuredWidth();
        int pagerOffset = pager.getMeasuredWidth();

        // Shrink the page horizontally the further its center is from the pager's center
        float scale = 1 - Math.abs((left
                - scrollX
                + pageWidth / 2
                - pagerOffset / 2
        ) * 0.05f / pager.getMeasuredWidth());


        // For a 1000px pager with a page centered 400px off center, scale is 1 - 400 * 0.05 / 1000
        // = 0.98. The guard leaves the page untouched once the distance reaches twenty pager
        // widths, where scale would drop to zero or below.
        if (scale > 0) {
            page.setScaleX(scale);
            page.setScaleY(1);
        }
    }
}
