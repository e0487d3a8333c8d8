/*
 * Makes the library's Weibo target a ShareAction; share converts the model with toShareModel, and
 * the library model type selects the inherited overload, not itself.
 */
package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.type.ShareToWeiboItem;

/**
 * Shares the link to Weibo.
 */
public class WeiboItem extends ShareToWeiboItem implements ShareAction {

    public WeiboItem(String title) {
        super(title);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        share(activity, ShareAction.toShareModel(model));
    }
}
