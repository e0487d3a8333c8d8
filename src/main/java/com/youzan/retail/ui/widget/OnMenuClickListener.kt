/*
 * Callback that receives a clicked position together with a DialogFragment.
 */
package com.youzan.retail.ui.widget

import android.support.v4.app.DialogFragment

interface OnMenuClickListener {

    fun onClick(pos: Int, dlg: DialogFragment)
}
