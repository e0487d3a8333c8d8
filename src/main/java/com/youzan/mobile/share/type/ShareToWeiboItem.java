/*
 * Share-sheet entry that tags the detail URL with weibo, waits for UrlUtil.requestShortUrl, puts
 * the returned URL into the model, and shares to Weibo through ShareAction.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToWeiboItem extends WscHunterItem {

    public ShareToWeiboItem(@NonNull String title) {
        super(title, R.drawable.logo_sinaweibo);
    }

    @Override
    public void share(final Activity activity, final ZanShareModel model) {
        final String shareUrl = UrlUtil.appendShareParam(model.common.detailUrl, "weibo");
        UrlUtil.requestShortUrl(activity, shareUrl, new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String detailUrl) {
                model.common.detailUrl = detailUrl;
                // The URL ends up in both detailUrl and the text: content "Nice shoes" with
                // returned URL u becomes "Nice shoes u". Calling share again on the same model
                // adds the URL again.
                model.common.content = model.common.content + " " + detailUrl;
                ShareAction.getInstance().shareWebPageToWeibo(activity, model);
            }
        });
    }
}
