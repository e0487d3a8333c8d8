/*
 * Share-sheet entry for WeChat Moments. It tags the detail URL with wechat_moment, shortens it and
 * stores the short URL back into the model. It then either opens the multi-goods page or shares a
 * single web page to the timeline, depending on multiImage.
 */
package com.youzan.mobile.share.newtype;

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

public class ShareToWeChatMomentsWantItem extends WscHunterWantItem {
    public ShareToWeChatMomentsWantItem(@NonNull String shareToWeChatMoment) {
        super(shareToWeChatMoment, R.drawable.ic_pyq_v1);
    }

    @Override
    public void share(Activity context, final ZanShareModel model) {
        UrlUtil.requestShortUrl(context, UrlUtil.appendShareParam(model.common.detailUrl, "wechat_moment"), new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String url) {
                // The short URL replaces detailUrl before either branch, so both the serialized
                // model and the timeline share carry it.
                model.common.detailUrl = url;
                if (model.common.multiImage) {
                    // If WeChat is not installed the callback returns early: nothing is shared and
                    // the activity stays open.
                    if (!ShareAction.checkWxInstalled(context)) {
                        return;
                    }
                    // The whole model goes to the multi-goods page as JSON in the share_model
                    // extra, so the receiving screen must parse that shape.
                    ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                            .withUri(ShareUriConfig.multiGoodsUri)
                            .withExtra("share_model", new Gson().toJson(model))
                            .navigate();
                    // The activity is finished only after navigate() is called, so the multi-image
                    // path closes it while the single-page path leaves it open.
                    context.finish();
                } else {
                    ShareAction.getInstance().shareWebPageToWxTimeline(context, model);
                }
            }
        });
    }
}
