/*
 * Makes the library's SMS target a ShareAction; share converts the model with toShareModel, and
 * the library model type selects the inherited overload, not itself.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.type.SendSMSItem;

/**
 * Sends the content and link by SMS.
 */
public class SmsItem extends SendSMSItem implements ShareAction {

    public SmsItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        share(activity, ShareAction.toShareModel(model));
    }
}
