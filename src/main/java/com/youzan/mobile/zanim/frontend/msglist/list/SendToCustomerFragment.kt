/*
 * Shows a pageable, pull-to-refresh list of message items and sends the parcelled SendModel to
 * whichever item is tapped. onAttach reads the "channel" and "send_model" arguments, builds a
 * fragment-scoped SendToCustomerPresenter and registers the item binder. onViewCreated binds the
 * views and then calls observeData, which subscribes to the presenter's list, error and empty
 * LiveData and starts the first refresh. List emissions show the list; empty emissions swap in the
 * empty view. A tap goes through messageItemClick to presenter.send, with a progress dialog and
 * toasts around it.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.ext.debounce
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.wantui.widget.YzRefreshLayout

open class SendToCustomerFragment: IMBaseFragment() {

    private lateinit var sendToCustomerPresenter: SendToCustomerPresenter

    /**
     * Must be present in the arguments before any item is tapped, because messageItemClick unwraps
     * it with !!.
     */
    private var sendModel: SendModel? = null

    /**
     * Optional hooks run after the success or failure toast of a send; left null, nothing extra
     * runs.
     */
    private var successCallback: (() -> Unit)? = null

    private var errorCallback: (() -> Unit)? = null

    private lateinit var adapter: MessageListAdapter

    private lateinit var recyclerView: RecyclerView

    private lateinit var refreshLayout: YzRefreshLayout

    private lateinit var noCustomerView: View

    /**
     * Falls back to an empty string when the "channel" argument is absent, and is handed to the
     * presenter factory.
     */
    private lateinit var channel: String

    /**
     * Runs before onViewCreated, so the lateinit presenter and adapter exist by the time views are
     * bound; requires a non-null activity for the application.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        channel = arguments?.getString("channel") ?: ""
        sendModel = arguments?.getParcelable("send_model")
        val factory = SendToCustomerPresenter.create(
            app = activity!!.application,
            channel = channel
        )
        // Scoping the provider to this fragment keeps the same presenter instance across
        // configuration changes while the fragment lives.
        sendToCustomerPresenter = ViewModelProviders.of(this, factory).get(SendToCustomerPresenter::class.java)
        adapter = MessageListAdapter(0)
        // Taps on MessageItemEntity rows route to messageItemClick; the second four-argument
        // callback ignores its input.
        adapter.register(MessageItemEntity::class.java, MessageItemViewBinder(this::messageItemClick, { _,_,_,_ ->}))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imAnalysisTrack(
            eventId = Analysis.pageViewEvent,
            params = mapOf("controllerName" to "SendToCustomerFragment")
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_message_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.message_recyclerview)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        noCustomerView = view.findViewById(R.id.err_no_customer)
        recyclerView.itemAnimator = NoAlphaItemAnimator()
        // Pull-to-refresh reloads from the presenter; the list and empty observers end the
        // spinner.
        refreshLayout.setOnRefreshListener { sendToCustomerPresenter.refresh() }
        recyclerView.addItemDecoration(HorizontalDivider.Builder(context)
            .size(2)
            .colorResId(R.color.zanim_line)
            .build())
        recyclerView.layoutManager = SmoothScrollLayoutManager(activity)
        recyclerView.adapter = adapter
        // Called last so the adapter and layout manager are attached before any list emission
        // arrives.
        observeData()
    }
    private fun observeData() {
        val loadMoreDelegate =
            LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
                override fun onLoadMore() {
                    sendToCustomerPresenter.loadMore()
                }

                override fun isLoading() = sendToCustomerPresenter.isLoading()
            })
        // Scrolling near the end asks the presenter for the next page, and the presenter's
        // isLoading answers the delegate's loading check.
        loadMoreDelegate.attach(recyclerView)
        // Each emitted list is non-null here, so the force-unwrap relies on messageListLiveData
        // never posting null; a null would crash the observer.
        sendToCustomerPresenter.messageListLiveData.debounce().observe(this, Observer<List<MessageItemEntity>> {
            adapter.submitList(it!!)
            showList()
        })
        // Errors only stop the refresh spinner; whichever of list or empty view is showing stays
        // as it is.
        sendToCustomerPresenter.errorLiveData.observe(this, Observer<Throwable> {
            finishRefresh()
        })
        // Every empty-state change shows the empty view regardless of the Boolean; the list is
        // only brought back when messageListLiveData emits.
        sendToCustomerPresenter.emptyLiveData.observe(this, Observer<Boolean> { _ ->
            showEmptyState()
        })
        sendToCustomerPresenter.refresh()
        // will auto trigger refresh
        refreshLayout.autoRefresh()
    }

    private fun finishRefresh() {
        refreshLayout.finishRefresh()
    }

    private fun showList() {
        finishRefresh()
        // Re-enables pull-to-refresh, which showEmptyState turns off.
        refreshLayout.isEnabled = true
        recyclerView.visibility = View.VISIBLE
        noCustomerView.visibility = View.GONE
    }

    private fun showEmptyState() {
        finishRefresh()
        // With refresh disabled, the empty view cannot be pulled to reload; only a later list
        // emission brings the list back.
        refreshLayout.isEnabled = false
        recyclerView.visibility = View.GONE
        noCustomerView.visibility = View.VISIBLE
    }

    private fun messageItemClick(entity: MessageItemEntity) {
        // Items for which isSendable returns true are skipped, so a tap on them does nothing.
        if(isSendable(entity)){
            return
        }
        val progress = ProgressDialog(this.context)
        // Non-cancelable, so the dialog stays until one of the two send callbacks dismisses it.
        progress.setCancelable(false)
        progress.setMessage(
            getString(R.string.zanim_sending)
        )
        progress.show()
        sendToCustomerPresenter.send(sendModel!!,entity, {
            progress.dismiss()
            Toast.makeText(context, getString(R.string.zanim_send_tocustomer_succ),
                Toast.LENGTH_LONG).show()
            successCallback?.invoke()
        }, {
            progress.dismiss()
            // The failure toast appends the error value's string form after the fixed message.
            Toast.makeText(context, getString(R.string.zanim_send_fail) + ", $it",
                Toast.LENGTH_LONG).show()
            errorCallback?.invoke()
        })
    }

    /**
     * Open hook for subclasses; the default false lets every tapped item go on to send.
     */
    open fun isSendable(item: MessageItemEntity): Boolean{
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Parcelable carrier for the five string fields; the Parcel constructor reads them in the same
     * order that writeToParcel writes them, which must stay aligned.
     */
    class SendModel(val messageType:String, val title: String, val cover: String, val url: String, val desc: String):
        Parcelable{

        constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(),source.readString(),
            source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(messageType)
            dest.writeString(title)
            dest.writeString(cover)
            dest.writeString(url)
            dest.writeString(desc)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Value equality over all five fields; hashCode below mixes the same fields with the
         * multiplier 31, so equal models hash alike.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other is SendModel
                    && messageType == other.messageType
                    && title == other.title
                    && cover == other.cover
                    && url == other.url
                    && desc == other.desc
        }

        override fun hashCode(): Int {
            var result = messageType.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + cover.hashCode()
            result = 31 * result + url.hashCode()
            result = 31 * result + desc.hashCode()
            return result
        }

        override fun toString(): String {
            return "SendModel(messageType=$messageType, title=$title, cover=$cover, url=$url, desc=$desc)"
        }



        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SendModel> = object : Parcelable.Creator<SendModel> {
                override fun createFromParcel(source: Parcel): SendModel = SendModel(source)

                // Returns an array of the requested size filled with nulls.
                override fun newArray(size: Int): Array<SendModel?> = arrayOfNulls(size)
            }
        }
    }

    companion object
}
