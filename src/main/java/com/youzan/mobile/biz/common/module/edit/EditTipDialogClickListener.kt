/*
 * Handles a button press on the goods edit tip dialog. It closes the hosting activity only when
 * the tip model marks the goods as fully non-editable; otherwise the press changes nothing.
 */
package com.youzan.mobile.biz.common.module.edit

import android.support.v4.app.FragmentActivity
import android.view.View
import com.youzan.mobile.biz.common.module.edit.entity.GoodsEditTipModel
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

class EditTipDialogClickListener(private val activity: FragmentActivity,
                                 private val fragment: GoodsEditFragment,
                                 private val model: GoodsEditTipModel?) : OnYzDialogButtonClickListener {
    override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
        // A null model or a false flag fails this check, so the activity stays open.
        if (model?.isFullNotEdit == true) {
            activity.finish()
        }
        return true
    }
}
