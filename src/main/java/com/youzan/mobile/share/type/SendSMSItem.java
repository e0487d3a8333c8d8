/*
 * Share-sheet entry that tags the detail URL with the sms share parameter, asks
 * UrlUtil.requestShortUrl for the final URL, then opens an SMS share through ShareAction.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class SendSMSItem extends WscHunterItem {

    public SendSMSItem(String title) {
        super(title, R.drawable.logo_msg);
    }

    @Override
    public void share(final Activity activity, final ZanShareModel model) {
        final String shareUrl = UrlUtil.appendShareParam(model.common.detailUrl, "sms");
        UrlUtil.requestShortUrl(activity, shareUrl, new UrlUtil.UrlCallback() {
            @Override
            public void onRequested(String detailUrl) {
                // The message body is the share content, one space, then the returned URL; a null
                // content appears as the text "null" through Java string concatenation.
                ShareAction.getInstance().shareSms(activity, model.common.content + " " + detailUrl);
            }
        });
    }
}
