/*
 * Share-sheet entry with the copy-alias icon that, when tapped, hands the goods alias from the
 * share model to ShareAction.copyKuaishouAlias.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class CopyItemAliasWantItem extends WscHunterWantItem {

    public CopyItemAliasWantItem(@NonNull String aliasName) {
        super(aliasName, R.drawable.logo_copy_item_alias);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // model.good must be non-null here, or the alias lookup throws before anything is copied.
        ShareAction.getInstance().copyKuaishouAlias(context, model.good.alias);
    }
}
