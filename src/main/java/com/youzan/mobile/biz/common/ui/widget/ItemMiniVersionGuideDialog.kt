/*
 * Shows a version guide dialog built from item_sdk_version_guide_dialog. Tapping its guide_know
 * view records the guide as read through ItemMiniEditSettingUtils and then dismisses the dialog.
 * create sets the context and builds the layout, and createAndShow also calls showDialog, because
 * show is overridden to do nothing.
 */
package com.youzan.mobile.biz.common.ui.widget

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.util.ItemMiniEditSettingUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.dialog.utils.YzBaseDialog

class ItemMiniVersionGuideDialog : YzBaseDialog() {
    override fun bindView(rootView: View) {
        // The ?. call leaves the dialog without a click handler when the layout has no guide_know
        // view.
        rootView.findViewById<TextView>(R.id.guide_know)?.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                ItemMiniEditSettingUtils.markVersionGuideRead()
                doDismiss()
            }
        })
    }

    override fun refreshView() {
    }

    override fun show() {

    }

    companion object {
        fun create(context: FragmentActivity): ItemMiniVersionGuideDialog {
            // Construction is locked on the class object, so concurrent create calls build their
            // dialogs one at a time.
            synchronized(ItemMiniVersionGuideDialog::class.java) {
                val dialog = ItemMiniVersionGuideDialog()
                dialog.context = context
                dialog.build(dialog, R.layout.item_sdk_version_guide_dialog)
                return dialog
            }
        }

        fun createAndShow(context: FragmentActivity): ItemMiniVersionGuideDialog {
            val dialog = create(context)
            dialog.showDialog()
            return dialog
        }
    }
}
