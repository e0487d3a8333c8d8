/*
 * Share-sheet entry that tags the model's detail URL with the qq share parameter and shares the
 * page to QQ through ShareAction. A ShareToQQItem$1 callback reports the outcome.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToQQItem extends WscHunterItem {

    public ShareToQQItem(String title) {
        super(title, R.drawable.logo_qq);
    }

    @Override
    public void share(final Activity activity, final ZanShareModel model) {
        // The tagged URL is written back into the caller's model and no short-URL request is made;
        // calling share again on the same model tags the URL again.
        model.common.detailUrl = UrlUtil.appendShareParam(model.common.detailUrl, "qq");
        ShareAction.getInstance().shareWebPageToQq(activity, model, new ShareToQQItem$1(this, activity));
    }
}
