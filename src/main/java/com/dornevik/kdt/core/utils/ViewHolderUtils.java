package com.dornevik.kdt.core.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * View控件复用工具类
 */
public class ViewHolderUtils {

    /**
     * View控件复用方法
     *
     * @param view   view
     * @param viewId viewId
     */
    @SuppressWarnings("unchecked") // the tag holds a SparseArray of cached child views
    public static <T extends View> T getCachedView(View view, int viewId) {
        // The tag must be null or a SparseArray owned by this helper. Any other tag object makes
        // this cast throw ClassCastException.
        SparseArray<View> rawViews = (SparseArray<View>) view.getTag();

        SparseArray<View> views = null;

        if (rawViews == null) {
            views = new SparseArray<>();
            view.setTag(views);
        } else {
            views = rawViews;
        }

        // A lookup that found nothing stores null, and get returns null again next time, so a
        // missing id is searched for on every call.
        View childView = views.get(viewId);
        if (childView == null) {
            childView = view.findViewById(viewId);
            views.put(viewId, childView);
        }

        return (T) childView;
    }
}
