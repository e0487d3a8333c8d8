/*
 * Shows the user's current online status as a tinted dot with a label, and lets the user change it
 * from a popup menu. The presenter comes from a ViewModel store scoped to the parent fragment.
 * Menu choices go to the presenter. Its LiveData streams (status, connection messages, the
 * web-offline prompt and the reception prompt) drive the view back. A spinner replaces the
 * content, and taps are blocked, from view creation until the first status arrives and again after
 * each choice until the presenter answers. Observers are removed in onDestroyView.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageTabHeaderPresenter
import com.youzan.mobile.zanim.frontend.view.ViewUtils

class OnlineStatusFragment: IMBaseFragment() {
    private lateinit var rootLayout: View
    private lateinit var statusText: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var dotDrawablew: Drawable
    private lateinit var progressBar: ProgressBar
    private lateinit var content: View
    private lateinit var presenter: MessageTabHeaderPresenter
    /**
     * Set only by the status and connection observers. The menu reads it on click, and clicks stay
     * disabled until showContent runs.
     */
    private lateinit var onlineStatus: MobileOnlineStatus
    private lateinit var channel: String
    companion object {
        /**
         * The channel goes into the arguments bundle so it survives fragment recreation; onAttach
         * reads it back.
         */
        fun newInstance(channel: String): OnlineStatusFragment {
            val fragment = OnlineStatusFragment()
            val args = Bundle()
            args.putString("channel", channel)
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("CheckResult")
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        channel = arguments!!.getString("channel")
        val parent = parentFragment!!
        // Scoped to the parent fragment, so every child of that parent asking for this class
        // shares one presenter instance. This must run in onAttach because onViewCreated observes
        // the presenter.
        presenter = ViewModelProviders.of(parent, MessageTabHeaderPresenter.viewModelFactory(context!!.applicationContext as Application, channel))
                .get(MessageTabHeaderPresenter::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_view_online_status, container, false)
        rootLayout = view.findViewById(R.id.root_layout)
        rootLayout.setOnClickListener { _ ->
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val context = activity!!
            // Show the status menu just below the inflated view
            OnlineStatusMenu(context, onlineStatus) { onlineStatus ->
                showLoading()
                // HOLD goes through the web-status check, which may answer with the offline prompt
                // below. The other statuses are applied directly. Both calls get the old status
                // and the new one.
                if (onlineStatus == MobileOnlineStatus.HOLD) {
                    presenter.checkWebOnlineStatus(this.onlineStatus, onlineStatus)
                } else {
                    presenter.setOnlineStatus(this.onlineStatus, onlineStatus)
                }
            }.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + ViewUtils.dpToPx(view.context, 10f), location[1] + view.height)
        }
        dotDrawablew = ContextCompat.getDrawable(view.context!!, R.drawable.zanim_dot_black)!!
        // Mutating the wrapped drawable keeps the tint set in applyStatus from leaking into other
        // users of the same drawable resource.
        dotDrawablew = DrawableCompat.wrap(dotDrawablew).mutate()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusText = view.findViewById(R.id.status_text)
        statusIcon = view.findViewById(R.id.status_icon)
        progressBar = view.findViewById(R.id.zanim_progress)
        content = view.findViewById(R.id.content)
        // Asks whether to take the web side offline. Yes calls setWebOffline; No falls back to
        // setting HOLD. Any dismissal restores the content, since the menu choice left the spinner
        // showing.
        presenter.offlineSignalData.observe(this, Observer {
            val dlg = android.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.zanim_set_offline_dialog_title)
                    .setMessage(R.string.zanim_set_offline_dialog_message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.zanim_set_offline_dialog_positive, { _, _ ->
                        presenter.setWebOffline(onlineStatus)
                    })
                    .setNegativeButton(R.string.zanim_set_offline_dialog_negative, { _, _ ->
                        presenter.setOnlineStatus(onlineStatus, MobileOnlineStatus.HOLD)
                    })
                    .create()
            dlg.setOnDismissListener { showContent() }
            dlg.show()

        })
        // Null values are ignored. The value is formatted into the message, OK switches on auto
        // reception, and Cancel only closes.
        presenter.maxReceptionData.observe(this, Observer {
            it ?: return@Observer
            val message = getString(R.string.zanim_costomer_wating_dlailog_message, it)
            AlertDialog.Builder(context)
                    .setTitle(R.string.zanim_tip)
                    .setMessage(message)
                    .setPositiveButton(R.string.zanim_ok) { _, _ ->
                        presenter.setAutoReception()
                    }
                    .setNegativeButton(R.string.zanim_cancel) { _, _ ->
                    }
                    .show()
        })
        // Shows the message and forces HOLD locally without another presenter call. applyStatus
        // also ends any loading state.
        presenter.connectMessageData.observe(this, Observer {
            it ?: return@Observer
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            onlineStatus = MobileOnlineStatus.HOLD
            applyStatus(onlineStatus)
        })
        // The main status feed: caches the value for the next menu opening and renders it.
        presenter.onlineStatus.observe(this, Observer {
            it ?: return@Observer
            onlineStatus = it
            applyStatus(onlineStatus)
        })
        // Stays in loading until the first status or connection message arrives.
        showLoading()
    }

    private fun showLoading() {
        content.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        // Clearing clickability blocks the menu while a change is in flight.
        rootLayout.isClickable = false
    }
    private fun showContent() {
        content.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        rootLayout.isClickable = true
    }

    override fun onDestroyView() {
        // The observers were registered with the fragment as owner, which outlives its view.
        // Without this removal, a recreated view would add a second set and every event would fire
        // twice.
        presenter.offlineSignalData.removeObservers(this)
        presenter.maxReceptionData.removeObservers(this)
        presenter.connectMessageData.removeObservers(this)
        presenter.onlineStatus.removeObservers(this)
        super.onDestroyView()
    }

    /**
     * Shows the content first, then sets the label and tint on the one shared dot drawable: ONLINE
     * green, BUSY yellow with the "rest" label, HOLD grey.
     */
    private fun applyStatus(onlineStatus: MobileOnlineStatus) {
        showContent()
        when (onlineStatus) {
            MobileOnlineStatus.ONLINE -> {
                statusText.text = context!!.getText(R.string.zanim_online_status_online)
                DrawableCompat.setTint(dotDrawablew, ContextCompat.getColor(context!!, R.color.zanim_dot_green))
                statusIcon.setImageDrawable(dotDrawablew)
            }
            MobileOnlineStatus.BUSY -> {
                statusText.text = context!!.getText(R.string.zanim_online_status_rest)
                DrawableCompat.setTint(dotDrawablew, ContextCompat.getColor(context!!, R.color.zanim_dot_yellow))
                statusIcon.setImageDrawable(dotDrawablew)
            }
            MobileOnlineStatus.HOLD -> {
                statusText.text = context!!.getText(R.string.zanim_online_status_hold)
                DrawableCompat.setTint(dotDrawablew, ContextCompat.getColor(context!!, R.color.zanim_dot_grey))
                statusIcon.setImageDrawable(dotDrawablew)
            }
        }
    }
}
