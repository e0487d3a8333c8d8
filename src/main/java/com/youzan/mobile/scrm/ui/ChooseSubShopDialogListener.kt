/*
 * Handles the action sheet's buttons: the right button dismisses the dialog, and the left does
 * nothing.
 */
package com.youzan.mobile.scrm.ui

import android.support.v4.app.DialogFragment

import com.youzan.wantui.widget.CommonActionSheet

class ChooseSubShopDialogListener: CommonActionSheet.ActionBarClickListener {

    override fun onRightClick(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun onLeftClick(dialog: DialogFragment) {
    }

}
