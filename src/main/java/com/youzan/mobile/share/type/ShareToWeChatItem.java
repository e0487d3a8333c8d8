/*
 * Share-sheet entry that tags the detail URL with the wechat share parameter, waits for
 * UrlUtil.requestShortUrl, then shares the page to a WeChat chat through ShareAction.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToWeChatItem extends WscHunterItem {

    public ShareToWeChatItem(@NonNull String title) {
        super(title, R.drawable.logo_wechat);
    }

    @Override
    public void share(final Activity activity, final ZanShareModel model) {
        final String shareUrl = UrlUtil.appendShareParam(model.common.detailUrl, "wechat");
        UrlUtil.requestShortUrl(activity, shareUrl, new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String detailUrl) {
                // The model changes only once the URL comes back, because shareWebPageToWxSession
                // takes the model and reads the link from model.common.detailUrl.
                model.common.detailUrl = detailUrl;
                ShareAction.getInstance().shareWebPageToWxSession(activity, model);
            }
        });
    }
}
