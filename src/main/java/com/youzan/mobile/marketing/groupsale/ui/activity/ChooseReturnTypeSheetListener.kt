/*
 * Action-sheet bar listener: the right button closes the dialog even after state is saved, with no
 * IllegalStateException; the left button does nothing.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.support.v4.app.DialogFragment

import com.youzan.wantui.widget.CommonActionSheet

class ChooseReturnTypeSheetListener : CommonActionSheet.ActionBarClickListener {
    override fun onRightClick(dialog: DialogFragment) {
        dialog.dismissAllowingStateLoss()
    }

    override fun onLeftClick(dialog: DialogFragment) {
    }
}
