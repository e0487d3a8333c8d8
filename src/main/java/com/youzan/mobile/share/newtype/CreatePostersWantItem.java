/*
 * Share-sheet entry with the poster icon that passes the whole share model to
 * ShareAction.routeShareModel and does nothing else itself.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class CreatePostersWantItem extends WscHunterWantItem {

    public CreatePostersWantItem(@NonNull String createPoster) {
        super(createPoster, R.drawable.ic_hb);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // No URL is tagged or shortened first; the model goes on exactly as received.
        ShareAction.getInstance().routeShareModel(context, model);
    }
}
