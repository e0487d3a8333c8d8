/*
 * Share-sheet entry with the QR-code icon that prefers a handler registered on ShareAction and
 * otherwise routes the model.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class CreateQrcodeWantItem extends WscHunterWantItem {

    public CreateQrcodeWantItem(@NonNull String createQrcode) {
        super(createQrcode, R.drawable.ic_qrcode);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // A registered handler takes over completely; routeShareModel runs only when getHandler()
        // returns null, and both paths receive the untouched model.
        if (ShareAction.getInstance().getHandler() != null) {
            ShareAction.getInstance().getHandler().handleShare(context, model);
        } else {
            ShareAction.getInstance().routeShareModel(context, model);
        }
    }
}
