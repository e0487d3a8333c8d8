/*
 * Guide dialog with two actions. The close icon only dismisses it. The button dismisses it,
 * records a click analytics event and asks ServiceCenterUtils.openServiceCenter to open the online
 * service page.
 */
package com.youzan.mobile.servicecentersdk.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.servicecentersdk.R
import com.youzan.mobile.servicecentersdk.util.ServiceCenterUtils

class OnlineServiceGuideDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.service_center_sdk_view_dialog_online_service, null)
        view.findViewById<ImageView>(R.id.iv_close_guide_dialog).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.btn_goto_communicate).setOnClickListener {
            dismiss()
            // The event is tracked before navigation. openServiceCenter returns silently when init
            // got no page jump handler, so the click is recorded even when no page opens.
            AnalyticsAPI.with(context).buildEvent("online_service_jump").eventType("click").pageType("issuelist").desc("跳转咨询客服页面").track()
            ServiceCenterUtils.openServiceCenter(context)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): OnlineServiceGuideDialog {
            return OnlineServiceGuideDialog()
        }
    }
}
