package com.dornevik.kdt.medium.widget

import android.support.v4.app.DialogFragment

/**
 * Called with the index of the TabMenu entry that was picked; the dialog is handed over so the
 * caller decides when to dismiss it.
 */
interface OnMenuItemClickListener {
    fun onClick(position: Int, dialog: DialogFragment)
}
