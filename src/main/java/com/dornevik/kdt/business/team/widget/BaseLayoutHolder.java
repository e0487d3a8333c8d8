package com.dornevik.kdt.business.team.widget;

import android.view.View;

/**
 * 定制化layout管理类,便于复用layout
 */
public abstract class BaseLayoutHolder {
    /**
     * Lets subclasses run their view lookups once, even when bindViews is called again.
     */
    private boolean bound;

    /**
     * 控制bindViews中的findViewById是否只执行一次
     *
     * @return true-已经findViewById,不必再执行bindViews()中的findViewById
     */
    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    /**
     * Finds this holder's views in rootView (once, see {@link #isBound()}) and fills them.
     */
    public abstract void bindViews(View rootView);
}
