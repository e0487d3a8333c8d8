/*
 * Lets the library's ShareToQQItem be driven through ShareAction with a ZanShareModel.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.type.ShareToQQItem;

/**
 * Shares the link to a QQ chat.
 */
public class QqItem extends ShareToQQItem implements ShareAction {

    public QqItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        // Converts with ShareAction.toShareModel and calls the share overload that takes the
        // converted model.
        share(activity, ShareAction.toShareModel(model));
    }
}
