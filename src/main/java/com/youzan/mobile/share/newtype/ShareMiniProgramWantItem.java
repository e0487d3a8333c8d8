/*
 * Share-sheet entry that shares the mini program described by model.miniProgram. A handler
 * registered on ShareAction receives the model together with user name, type and timestamp.
 * Without one, the timestamp picks between the WithKdtId route and the plain route.
 */
package com.youzan.mobile.share.newtype;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class ShareMiniProgramWantItem extends WscHunterWantItem {

    public ShareMiniProgramWantItem(String shareMiniProgram) {
        super(shareMiniProgram, R.drawable.ic_mp);
    }

    @Override
    public void share(Activity context, ZanShareModel model) {
        // model.miniProgram must be non-null on every path, since its fields are read before any
        // route is called.
        if (ShareAction.getInstance().getHandler() != null) {
            ShareAction.getInstance().getHandler().handleMiniProgramShare(
                    context, model, model.miniProgram.userName, model.miniProgram.type, model.miniProgram.timestamp);
        } else {
            // The null check comes first so the boxed timestamp is unboxed only when present; a
            // null, zero or negative timestamp falls back to the plain route.
            if (model.miniProgram.timestamp != null && model.miniProgram.timestamp > 0) {
                ShareAction.getInstance().routeMiniProgramShareWithKdtId(
                        context,
                        model.miniProgram.userName, model.miniProgram.type, model.miniProgram.timestamp);
            } else {
                ShareAction.getInstance().routeMiniProgramShare(
                        context,
                        model.miniProgram.userName, model.miniProgram.type);
            }
        }
    }
}
