/*
 * Runs a check screen that asks the view model for a check status, animates a circular progress
 * bar while the check runs, and lists the returned tags in up to three sections. The LiveData
 * observer stores the latest checkStatus and pendingCount in fields. Two timer tasks read those
 * fields: one polls the status every 4000 ms and one moves the progress bar every 50 ms. Both
 * tasks post their work to the UI thread, so the fields are only changed there, apart from the
 * progress read noted below. onStop cancels both timers and onStart builds new ones.
 */
package com.dornevik.kdt.business.team.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.business.team.R
import com.dornevik.kdt.business.team.adapter.CheckAssistantRecyclerViewAdapter
import com.dornevik.kdt.business.team.entity.CheckAssistantRecyclerEntity
import com.dornevik.kdt.business.team.remote.viewmodel.AssistantViewModel
import com.dornevik.kdt.business.team.widget.CircleProgressBar
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.utils.StatusBarUtil

import java.util.Timer
import java.util.TimerTask

class CheckAssistantActivity : AppCompatActivity() {

    private lateinit var assistantViewModel: AssistantViewModel

    /**
     * Stays null until the first successful response arrives. The progress tick treats null like
     * -1 and holds the bar at 0; the values 0, 1 and 3 each drive a different branch below.
     */
    private var checkStatus: Int? = null
    private var pendingCount: Int? = null
    private var errCode: Int? = null

    private lateinit var timerRequestTask: TimerTask
    private lateinit var timerProgressTask: TimerTask
    private lateinit var timer: Timer
    private lateinit var timerProgress: Timer
    @Volatile
    private var progress: Int = 0
    private var timersStopped = false
    var datas: MutableList<CheckAssistantRecyclerEntity> = mutableListOf()
    private lateinit var adapter: CheckAssistantRecyclerViewAdapter


    lateinit var toolbar: Toolbar
    lateinit var titleTv: TextView
    lateinit var waveView: RelativeLayout
    private lateinit var contentList: RecyclerView
    /**
     * Starts true, so the 4 s poll sends nothing until the observer gets a successful response and
     * clears it. onStop sets it back to true.
     */
    private var hasLoadedResult = true
    private var firstGetResult = true
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var circleView: CircleProgressBar
    lateinit var progressText: TextView
    lateinit var progressHint: TextView
    lateinit var btnCheck: TextView


    /**
     * Values from 1 to 99 show a percentage and hide the button. Any other value, in practice 0 or
     * 100, shows the pending count and the retry button. For example, 42 shows "42%", while 100
     * with pendingCount 3 shows "3项". A null count shows "X项".
     */
    private fun updateProgress(progress: Int, checkStatus: Int?, pendingCount: Int?) {
        circleView.setProgress(progress)
        if (1 <= progress.toInt() && 99 >= progress.toInt()) {
            progressText.text = progress.toString() + "%"
            progressHint.text = ("正在检测…")
            btnCheck.visibility = View.GONE

        } else {
            progressText.text = (pendingCount ?: "X").toString() + "项"
            progressHint.text = ("待处理")
            btnCheck.visibility = View.VISIBLE
            btnCheck.text = "重新检测"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.transparentStatusBar(this)
        super.onCreate(savedInstanceState)
        assistantViewModel = ViewModelProviders.of(this).get(AssistantViewModel::class.java)

        setContentView(R.layout.activity_check_assistant)
        //初始化

        circleView = findViewById(R.id.circle_view)
        waveView = findViewById(R.id.wave_view)
        toolbar = findViewById(R.id.toolbar_actionbar);
        titleTv = findViewById(R.id.tv_toolbar_title)
        toolbar.setNavigationIcon(R.drawable.ic_back_white)
        titleTv.setText(R.string.text_check_assistant)
        titleTv.setTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        progressText = findViewById(R.id.progress_text)
        progressHint = findViewById(R.id.progress_hint)
        btnCheck = findViewById(R.id.btn_check)
        contentList = findViewById(R.id.content_list)
        ViewCompat.setNestedScrollingEnabled(contentList, false)
        // The adapter is given this list object. The observer refreshes the screen by clearing and
        // refilling this same object and then calling notifyDataSetChanged.
        adapter = CheckAssistantRecyclerViewAdapter(datas)
        var layoutManager = LinearLayoutManager(this);
        contentList.layoutManager = layoutManager
        contentList.adapter = adapter
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout)
        StatusBarUtil.fitContent(this)

        toolbar.setNavigationOnClickListener( {
            finish()
        })
        btnCheck.setOnClickListener( {
            assistantViewModel.startCheck()
        }
        )

        assistantViewModel.data.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            // One specific error code is not reported as an error. It resets errCode and requests
            // the check result instead of showing a toast. Any other positive code is stored and
            // its message is shown as a toast.
            if (it.errCode!! > 0) {
                if (it.errCode == 347030006) {
                    errCode = 0
                    assistantViewModel.fetchCheckResult()

                    return@Observer
                }
                errCode = it.errCode
                ToastUtils.showTextToast(this, it.errMsg)
                return@Observer
            }
            errCode = 0
            // Clearing this flag after a successful response lets the 4 s task start polling
            // fetchCheckStatus while the status is 1.
            hasLoadedResult = false
            // This is true only when the status differs from the last one stored. Each poll that
            // returns 1 again therefore does not reset progress, and a repeated 3 does not fetch
            // the result a second time. For example, null to 1 resets progress, but 1 to 1 does
            // not.
            val isFirstSetStatus = checkStatus != it?.checkStatus
            checkStatus = it?.checkStatus
            pendingCount = it?.pendingCount


            when (it?.checkStatus) {
                -1 -> {
                }
                0 -> {
                    // Unlike 1 and 3, status 0 is not guarded by isFirstSetStatus. Every response
                    // that carries 0 calls startCheck again.
                    assistantViewModel.startCheck()
                }
                1 -> {
                    if (isFirstSetStatus) {
                        progress = 0
                    }
                }
                3 -> {
                    if (isFirstSetStatus) {
                        firstGetResult = false
                        assistantViewModel.fetchCheckResult()
                    }
                }
            }
            // The first and third sections are always added, even when their tags are null. The
            // middle section is added only when it has at least one tag. So the list holds two or
            // three entries.
            if (it.checkResult != null) {
                datas.clear()
                var entity = CheckAssistantRecyclerEntity()
                entity.tags = it.checkResult?.pendingTags
                entity.title = "未完成任务"
                this.datas.add(entity)
                entity = CheckAssistantRecyclerEntity()
                entity.tags = it.checkResult?.waitActivateTags
                entity.title = "待激活任务"
                if (entity.tags != null && entity.tags!!.size > 0) {
                    this.datas.add(entity)
                }
                entity = CheckAssistantRecyclerEntity()
                entity.tags = it.checkResult?.finishedTags
                entity.title = "已完成任务"
                this.datas.add(entity)
                // The listener is installed again on every response that carries a result. Its
                // refresh re-requests the check result.
                adapter.setRefreshListener(object : CheckAssistantRecyclerViewAdapter.RefreshCheckListResultListener {
                    override fun onRefresh() {
                        assistantViewModel.fetchCheckResult()
                    }
                })
                adapter.notifyDataSetChanged()
            }
        })
        timer = Timer()
        timerProgress = Timer()
        // This task runs every 50 ms. While the status is 1, progress rises by 1 per tick and
        // stops at 95, which it reaches in about 95 × 50 ms = 4.75 s. Status 3 jumps to 100, and
        // -1 or null drops to 0. Status 0 leaves progress unchanged.
        timerProgressTask = object : TimerTask() {
            override fun run() {
                if (progress < 101) {
                    runOnUiThread(
                            object : Runnable {
                                override fun run() {
                                    if (checkStatus != null && checkStatus == 1) {
                                        progress++
                                        LogUtils.debug("progress", progress.toString())
                                        // Capping at 95 keeps the display in the percentage range
                                        // until status 3 sets progress to 100.
                                        if (progress > 95) {
                                            progress = 95
                                        }
                                    } else if (checkStatus != null && checkStatus == 3) {
                                        progress = 100
                                    } else if (checkStatus != null && checkStatus == -1) {
                                        progress = 0
                                    } else if (checkStatus == null) {
                                        progress = 0
                                    }
                                    updateProgress(progress, checkStatus, pendingCount)
                                }
                            }
                    )
                } else {

                    runOnUiThread(
                            object : Runnable {
                                override fun run() {
                                    progress = 100
                                    updateProgress(progress, checkStatus, pendingCount)
                                }
                            }
                    )

                }
            }
        }
        // This task runs every 4000 ms. It requests the status only while the check is running
        // (status 1) and a successful response has cleared hasLoadedResult. Because it runs on the
        // UI thread, it reads the same fields the observer writes.
        timerRequestTask = object : TimerTask() {
            override fun run() {
                runOnUiThread(
                        object : Runnable {
                            override fun run() {
                                if (checkStatus != null && checkStatus == 1 && !hasLoadedResult) {
                                    assistantViewModel.fetchCheckStatus()
                                }
                            }
                        }
                )

            }
        }
        // The first poll fires at once but does nothing, because checkStatus is still null. The
        // direct fetchCheckStatus call below starts the flow.
        timer.schedule(timerRequestTask, 0, 4000)
        timerProgress.schedule(timerProgressTask, 0, 50)
        assistantViewModel.fetchCheckStatus()

    }

    /**
     * This rebuilds the timers only after onStop has run. A TimerTask that has been scheduled once
     * cannot be scheduled again (java.util.Timer throws IllegalStateException). So fresh wrapper
     * tasks are scheduled, and each one calls the original task's run method.
     */
    override fun onStart() {
        super.onStart()
        if (timersStopped) {
            timersStopped = false
            timer = Timer()
            timerProgress = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timerRequestTask.run()
                }
            }, 0, 4000)
            timerProgress.schedule(object : TimerTask() {
                override fun run() {
                    timerProgressTask.run()
                }
            }, 0, 50)
            // Requests the status again so that checkStatus and progress catch up with any change
            // made while the screen was stopped.
            assistantViewModel.fetchCheckStatus()
        }
    }

    override fun onStop() {
        super.onStop()

        // Both timers are cancelled here; a cancelled Timer cannot be scheduled again, so onStart
        // creates new ones when the activity is started again without a new onCreate.
        timersStopped = true
        // Resetting this flag pauses status polling until the next successful response arrives
        // after a restart.
        hasLoadedResult = true
        firstGetResult = true
        timer.cancel()
        timerProgress.cancel()

        timer.purge()
        timerProgress.purge()
    }

}
