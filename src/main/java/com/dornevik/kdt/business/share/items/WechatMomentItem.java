/*
 * Makes the library's WeChat Moments target a ShareAction; share converts the model with
 * toShareModel, and the library model type selects the inherited overload rather than recursing.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.type.ShareToWeChatMomentsItem;

/**
 * Shares the link to WeChat Moments.
 */
public class WechatMomentItem extends ShareToWeChatMomentsItem implements ShareAction {

    public WechatMomentItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        share(activity, ShareAction.toShareModel(model));
    }
}
