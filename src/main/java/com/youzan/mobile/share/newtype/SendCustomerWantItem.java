/*
 * Share-sheet entry with the customer icon that forwards the share model unchanged to
 * ShareAction.routeFansShare.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class SendCustomerWantItem extends WscHunterWantItem {

    public SendCustomerWantItem(@NonNull String sendCustomer) {
        super(sendCustomer, R.drawable.ic_kehu);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // No URL is tagged or shortened before routing.
        ShareAction.getInstance().routeFansShare(context, model);
    }
}
