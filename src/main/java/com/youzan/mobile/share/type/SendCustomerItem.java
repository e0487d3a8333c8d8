/*
 * Share-sheet entry with the send-to-fans icon; choosing it passes the model unchanged to
 * ShareAction.routeFansShare with no URL handling.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class SendCustomerItem extends WscHunterItem {
    public SendCustomerItem(@NonNull String title) {
        super(title, R.drawable.logo_send_to_fans);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        /// 发送给粉丝
        ShareAction.getInstance().routeFansShare(activity, model);
    }
}
