/*
 * Shows a title with the logo_dynamic icon; share ignores both its arguments, so choosing this
 * entry has no effect.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;

/// 目前不处理
public class ShareDynamicItem extends WscHunterItem {

    public ShareDynamicItem(String title) {
        super(title, R.drawable.logo_dynamic);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {

    }
}
