/*
 * Lets the library's ShareToQZoneItem be driven through ShareAction with a ZanShareModel.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.type.ShareToQZoneItem;

/**
 * Shares the link to Qzone.
 */
public class QzoneItem extends ShareToQZoneItem implements ShareAction {

    public QzoneItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        // Converts with ShareAction.toShareModel and calls the share overload that takes the
        // converted model.
        share(activity, ShareAction.toShareModel(model));
    }
}
