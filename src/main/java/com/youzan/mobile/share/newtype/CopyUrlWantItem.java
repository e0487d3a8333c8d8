/*
 * Share-sheet entry that copies a shortened link. It tags the detail URL with the copy_url share
 * source, asks UrlUtil for a short form and, once the callback fires, copies that URL as text.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class CopyUrlWantItem extends WscHunterWantItem {

    public CopyUrlWantItem(@NonNull String copyUrl) {
        super(copyUrl, R.drawable.ic_copy);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // The copy happens only inside the callback, so nothing is copied until requestShortUrl
        // delivers a URL.
        UrlUtil.requestShortUrl(context, UrlUtil.appendShareParam(model.common.detailUrl, "copy_url"), new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String url) {
                ShareAction.getInstance().copyText(context, url);
            }
        });
    }
}
