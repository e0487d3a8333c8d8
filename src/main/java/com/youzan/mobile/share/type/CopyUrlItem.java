/*
 * Share-sheet entry that tags the product detail URL with the copy_url share parameter, passes it
 * through UrlUtil.requestShortUrl, and copies the resulting text through ShareAction.copyText.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class CopyUrlItem extends WscHunterItem {

    public CopyUrlItem(@NonNull String title) {
        super(title, R.drawable.logo_copy);
    }

    @Override
    public void share(final Activity activity, final ZanShareModel model) {
        final String shareUrl = UrlUtil.appendShareParam(model.common.detailUrl, "copy_url");
        UrlUtil.requestShortUrl(activity, shareUrl, new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String detailUrl) {
                // detailUrl is whatever requestShortUrl hands back; unlike the WeChat items, the
                // model's own detailUrl is left unchanged.
                ShareAction.getInstance().copyText(activity, detailUrl);
            }
        });
    }
}
