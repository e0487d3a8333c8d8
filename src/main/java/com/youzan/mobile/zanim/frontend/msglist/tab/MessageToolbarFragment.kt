package com.youzan.mobile.zanim.frontend.msglist.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatusFragment

/**
 * Title bar of the message tab: the title and, beside it, the agent's online status switch
 * (OnlineStatusFragment). The custom cells ride along in the arguments so they survive recreation.
 */
class MessageToolbarFragment : IMBaseFragment() {
    private lateinit var channel: String
    private val customCells: MutableList<CustomMessageCell> = arrayListOf()

    companion object {
        fun newInstance(channel: String, customCells: List<CustomMessageCell>): MessageToolbarFragment {
            val fragment = MessageToolbarFragment()
            val args = Bundle()
            args.putString("channel", channel)
            args.putParcelableArrayList("cells", ArrayList(customCells))
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = arguments?.getString("channel") ?: ""
        customCells.addAll(arguments?.getParcelableArrayList<CustomMessageCell>("cells") ?: emptyList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_fragment_message_toolbar, container, false)
        // OnlineStatusFragment scopes its presenter to its parent fragment, this toolbar.
        if (childFragmentManager.findFragmentByTag("onlineStatusFragment") == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.online_status_container, OnlineStatusFragment.newInstance(channel), "onlineStatusFragment")
                    .commit()
        }
        return view
    }
}
