/*
 * Shows the agent's conversation list together with host-supplied custom cells in one
 * RecyclerView, with custom items always placed above message items. Arguments written by
 * newInstance are read in onAttach, which builds the adapter and obtains the presenters;
 * onViewCreated then binds the views and only afterwards calls observeViewModels, so observers
 * never touch unbound views. A MessageListPresenter and a MessageFragmentBridge scoped to the
 * parent fragment feed list data, online status, loading state and signals. The fragment's
 * CustomListPresenter feeds the custom rows. onResume also syncs quick replies and reply groups
 * from remote services into local storage, and a conversation opened with request code 1 refreshes
 * the list when it returns RESULT_OK.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.State
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.ext.isRefreshing
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.ext.withDefault
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyFlowableTransformer
import com.youzan.mobile.zanim.frontend.js.IMJsManager
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItem
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItemViewBinder
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomListPresenter
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageFragmentBridge
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyEditService
import com.youzan.mobile.zanim.frontend.view.ListPopupWindow
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.model.QuickReply
import com.youzan.wantui.widget.YzRefreshLayout
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Suppresses the ignored-result lint check; several subscribe calls below drop the Disposable they
 * return.
 */
@SuppressLint("CheckResult")
class MessageListFragment : IMBaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: YzRefreshLayout
    private lateinit var alertDialog: AlertDialog
    /**
     * Created in onAttach, before any view exists, so it can be handed to the RecyclerView in
     * onViewCreated.
     */
    private lateinit var adapter: MessageListAdapter
    /**
     * Obtained from the parent fragment's ViewModel store, so every fragment under the same parent
     * shares one instance.
     */
    private lateinit var messageListPresenter: MessageListPresenter
    private lateinit var customListPresenter: CustomListPresenter
    /**
     * Also scoped to the parent fragment; it carries the reset, close and selected-customer
     * signals observed below.
     */
    private lateinit var fragmentBridge: MessageFragmentBridge

    /**
     * Setting a ViewStub's visibility to VISIBLE inflates it the first time, so these placeholders
     * cost nothing until shown.
     */
    private lateinit var stopReceptionView: ViewStub
    private lateinit var noCustomerView: ViewStub

    /**
     * Read from arguments in onAttach, with an empty string when absent; passed to the presenter
     * factory and to every conversation intent.
     */
    private lateinit var channel: String
    private var ignoreOnlineStatus = false

    /**
     * Assigned only in onResume, once UserFactory reports it is initialized; initQuickReply reads
     * repo, so it must not run before that.
     */
    private lateinit var dao: QuickReplyDAO
    private lateinit var repo: LocalQuickReplyRepository
    /**
     * Replaced on every initQuickReply call, so repeated resumes never leave more than one watcher
     * running; disposed in onDestroy.
     */
    private var watchDisposable: Disposable? = null
    /**
     * Bound to the attach/detach pair: created in onAttach, disposed in onDetach.
     */
    private var stateDisposable: Disposable? = null

    /**
     * Starts at HOLD, so the no-customer placeholder stays hidden until the presenter reports a
     * real status.
     */
    private var onlineStatus = MobileOnlineStatus.HOLD
    /**
     * Holds the latest message rows; each submit builds the list as customItems + messageItems.
     */
    private val messageItems: MutableList<MessageItemEntity> = arrayListOf()
    private val customItems: MutableList<CustomItem> = arrayListOf()
    /**
     * Filled from the "cells" argument; every lifecycle callback of this fragment is forwarded to
     * each cell.
     */
    private val customCells: MutableList<CustomMessageCell> = arrayListOf()
    /**
     * Created on first access, so no remote service is built unless quick-reply syncing actually
     * runs.
     */
    private val serviceLazy: Lazy<QuickReplyEditService> = lazy{
        CarmenServiceFactory.createService(QuickReplyEditService::class.java)
    }
    private val groupServiceLazy: Lazy<GroupManageService> = lazy{
        CarmenServiceFactory.createService(GroupManageService::class.java)
    }

    private val service: QuickReplyEditService
        get() = serviceLazy.value


    private val groupService: GroupManageService
        get() = groupServiceLazy.value


    /**
     * Each emission of the local reply store starts a sync. An empty store triggers a full
     * download of page 0 that is inserted as is. Otherwise the newest local versions are sent to
     * the incremental endpoint.
     */
    private fun initQuickReply(){
        watchDisposable?.dispose()
        watchDisposable = repo.watchReplies().subscribe({
            if(it.isEmpty()){
                service.fetchQuickReplies(0)
                        .compose(RemoteTransformer(activity))
                        .flatMap { quickReplyEntityResponse ->
                            repo.insertReplies(quickReplyEntityResponse.response.items)
                        }
                        .subscribe({

                        }, {
                            it.printStackTrace()
                        })
            }else{
                // Uses the version of the first team and personal entries, or 0 for an empty list;
                // for example, no team replies and a first personal reply of version 7 gives the
                // pair (0, 7).
                Maybe.zip(repo.teamReplies(), repo.personalReplies(), BiFunction {
                    team, personal ->
                    val teamVersion = if(team.isEmpty()) 0L else team[0].version
                    val personalVersion = if(personal.isEmpty()) 0L else personal[0].version
                    return@BiFunction Pair(teamVersion, personalVersion)
                }).flatMap{
                    // The zip and this fetch run on the IO scheduler set just below.
                    service.fetchIncrementalReplies(0, it.first, it.second)
                            .compose(QuickReplyFlowableTransformer(activity as Activity))
                }.subscribeOn(Schedulers.io())
                        .subscribe({
                            // All returned replies are inserted, including those flagged as
                            // deleted; the loop below then removes the flagged ones.
                            repo.insertReplies(it.response)
                                    .subscribe({

                                    },{it.printStackTrace()})
                            // Collects replies with isDeleted == 1; an empty list is still passed
                            // to deleteReplies.
                            val needDelete = arrayListOf<QuickReply>()
                            it.response.forEach {
                                if(it.isDeleted == 1){
                                    needDelete.add(it)
                                }
                            }
                            repo.deleteReplies(needDelete).subscribe({},{it.printStackTrace()})
                        }, {
                            it.printStackTrace()
                        })
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Fetches reply groups and stores them. Observable.concat subscribes to the group count first
     * and starts the insert only after the count completes; the count's values are not used here.
     */
    private fun initQuickReplyGroup() {
        groupService.getGroupInfo(0)
                .compose(RemoteTransformer(activity))
                .subscribe({
                    // Throws if UserFactory has no instance; this method is only called from
                    // onResume after that check passes.
                    val dao = UserFactory.getInstance()!!.database.quickReplyGroupDao
                    val repo = LocalQuickReplyGroupRepository(dao)
                    val needInit = repo.countGroups()
                    val insert = repo.insertGroups(it.response)

                    Observable.concat(needInit, insert)
                            .subscribe({

                            }, {
                                it.printStackTrace()
                            })
                }, {
                    it.printStackTrace()
                })

    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
     * and re-added by the next onViewCreated.
     */
    private fun observeViewModels() {
        messageListPresenter.observeMessageList().observe(viewLifecycleOwner, Observer {
            // Replaces rather than appends. With 2 custom items and 3 conversations, the adapter
            // receives 5 rows, with the custom ones at positions 0 and 1.
            messageItems.clear()
            messageItems.addAll(it!!.toList())
            adapter.submitList(customItems + messageItems)
            // update no customer view
            if(it.isEmpty() && onlineStatus != MobileOnlineStatus.HOLD) {
                noCustomerView.visibility = View.VISIBLE
            } else {
                noCustomerView.visibility = View.GONE
            }
        })

        messageListPresenter.observeOnlineStatus().observe(viewLifecycleOwner, Observer {
            // Stored so that later list emissions can apply the same placeholder rule.
            onlineStatus = it!!

            updateStopReceptionView(it)
        })

        messageListPresenter.titleLiveData.observe(viewLifecycleOwner, Observer {
            // Reuses the single dialog built in onViewCreated, filling in the next receiver's name
            // each time.
            alertDialog.setMessage(getString(R.string.zanim_next_receiver, it))
            alertDialog.show()
        })

        messageListPresenter.observeLoadCompleted().observe(viewLifecycleOwner, Observer {
            fragmentBridge.postRefresh()
        })

        messageListPresenter.loadingLiveData.observe(viewLifecycleOwner, Observer {
            // A null value is treated like false and ends the refresh animation.
            if (it == true) {
                // Skips autoRefresh while an animation is already running, so it is not restarted.
                if (refreshLayout.isRefreshing.not()) {
                    refreshLayout.autoRefresh()
                }
            } else {
                refreshLayout.finishRefresh()
            }
        })

        messageListPresenter.hintLiveData.observe(viewLifecycleOwner, Observer {
            Toast.makeText(activity?.applicationContext, it, Toast.LENGTH_SHORT).show()
        })

        // custom item view model
        customListPresenter
                .itemsLiveData
                .withDefault()
                .observe(viewLifecycleOwner, Observer { items ->
                    customItems.clear()
                    // Throws on a null list; the rebuild keeps custom items first, exactly as the
                    // message observer does.
                    customItems.addAll(items!!.toList())
                    adapter.submitList(customItems + messageItems)

                    // update no customer view
                    if(messageItems.isEmpty() && onlineStatus != MobileOnlineStatus.HOLD) {
                        noCustomerView.visibility = View.VISIBLE
                    } else {
                        noCustomerView.visibility = View.GONE
                    }
                })

        fragmentBridge.resetSignal.observe(viewLifecycleOwner, Observer {
            // Scrolls back to the first row, which is the top custom item when any exist.
            recyclerView.smoothScrollToPosition(0)
        })

        fragmentBridge.closeSignal.observe(viewLifecycleOwner, Observer {
            // Reloads conversations and every custom cell, the same work as a pull-to-refresh.
            messageListPresenter.refreshMessageList()
            customCells.forEach {
                it.refresh()
            }
        })

        fragmentBridge.selectedCustomer.observe(viewLifecycleOwner, Observer {
            // A null selection is ignored; otherwise the conversation opens with request code 1.
            if (it != null) {
                openConversation(it)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 is the request code used by openConversation and messageItemClick.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            messageListPresenter.refreshMessageList()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cleared first, so a second attach does not duplicate cells.
        customCells.clear()
        customCells.addAll(arguments?.getParcelableArrayList<CustomMessageCell>("cells") ?: emptyList())
        ignoreOnlineStatus = arguments?.getBoolean("ignore_online_status", false) ?: false
        // Every cell gets hostFragment before any cell's attach runs, so attach can rely on it.
        customCells.forEach { cell ->
            cell.hostFragment = this
        }
        customCells.forEach { cell ->
            cell.attach(this)
        }
        channel = arguments?.getString("channel") ?: ""
        // The adapter is told how many custom cells precede the conversation rows.
        adapter = MessageListAdapter(customCells.size)

        val messageItemViewBinder = MessageItemViewBinder(
                itemClick = ::messageItemClick,
                itemLongClick = ::messageItemLongClick
        )
        adapter.register(MessageItemEntity::class.java, messageItemViewBinder)
        adapter.register(CustomItem::class.java, CustomItemViewBinder())

        // parentFragment!! throws if this fragment is not nested inside another fragment.
        messageListPresenter = ViewModelProviders.of(
                parentFragment!!,
                MessageListPresenter.create(
                        activity!!.application,
                        channel,
                        ignoreOnlineStatus
                )).get(MessageListPresenter::class.java)

        customListPresenter = ViewModelProviders.of(
                this,
                CustomListPresenter.create(activity!!.application, customCells))
                .get(CustomListPresenter::class.java)

        fragmentBridge = ViewModelProviders.of(parentFragment!!).get(MessageFragmentBridge::class.java)
        stateDisposable?.dispose()
        // On each DISCONNECTED state, any running refresh is stopped and pull-to-refresh is
        // disabled until an online status enables it again.
        stateDisposable = Factory.getInstance().im.countChanges.filter { it == State.DISCONNECTED }.subscribe({
            refreshLayout.finishRefresh()
            refreshLayout.setEnabled(false)
        }, { it.printStackTrace() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records one page-view event per fragment creation, before the cells' onCreate.
        AnalyticsAPI.with(context)
                .buildEvent(Analysis.pageViewEvent)
                .params(hashMapOf("controllerName" to "MessageListFragment", "sourceType" to "ZIMSDK"))
                .track()
        customCells.forEach { cell ->
            cell.onCreate()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_message_list, container, false)
    }

    override fun onDestroy() {
        customCells.forEach { cell ->
            cell.onDestroy()
        }
        // Ends the local reply watcher; the requests it started are not disposed here.
        watchDisposable?.dispose()
        super.onDestroy()
    }

    override fun onDetach() {
        stateDisposable?.dispose()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not just the first.
        messageListPresenter.initialize()
        IMJsManager.getDynamicMessageTypeList()
        customCells.forEach { cell ->
            cell.onResume()
        }
        val userFactory = UserFactory.getInstance()
        if(userFactory != null && userFactory.isInitialized){
            // The DAO and repository are built once; later resumes reuse them and only restart the
            // sync.
            if (!::dao.isInitialized) {
                dao = UserFactory.getInstance()!!.database.quickReplyDao
                repo = LocalQuickReplyRepository(dao)
            }
            initQuickReply()
            initQuickReplyGroup()
        }

    }

    override fun onStop() {
        super.onStop()
        // Paired with initialize in onResume; unread tracking stops whenever the fragment is no
        // longer visible.
        messageListPresenter.stopUnreadTracking()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.message_recyclerview)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout.setEnableLoadMore(false)
        // Starts the refresh animation at once; loadingLiveData later ends it through
        // finishRefresh.
        refreshLayout.autoRefresh()
        recyclerView.itemAnimator = NoAlphaItemAnimator()
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            // A pull refreshes both the conversation list and every custom cell.
            messageListPresenter.refreshMessageList()
            customCells.forEach { cell ->
                cell.refresh()
            }
        })

        noCustomerView = view.findViewById(R.id.err_no_customer)
        stopReceptionView = view.findViewById(R.id.err_stop_reception)

        recyclerView.layoutManager = SmoothScrollLayoutManager(activity)
        recyclerView.adapter = adapter

        // hide the app bar
        view.findViewById<View>(R.id.app_bar).visibility = View.GONE

        // The subject hands the delegate the presenter's loading flag and its loadMore call for
        // paging conversations.
        val delegate = LoadMoreDelegate(
                object : LoadMoreDelegate.LoadMoreSubject {
                    override fun isLoading(): Boolean = messageListPresenter.isLoading

                    override fun onLoadMore() {
                        messageListPresenter.loadMore()
                    }
                }
        )
        delegate.attach(recyclerView)

        // Built once per view and reused by the titleLiveData observer.
        alertDialog = AlertDialog.Builder(context!!)
                .setTitle(R.string.zanim_tip)
                .setPositiveButton(R.string.zanim_ok) { dialog, _ -> dialog.dismiss() }
                .create()
        // Pull-to-refresh stays disabled until updateStopReceptionView sees BUSY or ONLINE.
        refreshLayout.setEnabled(false)
        observeViewModels()
        // Each cell loads its content once the view is ready, alongside the presenter's initial
        // load.
        customCells.forEach { cell ->
            cell.refresh()
        }
    }

    /**
     * The apply block is skipped entirely when resolveIntent returns null, so nothing is launched
     * and the flag below is not consumed.
     */
    private fun openConversation(conversation: Conversation) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/conversation")).resolveIntent(activity!!)
        intent?.apply {
            putExtra("expired", conversation.isExpired)
            putExtra("title", conversation.nickname)
            putExtra("nickname", conversation.nickname)
            // The presenter's flag for this conversation is consumed while the intent is being
            // built.
            putExtra("timeout", messageListPresenter.consumeConversationFlag(conversation.conversationId))
            putExtra("userId", conversation.realUserId)
            putExtra("userType", conversation.userType)
            putExtra("userAvatar", conversation.avatar)
            // The "in_black_list" extra is the shop settings' blacklist flag, kept in
            // isSettingsLoaded.
            putExtra("in_black_list", messageListPresenter.isSettingsLoaded)
            putExtra("conversationId", conversation.conversationId)
            putExtra("channel", channel)
            putExtra("message_kdtId", conversation.kdtId)
            putExtra("expire_info", conversation.expireInfo)
            startActivityForResult(this, 1)
        }

    }

    /**
     * Same intent as openConversation, but filled from a list row; userId comes from the row's
     * userId instead of a conversation's realUserId.
     */
    private fun messageItemClick(messageItemEntity: MessageItemEntity) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/conversation")).resolveIntent(activity!!)
        intent?.apply {
            putExtra("expired", messageItemEntity.isExpired)
            putExtra("title", messageItemEntity.nickname)
            putExtra("nickname", messageItemEntity.nickname)
            putExtra("timeout", messageListPresenter.consumeConversationFlag(messageItemEntity.conversationId))
            putExtra("userId", messageItemEntity.userId)
            putExtra("userType", messageItemEntity.userType)
            putExtra("userAvatar", messageItemEntity.avatar)
            putExtra("in_black_list", messageListPresenter.isSettingsLoaded)
            putExtra("conversationId", messageItemEntity.conversationId)
            putExtra("channel", channel)
            putExtra("message_kdtId", messageItemEntity.kdtId)
            putExtra("expire_info", messageItemEntity.expireInfo)
            startActivityForResult(this, 1)
        }
    }

    /**
     * The popup has one entry at position 0. Without summary settings, or unless both
     * consultSummarizeEnabled and quitPromptEnabled are set, the agent quits at once. Otherwise a
     * consult summary is shown first.
     */
    private fun messageItemLongClick(view: View, messageItemEntity: MessageItemEntity, x: Float, y: Float) {
        activity?.apply {
            val popup = ListPopupWindow(this, contentsList = listOf("退出接待")) { position ->
                when(position) {
                    0 -> {
                        val settings = messageListPresenter.summarySettings.value
                        if(settings == null) {
                            messageListPresenter.quitConversation(messageItemEntity.conversationId)
                        } else {
                            if(settings.consultSummarizeEnabled && settings.quitPromptEnabled) {
                                messageListPresenter.showConsult(messageItemEntity.conversationId) { conversationId, _, category ->
                                    val selectedIds = category.getLongArray("selectedIds")!!
                                    // Any selected summary category quits at once; with none
                                    // selected, the agent must confirm in a dialog first.
                                    if(selectedIds.isNotEmpty()) {
                                        messageListPresenter.quitConversation(messageItemEntity.conversationId)
                                    } else {
                                        AlertDialog.Builder(this)
                                                .setTitle("提示")
                                                .setMessage("当前会话没有提交总结，确定退出接待吗？")
                                                .setPositiveButton("是") { dialog, which ->
                                                    messageListPresenter.quitConversation(messageItemEntity.conversationId)
                                                    dialog.dismiss()
                                                }
                                                .setNegativeButton("否") { dialog, which ->
                                                    dialog.dismiss()
                                                }
                                                .show()
                                    }
                                }
                            } else {
                                messageListPresenter.quitConversation(messageItemEntity.conversationId)
                            }
                        }
                    }
                }
            }
            // Shown at the touch point, with coordinates truncated to whole pixels.
            popup.showAtLocation(view, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
        }
    }

    /**
     * HOLD shows the stop-reception view and locks pull-to-refresh. BUSY and ONLINE hide it and
     * unlock pull-to-refresh. Any other status leaves both unchanged.
     */
    private fun updateStopReceptionView(status: MobileOnlineStatus) {
        when(status) {
            MobileOnlineStatus.HOLD -> {
                stopReceptionView.visibility = View.VISIBLE
                refreshLayout.setEnabled(false)
            }
            MobileOnlineStatus.BUSY, MobileOnlineStatus.ONLINE -> {
                stopReceptionView.visibility = View.GONE
                refreshLayout.setEnabled(true)
            }
            else -> { }
        }
    }

    companion object {

        /**
         * Writes the same argument keys that onAttach reads back.
         */
        fun newInstance(channel: String, customCells: List<CustomMessageCell>, ignoreOnlineStatus: Boolean) =
                MessageListFragment().apply {
                    val args = Bundle()
                    args.putBoolean("ignore_online_status", ignoreOnlineStatus)
                    args.putString("channel", channel)
                    // The list is copied into an ArrayList, as putParcelableArrayList requires.
                    args.putParcelableArrayList("cells", ArrayList(customCells))
                    this.arguments = args
                }

    }

}
