/*
 * Shows or hides a tip view as OnlineStatusService reports the web side's status for the channel
 * passed in the arguments. The channel is read in onCreate and the view found in onCreateView. The
 * subscription is made in onViewCreated and dropped in onDestroyView, so it lives only as long as
 * the view.
 */
package com.youzan.mobile.zanim.frontend.msglist.pc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.state.OnlineStatusService

import io.reactivex.disposables.Disposable

/**
 * Banner above the message list that tells the agent the PC (web) workbench of the same channel is
 * online; hidden while the web side is offline.
 */
class PCOnlineStatusFragment : IMBaseFragment() {
    private lateinit var channel: String
    private lateinit var tipView: TextView
    private var disposable: Disposable? = null

    companion object {
        fun newInstance(channel: String): PCOnlineStatusFragment {
            val fragment = PCOnlineStatusFragment()
            val args = Bundle()
            args.putString("channel", channel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty channel, which is still passed to observeOnlineStatus.
        channel = arguments?.getString("channel") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_fragment_pc_online_status, container, false)
        tipView = view.findViewById(R.id.pc_online_text)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Errors are swallowed, so the tip keeps the visibility it last had.
        disposable = OnlineStatusService.instance.observeOnlineStatus(channel)
                .subscribe({
                    tipView.visibility = if (it.isWebOnline()) View.VISIBLE else View.GONE
                }, {
                })
    }

    override fun onDestroyView() {
        disposable?.dispose()
        // Nulled after disposing so the fragment holds no link to the old view's subscription
        // while no view exists.
        disposable = null
        super.onDestroyView()
    }
}
