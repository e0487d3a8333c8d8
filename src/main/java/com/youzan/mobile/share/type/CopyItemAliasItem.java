/*
 * Share-sheet entry with the logo_copy_item_alias icon; choosing it passes model.good.alias, and
 * nothing else from the model, to ShareAction.copyKuaishouAlias.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class CopyItemAliasItem extends WscHunterItem {
    public CopyItemAliasItem(@NonNull String title) {
        super(title, R.drawable.logo_copy_item_alias);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        /// 复制商品简拼
        ShareAction.getInstance().copyKuaishouAlias(activity,model.good.alias);
    }
}
