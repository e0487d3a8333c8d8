/*
 * Shows a screen listing notification-related problems on the device, each detected by a check in
 * NoticeCheckService. onCreate builds the views and the adapter, then generateProblems fills
 * problemItems. The adapter holds that same list by reference, so each change is followed by
 * updateTitle and notifyDataSetChanged. On each later resume, refreshProblems rechecks the items
 * already in the list, and the title shows how many are still enabled.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.frontend.NoticeCheckService
import com.youzan.mobile.zanim.getAppLabel
import com.youzan.mobile.zanim.util.IMStatusBarUtil
import io.reactivex.functions.Predicate

class NoticeProblemActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var titleView: AppCompatTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var adapter: NoticeProblemAdapter

    /**
     * Starts true so that the first onResume, which directly follows onCreate, does not recheck
     * the list generateProblems has just built.
     */
    private var skipNextRefresh = true
    /**
     * The adapter holds this same list, so it sees every add, remove and flag change, but it only
     * redraws after notifyDataSetChanged.
     */
    private val problemItems = ArrayList<NoticeProblemItem>()

    /**
     * Removes, in place through the iterator, each element the filter accepts. If the filter
     * throws for an element, the stack trace is printed, that element stays, and the loop moves on
     * to the next one.
     */
    private fun <E> MutableList<E>.removeMatching(filter: Predicate<E>) {
        val iterator = this.iterator()
        while (iterator.hasNext()) {
            try {
                if (filter.test(iterator.next())) {
                    iterator.remove()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * Adds one item for each synchronous check that finds a problem, in a fixed order: background,
     * battery, notification, voice. For example, with notifications off and battery optimization
     * on, the list holds the battery item then the notification item, and the title count is 2.
     * The auto-end check answers through a subscription, so its item is appended after the first
     * redraw, and the count then becomes 3.
     */
    private fun generateProblems() {
        if (!NoticeCheckService.isNoticeSettingOn(this)) {
            problemItems.add(NoticeProblemItem(
                    NoticeProblemType.runBackgroundPermission,
                    getString(R.string.zanim_notice_problem_run_background),
                    String.format(getString(R.string.zanim_notice_problem_run_background_explain), getAppLabel()),
                    true,
                    getString(R.string.zanim_to_open),
                    getString(R.string.zanim_to_open))
            )
        }
        if (NoticeCheckService.isBatteryOptimizationEnabled(this)) {
            problemItems.add(NoticeProblemItem(
                    NoticeProblemType.batteryPermission,
                    getString(R.string.zanim_notice_problem_battery_optimization),
                    getString(R.string.zanim_notice_problem_battery_optimization_explain),
                    true,
                    getString(R.string.zanim_to_close_immediately),
                    getString(R.string.zanim_to_already_open))
            )
        }
        if (!NoticeCheckService.isNotificationEnabled(this)) {
            problemItems.add(NoticeProblemItem(
                    NoticeProblemType.newMessagePermission,
                    getString(R.string.zanim_notice_problem_new_message_permission),
                    "",
                    true,
                    getString(R.string.zanim_to_open_immediately),
                    getString(R.string.zanim_to_already_open))
            )
        }

        if (!NoticeCheckService.isNotificationVoiceEnabled(this)) {
            problemItems.add(NoticeProblemItem(
                    NoticeProblemType.voicePermission,
                    getString(R.string.zanim_notice_problem_voice_permission),
                    getString(R.string.zanim_notice_problem_voice_explain),
                    true,
                    getString(R.string.zanim_to_open),
                    getString(R.string.zanim_to_open))
            )
        }

        updateTitle()
        adapter.notifyDataSetChanged()

        // A false result is listed as a problem item of type autoReply.
        NoticeCheckService.checkAutoEndConversationEnable(this).subscribeSafely {
            if (!it) {
                problemItems.add(createAutoReplyItem())
                updateTitle()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Built in one place because both generateProblems and refreshProblems may add this item.
     */
    private fun createAutoReplyItem(): NoticeProblemItem {
        return NoticeProblemItem(
                NoticeProblemType.autoReply,
                getString(R.string.zanim_notice_problem_auto_end_conversation),
                getString(R.string.zanim_notice_problem_auto_end_conversation_explain),
                true,
                getString(R.string.zanim_to_setting),
                getString(R.string.zanim_to_setting))
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow_white)
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
    }

    /**
     * Only items already in the list are updated, and enabled is set true while each problem still
     * exists. A problem that was absent when the list was built is not added here. One that has
     * been resolved keeps its row with enabled false, which lowers the title count.
     */
    private fun refreshProblems() {
        problemItems.forEach {
            // Items of type autoReply match no branch here; the subscription below handles them.
            when {
                NoticeProblemType.batteryPermission == it.type -> it.enabled = NoticeCheckService.isBatteryOptimizationEnabled(this)
                NoticeProblemType.newMessagePermission == it.type -> it.enabled = !NoticeCheckService.isNotificationEnabled(this)
                NoticeProblemType.runBackgroundPermission == it.type -> it.enabled = !NoticeCheckService.isNoticeSettingOn(this)
                NoticeProblemType.voicePermission == it.type -> it.enabled = !NoticeCheckService.isNotificationVoiceEnabled(this)
            }
        }
        updateTitle()
        adapter.notifyDataSetChanged()


        NoticeCheckService.checkAutoEndConversationEnable(this).subscribeSafely {
            // Any existing autoReply item is removed first, so after this refresh the item appears
            // at most once, and it is gone if the check now reports true.
            problemItems.removeMatching(Predicate {
                it.type == NoticeProblemType.autoReply
            })
            if (!it) {
                problemItems.add(createAutoReplyItem())
            }
            updateTitle()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Order matters: adapter and titleView must be assigned before generateProblems, which calls
     * updateTitle and notifyDataSetChanged on these lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // IMStatusBarUtil.transparentStatusBar is called before super.onCreate, and
        // IMStatusBarUtil.fitContent is called after the layout is set.
        IMStatusBarUtil.transparentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_notice_problem)
        initToolbar()
        titleView = findViewById(R.id.notice_problem_title)
        recyclerView = findViewById(R.id.content_list)
        // Disables nested scrolling for the list, so it sends no nested scroll events to its
        // scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        adapter = NoticeProblemAdapter(problemItems)
        recyclerView.layoutManager = android.support.v7.widget.LinearLayoutManager(this)
        recyclerView.adapter = adapter
        collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout)
        IMStatusBarUtil.fitContent(this)
        toolbar.setNavigationOnClickListener { finish() }
        generateProblems()
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate, which has just built the list
        if (skipNextRefresh) {
            skipNextRefresh = false
        } else {
            // Every resume after the first rechecks the current items.
            refreshProblems()
        }
    }

    /**
     * Counts the items whose enabled flag is true and puts that number, as text, into the title
     * string. For example, three items with one resolved give 2.
     */
    fun updateTitle() {
        val enabledCount = problemItems.count { it.enabled }
        titleView.text = String.format(getString(R.string.zanim_notice_problem_title), enabledCount.toString())
    }

}
