/*
 * Share-sheet entry for a mini-program share that reads userName, type and timestamp from
 * model.miniProgram and sends them either to a registered handler or to one of two ShareAction
 * routes.
 */
package com.youzan.mobile.share.type;

import android.app.Activity;

import com.youzan.mobile.share.R;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareAction;

public class ShareMiniProgramItem extends WscHunterItem {

    public ShareMiniProgramItem(String title) {
        super(title, R.drawable.logo_miniprogram);
    }

    @Override
    public void share(Activity activity, ZanShareModel model) {
        // A registered handler always gets all three values, including a missing or zero
        // timestamp; the timestamp check below applies only without a handler.
        if (ShareAction.getInstance().getHandler() != null) {
            ShareAction.getInstance().getHandler().
                handleMiniProgramShare(activity, model, model.miniProgram.userName, model.miniProgram.type, model.miniProgram.timestamp);
        } else {
            // timestamp is boxed, so it is null-checked before the > 0 comparison to avoid
            // unboxing null; null, 0 or -1 all fall to routeMiniProgramShare.
            if (model.miniProgram.timestamp != null && model.miniProgram.timestamp > 0){
                ShareAction.getInstance().routeMiniProgramShareWithKdtId(activity, model.miniProgram.userName, model.miniProgram.type, model.miniProgram.timestamp);
            } else {
                ShareAction.getInstance().routeMiniProgramShare(activity, model.miniProgram.userName, model.miniProgram.type);
            }
        }
    }
}
