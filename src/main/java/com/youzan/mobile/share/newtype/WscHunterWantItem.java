/*
 * Base for every share-sheet entry here: it passes the label and icon resource on to
 * ShareActionSheet.HunterItem and requires subclasses to implement share.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;

import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.wantui.widget.ShareActionSheet;

public abstract class WscHunterWantItem extends ShareActionSheet.HunterItem {

    /**
     * label and iconResource go straight to the parent; nothing is checked here.
     */
    public WscHunterWantItem(String label, int iconResource) {
        super(label, iconResource);
    }

    /**
     * 分享操作
     * @param context 上下文
     * @param model 分享模型
     */
    public abstract void share(Activity context, ZanShareModel model);
}
