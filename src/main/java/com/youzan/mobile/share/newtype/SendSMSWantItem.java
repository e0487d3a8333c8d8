/*
 * Share-sheet entry that tags the detail URL with the sms share source, shortens it through
 * UrlUtil and opens an SMS with the content and the short link.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class SendSMSWantItem extends WscHunterWantItem {

    public SendSMSWantItem(String sendMsg) {
        super(sendMsg, R.drawable.logo_msg);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        UrlUtil.requestShortUrl(context, UrlUtil.appendShareParam(model.common.detailUrl, "sms"), new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String url) {
                // The body is the content, one space, then the short URL: content ab with short
                // URL u gives "ab u".
                ShareAction.getInstance().shareSms(context, model.common.content + " " + url);
            }
        });
    }
}
