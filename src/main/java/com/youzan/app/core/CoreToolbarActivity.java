/*
 * Activity base whose layout-id setContentView calls the subclass's initToolbar right after the
 * layout is set, ignoring the returned Toolbar.
 */
package com.youzan.app.core;

import android.support.v7.widget.Toolbar;

public abstract class CoreToolbarActivity extends CoreActivity{
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }
    /**
     * 初始化Toolbar
     */
    protected abstract Toolbar initToolbar();
}
