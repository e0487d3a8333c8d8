/*
 * Makes the library's WeChat chat target a ShareAction; share converts the model with
 * toShareModel, and the library model type selects the inherited overload, not itself.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.type.ShareToWeChatItem;

/**
 * Shares the link to a WeChat chat.
 */
public class WechatItem extends ShareToWeChatItem implements ShareAction {

    public WechatItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        share(activity, ShareAction.toShareModel(model));
    }
}
