/*
 * Share-sheet entry with the QR-code icon that lets a handler registered on ShareAction take over
 * the share, falling back to the plain route.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class CreateQrcodeItem extends WscHunterItem {


    public CreateQrcodeItem(@NonNull String title) {
        super(title, R.drawable.logo_qrcode);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        // With no handler, this item behaves like CreatePostersItem and calls routeShareModel;
        // with one, the model goes only to handleShare.
        if (ShareAction.getInstance().getHandler() != null) {
            ShareAction.getInstance().getHandler().handleShare(activity,model);
        } else {
            ShareAction.getInstance().routeShareModel(activity, model);
        }
    }
}
