/*
 * Hosts the message tab. onCreate reads the channel and the ignore-online-status flag from the
 * arguments, and onCreateView inflates the tab layout and fills its containers with child
 * fragments. Each child is looked up by tag first and is only created and added when the tag is
 * absent, so a child restored by the child manager is reused rather than duplicated. All adds go
 * into one transaction that is committed synchronously. The reception, notice-check and PC-status
 * children are attached only when reception is enabled, and the toolbar and message list both
 * receive customMessageCells.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeCheckFragment
import com.youzan.mobile.zanim.frontend.msglist.pc.PCOnlineStatusFragment
import com.youzan.mobile.zanim.frontend.msglist.reception.ReceptionStatusFragment

class IMMessageFragment : IMBaseFragment() {

    private lateinit var messageListFragment: MessageListFragment
    private lateinit var receptionStatusFragment: ReceptionStatusFragment
    private lateinit var pcOnlineStatusFragment: PCOnlineStatusFragment
    private lateinit var messageToolbarFragment: MessageToolbarFragment
    private lateinit var noticeCheckFragment: NoticeCheckFragment
    private lateinit var channel: String // 渠道
    private val customMessageCells = mutableListOf<CustomMessageCell>()
    private var ignoreOnlineStatus = false // 是否忽略上线状态

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when there are no arguments or no "channel" key, so this
        // lateinit field is set before onCreateView reads it.
        channel = arguments?.getString("channel") ?: ""
        // Stays false when the arguments or the key are missing; only the message list receives
        // it.
        ignoreOnlineStatus = arguments?.getBoolean("ignore_online_status",false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_fragment_message_tab, container, false)
        // 创建相关容器
        val enabled: Boolean = Factory.getInstance().im.isReceptionEnabled()
        // One transaction collects every add below, so all the children are attached together.
        val ft = childFragmentManager.beginTransaction()
        // A new toolbar is created and added only if no child with this tag exists yet, for
        // example after a configuration change restores the previous one.
        messageToolbarFragment =
                (childFragmentManager.findFragmentByTag("messageToolbarFragment")
                        ?: MessageToolbarFragment.newInstance(channel, customMessageCells).apply {
                            ft.add(R.id.message_toolbar, this, "messageToolbarFragment")
                        }) as MessageToolbarFragment
        // When reception is disabled these three lateinit fields are never assigned, and reading
        // them would throw.
        if (enabled) {
            receptionStatusFragment =
                    (childFragmentManager.findFragmentByTag("receptionStatusFragment")
                            ?: ReceptionStatusFragment.newInstance(channel).apply {
                                ft.add(R.id.reception_status, this, "receptionStatusFragment")
                            }) as ReceptionStatusFragment
            noticeCheckFragment =
                    (childFragmentManager.findFragmentByTag("noticeCheckFragment")
                            ?: NoticeCheckFragment().apply {
                                ft.add(R.id.notice_check, this, "noticeCheckFragment")
                            }) as NoticeCheckFragment
            pcOnlineStatusFragment =
                    (childFragmentManager.findFragmentByTag("pcOnlineStatusFragment") ?:
                    PCOnlineStatusFragment.newInstance(channel).apply{
                        ft.add(R.id.pc_online_status, this, "pcOnlineStatusFragment")
                    }
                            ) as PCOnlineStatusFragment
        }
        // The list is always attached, whether or not reception is enabled.
        messageListFragment =
                (childFragmentManager.findFragmentByTag("listFragment")
                        ?: MessageListFragment.newInstance(channel, customMessageCells,ignoreOnlineStatus).apply{
                            ft.add(R.id.message_list, this, "listFragment")
                        }
                        ) as MessageListFragment
        // commitNow applies the adds immediately instead of scheduling them for later.
        ft.commitNow()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
