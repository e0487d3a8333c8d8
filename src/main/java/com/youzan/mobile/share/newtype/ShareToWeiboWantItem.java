/*
 * Share-sheet entry that tags the detail URL with the weibo share source and shortens it. It then
 * puts the short URL into both the link and the text and shares the page to Weibo.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToWeiboWantItem extends WscHunterWantItem {
    public ShareToWeiboWantItem(@NonNull String shareToWeibo) {
        super(shareToWeibo, R.drawable.ic_weibo);
    }

    @Override
    public void share(Activity context, final ZanShareModel model) {
        UrlUtil.requestShortUrl(context, UrlUtil.appendShareParam(model.common.detailUrl, "weibo"), new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String url) {
                model.common.detailUrl = url;
                // The short URL is appended to the content as well as stored in detailUrl: content
                // Hi with URL u becomes "Hi u", and a null content becomes "null u".
                model.common.content = model.common.content + " " + url;
                ShareAction.getInstance().shareWebPageToWeibo(context, model);
            }
        });
    }
}
