/*
 * Share-sheet entry whose label and icon both come from the caller, so any icon resource can be
 * used; its share method leaves the model untouched.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;

import com.youzan.mobile.share.model.ZanShareModel;

public class CustomShareWantItem extends WscHunterWantItem {

    public CustomShareWantItem(String title, int iconResource) {
        super(title, iconResource);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // Do nothing!
    }
}
