/*
 * Share-sheet entry that tags the detail URL with the qq share source and shares the web page to
 * QQ, reporting the outcome through a QQShareToastCallback.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToQQWantItem extends WscHunterWantItem {

    public ShareToQQWantItem(String shareToQq) {
        super(shareToQq, R.drawable.ic_qq_v1);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // This overwrites detailUrl on the caller's model, so the model keeps the tagged URL after
        // the call; no short URL is requested.
        model.common.detailUrl = UrlUtil.appendShareParam(model.common.detailUrl, "qq");
        ShareAction.getInstance().shareWebPageToQq(context, model, new QQShareToastCallback(this, context));
    }
}
