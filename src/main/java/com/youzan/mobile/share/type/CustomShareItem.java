/*
 * Base for caller-defined share entries: it accepts any title and icon resource id, and share does
 * nothing until a subclass overrides it.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;

import com.youzan.mobile.share.model.ZanShareModel;

/**
 * 支持自定义分享
 *
 * 具体自定义分享
 * 请实现子类
 */
public class CustomShareItem extends WscHunterItem {

    public CustomShareItem(String title, int icon) {
        super(title, icon);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {

    }
}
