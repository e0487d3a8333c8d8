/*
 * Lets the library's CreateQrcodeItem be driven through ShareAction with a ZanShareModel.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.type.CreateQrcodeItem;

/**
 * Opens the QR code page of the link.
 */
public class QrcodeItem extends CreateQrcodeItem implements ShareAction {

    public QrcodeItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        // Converts with ShareAction.toShareModel and calls the share overload that takes the
        // converted model.
        share(activity, ShareAction.toShareModel(model));
    }
}
