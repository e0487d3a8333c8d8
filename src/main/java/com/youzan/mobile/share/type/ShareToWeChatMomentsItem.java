/*
 * Share-sheet entry for WeChat Moments that tags the detail URL with wechat_moment and waits for
 * UrlUtil.requestShortUrl. It then takes one of two paths: a routed multi-goods page for
 * multi-image models, or a plain timeline web-page share.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.ShareUriConfig;
import com.youzan.mobile.share.util.UrlUtil;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class ShareToWeChatMomentsItem extends WscHunterItem {


    public ShareToWeChatMomentsItem(@NonNull String title) {
        super(title, R.drawable.logo_wechatmoments);
    }

    @Override
    public void share(final Activity activity, final ZanShareModel model) {
        final String shareUrl = UrlUtil.appendShareParam(model.common.detailUrl, "wechat_moment");
        UrlUtil.requestShortUrl(activity, shareUrl, new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String detailUrl) {
                // Set before the branch, so both the JSON handed to the router and the timeline
                // share carry the returned URL.
                model.common.detailUrl = detailUrl;
                if (model.common.multiImage) {
                    // If WeChat is missing, nothing more happens here and the activity stays open.
                    if (!ShareAction.checkWxInstalled(activity)) {
                        return;
                    }
                    // The whole model goes to the multi-goods page as JSON under the share_model
                    // extra, so that page gets the updated detailUrl too.
                    ZanURLRouter.from(activity).setAction(Intent.ACTION_VIEW).
                            setUri(ShareUriConfig.multiGoodsUri).
                            putExtra("share_model", new Gson().toJson(model)).
                            go();
                    // Only the multi-image path finishes the activity, right after the router is
                    // launched; the timeline path leaves it open.
                    activity.finish();
                } else {
                    ShareAction.getInstance().shareWebPageToWxTimeline(activity, model);
                }
            }
        });
    }
}
