/*
 * Builds the toolbox entries for the conversation screen and runs the action behind each one.
 * setHost must be called before getToolBoxes or any tap, because the lateinit host and context are
 * read there. Most taps log an analytics event and then hand off to the host fragment, its
 * presenter or the transferCustomer callback. The video entry checks the presenter's membership
 * config LiveData first. Depending on that config it shows a blocking dialog, a shop-verification
 * prompt or a first-send notice, or it starts recording.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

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
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.base.chooseRecordWithPermissionCheck
import com.youzan.mobile.zanim.frontend.orderquery.OrderQueryDialogFragment
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySuggestion
import com.youzan.mobile.zanim.frontend.groupmanage.VerifyDialog
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.isWscType
import com.youzan.mobile.zanim.sendAnalyticsEvent
import com.youzan.mobile.zanim.imAnalysisTrack

/**
 * transferCustomer is called as given when the transfer entry is tapped; this class does no
 * transfer work itself.
 */
class DkfToolBoxProvider(val transferCustomer: () -> Unit) : IToolBoxProvider {
    private lateinit var host: DkfConversationFragment
    private lateinit var context: Context
    /**
     * Keeps the observer added on the last video tap, so the next tap can remove it before adding
     * a new one.
     */
    private var videoConfigObserver: Observer<ConfigResponse>? = null
    @Suppress("MemberVisibilityCanBePrivate")
    fun setHost(host: DkfConversationFragment) {
        this.host = host
        // The !! throws if the fragment has no context, so setHost only works while the host is
        // attached.
        context = host.context!!
    }

    override fun getToolBoxes(): List<ToolBox> {
        // Three entries are always present, in this order. Every later entry is appended after
        // them.
        val toolBoxList = mutableListOf(ToolBox("", icon = R.drawable.zanim_ic_video) { view, context ->
            context.imAnalysisTrack(Analysis.videoCameraClickEvent)
            clickVideoBtn(view)
        }, ToolBox("", icon = R.drawable.zanim_ic_transfer) { _, context ->
            context.imAnalysisTrack(Analysis.transformClickEvent)
            transferCustomer()
        }, ToolBox("", icon = R.drawable.zanim_ic_quick_reply) { _, context ->
            context.imAnalysisTrack(Analysis.quickReplyClickEvent)
            QuickReplySuggestion().show(host.fragmentManager, null)
        }).apply {
            // Order query is added only when reception is enabled and isWscType() holds. Its new
            // tag follows the ToolBoxSettings flag, and a tap clears that flag, so the tag is gone
            // after the first use.
            if (Factory.getInstance().im.isReceptionEnabled() && isWscType()) add(ToolBox("", icon = R.drawable.zanim_ic_order_query,
                    newTagEnable = { ToolBoxSettings.isOrderQueryEnabled(it) }
                    ) { _, context ->
                ToolBoxSettings.setOrderQueryEnabled(context, false)
                sendAnalyticsEvent(context, Analysis.orderCheckClickEvent)
                // The conversationId comes from the value that updateVoiceToggleVisibility
                // returns.
                OrderQueryDialogFragment.newInstance(host.updateVoiceToggleVisibility().conversationId).show(host.fragmentManager, null)
            })
        }
        if (IMPermissionManager.hasPermission("")) {
            // The entry is visible when consultSummarizeEnabled and reception are both true.
            // Because && short-circuits, the apply block runs only when consultSummarizeEnabled is
            // true. The consult is then fetched by itself on every such emission while the
            // "timeout" argument is true.
            toolBoxList.add(ToolBox("", icon = R.drawable.zanim_ic_summary, visibilityObservable = host.presenter.summarySettingObservable().map {
                it.consultSummarizeEnabled && Factory.getInstance().im.isReceptionEnabled().apply {
                    if (this && host.arguments?.getBoolean("timeout") == true) {
                        tryShowConsult()
                    }
                }
            }) { _, _ ->
                tryShowConsult()
            })
        }
        if (IMPermissionManager.hasPermission("")) {
            // Visibility follows the auto-comment observable for the userType argument. A tap does
            // nothing when arguments are null, and userType or userId may be passed as null.
            toolBoxList.add(ToolBox("", icon = R.drawable.zanim_ic_invite_comment,
                    visibilityObservable = host.presenter.fetchAutoCommentInfoObservable(host.arguments?.get("userType") as String?)) { _, _ ->
                host.arguments?.let { host.presenter.inviteComment(it.get("userType") as String?, it.get("userId") as String?) }
            })
        }
        return toolBoxList
    }

    /**
     * Shows the progress bar before the fetch. Only the error callback is given here: it hides the
     * bar, shows a toast and logs the error, but only while an activity is attached.
     */
    private fun tryShowConsult() {
        host.progressBar.visibility = View.VISIBLE
        host.presenter.fetchConsultInfo(e = { e ->
            host.progressBar.visibility = View.GONE
            host.activity?.run {
                Toast.makeText(this, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
                Log.e("SessionSummary", e.message, e)
            }
        })
    }

    private fun clickVideoBtn(button: View) {
        // The tap is ignored when there are no arguments or no userType.
        val bundle = host.arguments ?: return
        if (bundle.get("userType") == null) {
            return
        }
        // The cast throws if userType is stored as some type other than String.
        val userType = bundle.get("userType") as String
        // Video is not available for these user channels
        if (userType.isNotEmpty() && (userType.startsWith("")
                        || userType.startsWith("spotlight")
                        || userType.startsWith("yzWeapp"))) {
            // The !! throws if the fragment is detached when this dialog is built.
            AlertDialog.Builder(host.activity!!)
                    .setMessage(R.string.zanim_video_wx_no)
                    .setPositiveButton(R.string.zanim_i_know) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            return
        }
        // With no config response cached, recording starts at once and the membership checks are
        // skipped.
        if (host.presenter.membershipConfig.value?.response == null) {
            host.chooseRecordWithPermissionCheck()
            return
        }
        // The observer from the previous tap is removed, so each config update is handled once.
        videoConfigObserver?.let { host.presenter.membershipConfig.removeObserver(it) }
        // LiveData delivers the current non-null value as soon as the host is active, so the
        // checks run on this tap. They run again on each later update while the observer stays
        // registered, for example after updateMembership.
        host.presenter.membershipConfig.observe(host, Observer<ConfigResponse> { t ->
            t?.response?.let {
                if (!it.isWhiteList) {
                    AlertDialog.Builder(context)
                            .setMessage(R.string.zanim_video_send_error)
                            .setPositiveButton(R.string.zanim_i_know) { dialog, _ ->
                                host.presenter.updateMembership()
                                dialog.dismiss()
                            }
                            .show()
                } else {
                    if (!it.isVerifyShop) {
                        VerifyDialog(context, context.getString(R.string.zanim_video_need_is_verifyShop),
                                context.getString(R.string.zanim_video_know_verifyShop),
                                {
                                    // An empty verifyLink opens nothing, and so does a link that
                                    // resolveIntent cannot resolve. The result returns to the host
                                    // under request code 6.
                                    if (it.verifyLink.isNotEmpty()) {
                                        Intent(Intent.ACTION_VIEW, Uri.parse(it.verifyLink)).resolveIntent(context)?.let { intent ->
                                            host.startActivityForResult(intent, 6)
                                        }
                                    }

                                }, {}).show()
                    } else if (it.isVerifyShop && it.isFirstSend) {
                        AlertDialog.Builder(context)
                                .setMessage(R.string.zanim_video_is_first_verify)
                                .setPositiveButton(R.string.zanim_i_know) { dialog, _ ->
                                    host.presenter.updateMembership()
                                    dialog.dismiss()
                                }
                                .show()
                    } else {
                        host.chooseRecordWithPermissionCheck()
                    }
                }
            }
        }.also { videoConfigObserver = it })
        // The camera check comes after the observer is registered and only shows a toast. It does
        // not stop the dialogs or the recording above.
        context.packageManager?.let {
            if (!it.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
