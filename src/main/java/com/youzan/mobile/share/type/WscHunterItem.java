package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.DrawableRes;

import com.youzan.mobile.share.hunterview.HunterItem;
import com.youzan.mobile.share.model.ZanShareModel;

/**
 * A share target of the share panel: its title and icon, and the sharing it does for the model of
 * the tapped position.
 */
public abstract class WscHunterItem extends HunterItem {

    @DrawableRes
    private final int iconResId;

    public WscHunterItem(String title, @DrawableRes int iconResId) {
        super(title, iconResId);
        this.iconResId = iconResId;
    }

    @DrawableRes
    public int getIconResId() {
        return iconResId;
    }

    public abstract void share(Activity activity, ZanShareModel model);
}
