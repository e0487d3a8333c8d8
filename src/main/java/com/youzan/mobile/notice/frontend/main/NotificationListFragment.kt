package com.youzan.mobile.notice.frontend.main

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.notice.R
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.util.DateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The notice centre's native list: one row per notification type with its latest notice, the
 * unread count and the do-not-disturb state, from youzan.message.notify.alltype.totalinfo. A row
 * opens that type's notices (youzan://im/notificationDetail) and marks the type read; the list is
 * fetched again on each resume and on each notification pushed over the IM socket. The toolbar's
 * menu opens the notification settings. Errors go through ThrowableObserver, which toasts them and
 * calls onLoadError.
 */
class NotificationListFragment : IMBaseFragment() {

    lateinit var recycler: RecyclerView
    lateinit var loadingLayout: View
    lateinit var errLayout: View

    private lateinit var adapter: NotificationListAdapter
    private val repository = NotificaitonListRepository()
    private val errorLiveData = MutableLiveData<Throwable>()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        errorLiveData.observe(this, ThrowableObserver<Throwable>(this))
        disposables.add(repository.registerNotificationPush()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fetchList() }, {}))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_notice_fragment_notification_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById(R.id.recyclerview)
        loadingLayout = view.findViewById(R.id.loading_layout)
        errLayout = view.findViewById(R.id.err_layout)
        errLayout.setOnClickListener { fetchList() }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.zanim_notice_center_title)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { activity?.finish() }
        toolbar.menu.add(R.string.zanim_notice_more)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener {
                    NotificationSettingMenu(activity!!).showAsDropDown(toolbar, 0, 0, Gravity.END)
                    true
                }

        adapter = NotificationListAdapter(view.context) { openType(it) }
        recycler.layoutManager = LinearLayoutManager(view.context)
        recycler.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        fetchList()
    }

    private fun fetchList() {
        val context = context ?: return
        if (adapter.itemCount == 0) {
            loadingLayout.visibility = View.VISIBLE
        }
        errLayout.visibility = View.GONE
        disposables.add(repository.fetchNotificationList(context)
                .subscribe({ response ->
                    loadingLayout.visibility = View.GONE
                    recycler.visibility = View.VISIBLE
                    adapter.updateItems(response.response.items.mapNotNull { toEntity(it) })
                }, { errorLiveData.value = it }))
    }

    /** A server row as a list row; a type this app has no entry for is left out. */
    private fun toEntity(item: NotificationEntityFromServer.Item): NotificationEntity? {
        val type = NotificationType.values().firstOrNull { it.type == item.noticeType } ?: return null
        val time = item.lastMessage * 1000
        return NotificationEntity(type, item.content, item.unreadCount, item.title,
                if (time == 0L) "" else DateUtil.formatLastUpdate(time), time, item.isOpen == 0)
    }

    /** Marks the type read (the row's count goes at once) and opens its notices. */
    private fun openType(entity: NotificationEntity) {
        val context = context ?: return
        if (entity.unread != 0) {
            entity.unread = 0
            adapter.notifyDataSetChanged()
            disposables.add(repository.markNoticeTypeRead(context, entity.notificationType.type)
                    .subscribe({}, {}))
        }
        Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationDetail"))
                .putExtra("notice_type", entity.notificationType.type)
                .putExtra("sub_type", 0)
                .putExtra("fragment_title", entity.title)
                .resolveIntent(context)
                ?.let { startActivity(it) }
    }

    /** Called after a failed fetch has been toasted: with nothing listed, the error view offers a retry. */
    fun onLoadError() {
        if (adapter.itemCount == 0) {
            recycler.visibility = View.GONE
            errLayout.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
