/*
 * Share-sheet entry that tags the model's detail URL with the qzone share parameter and shares the
 * page to QZone through ShareAction. A ShareToQZoneItem$1 callback reports the outcome.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.share.util.UrlUtil;

public class ShareToQZoneItem extends WscHunterItem {

    public ShareToQZoneItem(@NonNull String title) {
        super(title, R.drawable.logo_qzone);
    }

    @Override
    public void share(final Activity activity, final ZanShareModel model) {
        // The tagged URL is written back into the caller's model and no short-URL request is made;
        // calling share again on the same model tags the URL again.
        model.common.detailUrl = UrlUtil.appendShareParam(model.common.detailUrl, "qzone");
        ShareAction.getInstance().shareWebPageToQzone(activity, model, new ShareToQZoneItem$1(this, activity));
    }
}
