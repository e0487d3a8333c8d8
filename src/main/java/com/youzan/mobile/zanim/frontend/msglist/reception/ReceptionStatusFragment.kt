/*
 * Shows one text line of reception counts for a single channel, and shows or hides itself based on
 * a permission and the online status. The channel is put into the arguments by newInstance and
 * read back in onAttach. onCreateView inflates the view and shows zero counts. A click opens a
 * queue menu, and picking a customer is passed to a bridge shared with the parent fragment.
 * onViewCreated needs rootView from onCreateView. It subscribes to the online status, observes
 * reception counts from a presenter scoped to the parent fragment, then asks that presenter to
 * fetch, and both sources redraw through updateReceptionText.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageFragmentBridge
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageTabHeaderPresenter
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.state.OnlineStatusService

import io.reactivex.disposables.Disposable

/**@desc 接待状态（展示最大接待人数、在线人数、排队人数）
 */
class ReceptionStatusFragment : IMBaseFragment() {


    companion object {
        fun newInstance(channel: String): ReceptionStatusFragment {
            return ReceptionStatusFragment().apply {
                arguments = Bundle().apply {
                    putString("channel", channel)
                }
            }
        }
    }

    private lateinit var receptionView: TextView

    private lateinit var headerPresenter: MessageTabHeaderPresenter

    private lateinit var fragmentBridge: MessageFragmentBridge
    private lateinit var channel: String

    private lateinit var rootView: View

    private var receptionCount: Int = 0
    private var waitingCount: Int = 0
    private var queueCount: Int = 0

    private lateinit var onlineStatusSubscriber: Disposable

    private var onlineStatus: MobileOnlineStatus = MobileOnlineStatus.ONLINE

    /**
     * The string depends on onlineStatus: ONLINE fills in all three counts, BUSY fills in only
     * waitingCount and queueCount, and any other status leaves the current text as it is.
     */
    private fun updateReceptionText() {
        when (onlineStatus) {
            MobileOnlineStatus.ONLINE -> {
                receptionView.text = Html.fromHtml(getString(R.string.zanim_normal_reception, receptionCount, waitingCount, queueCount))
            }

            MobileOnlineStatus.BUSY -> {
                receptionView.text = Html.fromHtml(getString(R.string.zanim_busy_reception, waitingCount, queueCount))
            }

            else -> {
                // do nothing
            }
        }

    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // This needs the arguments that newInstance sets; without them the non-null assertion
        // throws here.
        channel = arguments!!.getString("channel")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        return inflater.inflate(R.layout.zanim_view_accept_customer, container, false).apply {

            receptionView = findViewById(R.id.reception)
            // All counts are still zero at this point, so this shows the normal string with 0, 0,
            // 0 until the presenter reports.
            receptionView.text = Html.fromHtml(getString(R.string.zanim_normal_reception, receptionCount, waitingCount, queueCount))
            this@ReceptionStatusFragment.rootView = this



            setOnClickListener {
                // The menu receives queueCount as it is at click time, and choosing a customer
                // there calls onReceptCustomer.
                CustumerQueueMenu(this@ReceptionStatusFragment, channel, queueCount, ::onReceptCustomer)
                        .showAtLocation(this, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        }
    }

    private fun onReceptCustomer(waitingCustomer: Conversation) {
        // fragmentBridge is only assigned in onViewCreated, so this relies on the click arriving
        // after that.
        fragmentBridge.selectCustomer(waitingCustomer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription is made in onViewCreated, so it is disposed together with the view.
        onlineStatusSubscriber.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()

        onlineStatusSubscriber.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val hasPermission = IMPermissionManager.instance.hasPermission("109102102101")
        // Without the permission the view stays GONE, and the subscriber below ignores every
        // status update.
        rootView.visibility = if (hasPermission) View.VISIBLE else View.GONE
        onlineStatusSubscriber = OnlineStatusService.instance.observeOnlineStatus(channel).subscribe({
            if (hasPermission) {
                onlineStatus = it.getMobileOnlineStatus()
                when (onlineStatus) {
                    // HOLD hides the view. Statuses other than HOLD, BUSY and ONLINE keep the
                    // current visibility, yet the text is still redrawn.
                    MobileOnlineStatus.HOLD -> rootView.visibility = View.GONE
                    MobileOnlineStatus.BUSY -> rootView.visibility = View.VISIBLE
                    MobileOnlineStatus.ONLINE -> rootView.visibility = View.VISIBLE
                    else -> {
                        // do nothing
                    }
                }
                updateReceptionText()
            }
        }, {

        })

        // Scoping to parentFragment lets sibling fragments share this presenter for the same
        // channel; both parentFragment and activity must be non-null here.
        headerPresenter = ViewModelProviders.of(parentFragment!!, MessageTabHeaderPresenter.viewModelFactory(activity!!.application, channel))
                .get(MessageTabHeaderPresenter::class.java)

        fragmentBridge = ViewModelProviders.of(parentFragment!!).get(MessageFragmentBridge::class.java)


        headerPresenter.receptionStatus.observe(viewLifecycleOwner, Observer {

            it?.run {
                // Fields map by position into the format arguments: max, accepting and waiting
                // become the first, second and third counts.
                receptionCount = max
                waitingCount = accepting
                queueCount = waiting

                updateReceptionText()


            }

        })
        // This starts the first load, and its result arrives through the observer above.
        headerPresenter.fetchReceptionStatus()
    }
}
