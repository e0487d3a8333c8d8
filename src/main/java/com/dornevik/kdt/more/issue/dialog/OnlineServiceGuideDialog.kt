/*
 * Shows a guide dialog. Its close icon only dismisses it; its action button dismisses it, records
 * a click event and opens the help center. newInstance just calls the no-argument constructor, so
 * the dialog holds no state of its own.
 */
package com.dornevik.kdt.more.issue.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornevik.kdt.more.R
import com.dornevik.kdt.more.issue.IssueUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI

class OnlineServiceGuideDialog: DialogFragment() {
    companion object {
        fun newInstance(): OnlineServiceGuideDialog {
            return OnlineServiceGuideDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(this.context).inflate(R.layout.view_dialog_online_service, null)

        rootView.findViewById<ImageView>(R.id.iv_close_guide_dialog).setOnClickListener {
            dismiss()
        }

        rootView.findViewById<TextView>(R.id.btn_goto_communicate).setOnClickListener {
            dismiss()
            // The click event is tracked before the help center opens. Both calls use the
            // fragment's context, which is read after dismiss has been requested.
            AnalyticsAPI.get(context)
                    .buildEvent("online_service_jump")
                    .eventType("click")
                    .pageType("issuelist")
                    .description("跳转咨询客服页面")
                    .track()
            IssueUtils.openHelpCenter(context)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
