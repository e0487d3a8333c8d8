/*
 * Page-change listener type for an indicator bound to a ViewPager.
 */
package com.youzan.mobile.zaninput;

import android.support.v4.view.ViewPager;

interface PageIndicator extends ViewPager.OnPageChangeListener {
}
