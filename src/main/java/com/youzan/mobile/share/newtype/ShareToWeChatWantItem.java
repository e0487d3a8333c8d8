/*
 * Share-sheet entry that tags the detail URL with the wechat share source, shortens it, writes the
 * short URL into the model and shares the page to a WeChat session.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToWeChatWantItem extends WscHunterWantItem {
    public ShareToWeChatWantItem(@NonNull String shareToWechat) {
        super(shareToWechat, R.drawable.ic_wx_v1);
    }

    @Override
    public void share(Activity context, final ZanShareModel model) {
        UrlUtil.requestShortUrl(context, UrlUtil.appendShareParam(model.common.detailUrl, "wechat"), new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String url) {
                // The model is changed in place before the share call, because
                // shareWebPageToWxSession receives only the model, not the URL.
                model.common.detailUrl = url;
                ShareAction.getInstance().shareWebPageToWxSession(context, model);
            }
        });
    }
}
