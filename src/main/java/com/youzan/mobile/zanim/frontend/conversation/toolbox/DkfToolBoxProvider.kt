/*
 * Builds the conversation screen's toolbox entries: short video, transfer, quick reply, session
 * summary and comment invitation. Each click logs an analytics event and then calls into the host
 * fragment or its presenter. setHost must run before getToolBoxes, because building the list reads
 * host.presenter and host.arguments right away. The video entry checks the user type and the
 * presenter's dynamic config. It either starts recording or registers a LiveData observer that
 * chooses a dialog or recording from the config flags.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.Toast
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.resolveActivityIntent
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanim.frontend.conversation.chooseRecordWithPermissionCheck
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.groupmanage.VerifyDialog
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySuggestion
import com.youzan.mobile.zanim.imAnalysisTrack

/**
 * transferCustomer is only invoked by the transfer entry; the provider does no transfer work
 * itself.
 */
class DkfToolBoxProvider(val transferCustomer: () -> Unit) : IToolBoxProvider {
    private lateinit var host: ConversationFragment
    private lateinit var context: Context
    /**
     * Holds the observer from the most recent video tap so the next tap can unregister it.
     */
    private var videoConfigObserver: Observer<ConfigResponse?>? = null

    override fun getToolBoxes(): MutableList<ToolBox> {
        // The summary and invitation state checkers are created here, not on click, so calling
        // this before setHost throws on the uninitialized host.
        return arrayListOf(
            ToolBox(
                name = "小视频",
                icRes = R.drawable.zanim_ic_video,
                onClick = { _, context ->
                    context.imAnalysisTrack(Analysis.TOOLBOX_VIDEO)
                    clickVideoBtn()
                }
            ),
            ToolBox(
                name = "转接",
                icRes = R.drawable.zanim_ic_transfer,
                onClick = { _, context ->
                    context.imAnalysisTrack(Analysis.TOOLBOX_TRANSFER)
                    transferCustomer()
                }
            ),
            ToolBox(
                name = "快捷回复",
                icRes = R.drawable.zanim_ic_quick_reply,
                onClick = { _, context ->
                    context.imAnalysisTrack(Analysis.TOOLBOX_QUICK_REPLY)
                    QuickReplySuggestion().show(host.fragmentManager, null)
                }
            ),
            ToolBox(
                name = "会话总结",
                icRes = R.drawable.zanim_ic_summary,
                isNew = false,
                stateChecker = host.presenter.fetchSummarySettings().map {
                    // The entry is enabled only when the fetched setting and the global config
                    // both allow it. In that case a true "timeout" argument also opens the consult
                    // flow as a side effect of this mapping. A missing argument counts as false.
                    when (it.isEnabled && Factory.getInstance().config.isSummaryEnabled) {
                        true -> {
                            if (host.arguments?.getBoolean("timeout") ?: false) {
                                tryShowConsult()
                            }
                            true
                        }
                        false -> false
                    }

                },
                onClick = { _, _ ->
                    tryShowConsult()
                }
            ),
            ToolBox(
                name = "评价邀请",
                icRes = R.drawable.zanim_ic_invite_comment,
                isNew = false,
                stateChecker = host.presenter.checkInviteCommentEnabled(host.arguments?.get("userType") as String?),
                onClick = { _, _ ->
                    host.arguments?.let {
                        // Nothing is sent when the fragment has no arguments; userType and userId
                        // may each be null.
                        host.presenter.inviteComment(
                            it.get("userType") as String?,
                            it.get("userId") as String?
                        )
                    }
                }
            )
        )
    }

    fun setHost(host: ConversationFragment) {
        this.host = host
        // Throws if the fragment is not attached to a context.
        this.context = host.context!!
    }

    private fun tryShowConsult() {
        host.loadingView.visibility = View.VISIBLE

        // The lambda handles failure: it hides the loading view, shows a network toast and logs
        // the error.
        host.presenter.fetchConsultInfo {
            host.loadingView.visibility = View.GONE
            // When the activity is gone, the early return also skips the log line below.
            Toast.makeText(host.activity ?: return@fetchConsultInfo, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
            Log.e("SessionSummary", it.message, it)
        }
    }

    private fun clickVideoBtn() {
        val userType = host.arguments?.get("userType") as String?
            ?: return
        if (userType.isNotEmpty() && (userType.contains("mmp") || userType.contains("spotlight") || userType.contains("yzWeapp"))) {
            //如果是微信客户暂不支持此功能
            AlertDialog.Builder(host.activity!!)
                .setMessage(R.string.zanim_video_wx_no)
                .setPositiveButton(R.string.zanim_i_know
                ) { di, _ -> di.dismiss() }
                .show()
            return
        }
        // With no config response yet, recording starts at once and no observer is registered.
        if ((host.presenter.dynamicConfig.value as ConfigResponse?)?.response == null) {
            host.chooseRecordWithPermissionCheck()
            return
        }
        val dynamicConfig = host.presenter.dynamicConfig
        // The observer from the previous tap is removed before a new one is registered with the
        // fragment as owner.
        videoConfigObserver?.let { dynamicConfig.removeObserver(it) }
        // Branches are checked in order. Example: canSendVideo false shows the send-error dialog
        // even for an unverified shop.
        val observer = Observer<ConfigResponse?> {
            when {
                // With no response, the observer does nothing and waits for a later value.
                it?.response == null -> {

                }
                !it.response!!.canSendVideo -> AlertDialog.Builder(this.context)
                    .setMessage(R.string.zanim_video_send_error)
                    .setPositiveButton(R.string.zanim_i_know) { di, _ ->
                        host.presenter.resetDynamicConfig()
                        di.dismiss()

                    }
                    .show()
                // Unverified shop: the dialog's confirm action opens verifyUrl when it is
                // non-empty and an activity can handle it.
                !it.response!!.isVerifyShop -> {
                    val dialog = VerifyDialog(
                        context,
                        context.getString(R.string.zanim_video_need_is_verifyShop),
                        context.getString(R.string.zanim_video_know_verifyShop),
                        {
                            if (it.response!!.verifyUrl.isNotEmpty()) {
                                Intent(Intent.ACTION_VIEW, Uri.parse(it.response!!.verifyUrl)).resolveActivityIntent(context)?.let {
                                    // Request code 6 identifies this result in the fragment's
                                    // onActivityResult.
                                    host.startActivityForResult(it, 6)
                                }
                            }
                        },
                        {
                        }
                    )
                    dialog.show()
                }
                it.response!!.isVerifyShop && it.response!!.isFirstVerify -> AlertDialog.Builder(this.context)
                    .setMessage(R.string.zanim_video_is_first_verify)
                    .setPositiveButton(R.string.zanim_i_know) { di, _ ->
                        host.presenter.resetDynamicConfig()
                        di.dismiss()
                    }
                    .show()
                else -> host.chooseRecordWithPermissionCheck()
            }

        }
        videoConfigObserver = observer
        // Because of LiveData semantics, an active owner gets the current value at once, and the
        // fragment's destruction removes the observer.
        dynamicConfig.observe(host, observer)
        //没有相机
        this.context.packageManager?.takeIf {
            !it.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        }?.let {
            Toast.makeText(
                this.context,
                R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT
            ).show()
        }
    }
}
