package com.dornevik.kdt.medium.widget

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

/**
 * The full list of a pager's tabs (opened from the "more" tab when there are too many to show):
 * a single-choice list with the current tab checked; picking one reports its index.
 */
class TabMenu : DialogFragment() {

    private var menuItems: List<MenuItem> = emptyList()
    private var title: String? = null
    private var selectedPosition = -1
    private var listener: OnMenuItemClickListener? = null

    fun setMenuItems(items: List<MenuItem>): TabMenu {
        menuItems = items
        return this
    }

    fun setTitle(title: String?): TabMenu {
        this.title = title
        return this
    }

    fun setSelectedPosition(position: Int): TabMenu {
        selectedPosition = position
        return this
    }

    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener?): TabMenu {
        this.listener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val titles = menuItems.map { it.title }.toTypedArray()
        return AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(titles, selectedPosition) { _, which ->
                    val l = listener
                    if (l != null) {
                        l.onClick(which, this)
                    } else {
                        dismiss()
                    }
                }
                .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TabMenu = TabMenu()
    }
}
