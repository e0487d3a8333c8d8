/*
 * Shows a placeholder whose create button opens CreateReplyActivity, telling it whether the reply
 * belongs to a team. For any type other than the personal one, the button is hidden unless
 * IMPermissionManager grants the permission checked with an empty key.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity
import com.youzan.mobile.zanim.impermission.IMPermissionManager

class QuickReplyEmptyFragment: Fragment() {

    private var replyType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_empty, container, false)
    }

    @AutoTrackInstrumented override fun onViewCreated(view: View, savedInstanceState: Bundle?) { AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // With no arguments this falls back to personalType. Arguments without a "type" key yield
        // 0 from getInt instead.
        replyType = arguments?.getInt("type") ?: GroupManageService.personalType
        val createButton = view.findViewById(R.id.create) as TextView
        // Personal types always keep the button, whatever the permission result.
        if (!IMPermissionManager.hasPermission("") && replyType != GroupManageService.personalType){
            createButton.visibility = View.GONE
        }
        createButton.setOnClickListener {
            openCreateReply()
        }
    }

    private fun openCreateReply(){
        val intent = Intent(activity, CreateReplyActivity::class.java)
        // This is true for every type that is not personalType.
        intent.putExtra("is_team_extra", replyType != GroupManageService.personalType)
        activity!!.startActivity(intent)
    }
}
