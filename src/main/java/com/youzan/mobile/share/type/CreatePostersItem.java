/*
 * Share-sheet entry with the posters icon; choosing it hands the whole model, unchanged, to
 * ShareAction.routeShareModel and does no other work here.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class CreatePostersItem extends WscHunterItem {


    public CreatePostersItem(@NonNull String title) {
        super(title, R.drawable.logo_posters);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        ShareAction.getInstance().routeShareModel(activity, model);
    }

}
