/*
 * Shows a banner with the number of notice problems that NoticeCheckService reports, and its
 * button opens NoticeProblemActivity. onCreateView inflates the layout, keeps the title view,
 * wires the button and leaves the root hidden. onResume asks the service for the count each time
 * the fragment resumes, shows the root only when the count is above zero and writes the count into
 * the title. onViewCreated passes the host activity to the service's notice dialog check.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.frontend.NoticeCheckService
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import android.support.v4.app.FragmentActivity

class NoticeCheckFragment : IMBaseFragment() {

    private lateinit var titleView: AppCompatTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.zanim_view_notice_check, container, false)
        .apply {
            val actionButton = findViewById<AppCompatTextView>(R.id.btn_action)
            // titleView is lateinit, so it must be assigned here before onResume's callback writes
            // to it.
            titleView = findViewById(R.id.tv_notice_title)
            actionButton.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(view: View?) {
                    AutoTrackHelper.trackViewOnClick(view)
                    startActivity(Intent(activity, NoticeProblemActivity::class.java))
                }


            })
            // Hidden from the start, so the banner only appears once onResume's count comes back
            // above zero.
            visibility = View.GONE
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        NoticeCheckService.getProblemNumber(context!!)
                .subscribeSafely {
                    // view is read nullably because the callback can arrive when the fragment has
                    // no view.
                    view?.visibility = if (it > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // For a count of 3, the string "3" is formatted into the title resource's
                    // placeholder.
                    titleView.text = String.format(getString(R.string.zanim_notice_check_title), it.toString())

                }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoticeCheckService.checkAndGetNoticeDialog(activity as FragmentActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
