/*
 * Lets the share library's send-to-customer target act as a ShareAction, converting this package's
 * model with toShareModel and passing it to the inherited share overload.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;

/**
 * Sends the card to customers.
 */
public class SendCustomerItem extends com.youzan.mobile.share.type.SendCustomerItem implements ShareAction {

    public SendCustomerItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        share(activity, ShareAction.toShareModel(model));
    }
}
