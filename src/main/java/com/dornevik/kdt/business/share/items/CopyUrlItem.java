/*
 * Lets the library's copy-link item be driven through ShareAction with a ZanShareModel.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;

/**
 * Copies the link.
 */
public class CopyUrlItem extends com.youzan.mobile.share.type.CopyUrlItem implements ShareAction {

    public CopyUrlItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        // Converts with ShareAction.toShareModel and calls the share overload that takes the
        // converted model.
        share(activity, ShareAction.toShareModel(model));
    }
}
