package com.dornevik.kdt.core.utils;

import android.view.View;

/**
 * Child-view lookups cached on an adapter row, under the older goods lists' names; the cache is
 * {@link ViewHolderUtils}'s.
 */
public class ViewHolderUtil {

    public static <T extends View> T get(View view, int viewId) {
        return ViewHolderUtils.getCachedView(view, viewId);
    }

    public static <T extends View> T findView(View view, int viewId) {
        return ViewHolderUtils.getCachedView(view, viewId);
    }
}
