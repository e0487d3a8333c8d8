/*
 * Share-sheet entry with the dynamic icon whose share method has an empty body, so a tap reaches
 * no share action in this class.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;

public class ShareDynamicWantItem extends WscHunterWantItem {

    public ShareDynamicWantItem(String shareDynamic) {
        super(shareDynamic, R.drawable.logo_dynamic);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {

    }
}
