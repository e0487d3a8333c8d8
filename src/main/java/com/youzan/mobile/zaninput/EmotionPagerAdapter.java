/*
 * Feeds the manager's cached page views, with all groups end to end, to the ViewPager.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class EmotionPagerAdapter extends PagerAdapter {

    @NonNull
    private final EmotionManager emotionManager;

    EmotionPagerAdapter(@NonNull Context context, @NonNull EmotionManager emotionManager) {
        this.emotionManager = emotionManager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return emotionManager.getEmotionPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = emotionManager.getPageView(container, position);
        // Cached views are reused, so a view still attached elsewhere is detached first; adding a
        // view that already has a parent throws.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as gone makes notifyDataSetChanged rebuild all pages from the
        // manager's current views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views themselves.
        return view == object;
    }
}
