/*
 * Share-sheet entry that tags the detail URL with the qzone share source and shares the web page
 * to QZone, reporting the outcome through a QZoneShareToastCallback.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToQZoneWantItem extends WscHunterWantItem {

    public ShareToQZoneWantItem(@NonNull String shareToZone) {
        super(shareToZone, R.drawable.ic_qz);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // This overwrites detailUrl on the caller's model, so the model keeps the tagged URL
        // afterwards; unlike the WeChat entries, no short URL is requested.
        model.common.detailUrl = UrlUtil.appendShareParam(model.common.detailUrl, "qzone");
        ShareAction.getInstance().shareWebPageToQzone(context, model, new QZoneShareToastCallback(this, context));
    }
}
