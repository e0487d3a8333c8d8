/*
 * Holds the edit in two lists, daySections for the daily type and weekSections for the weekly
 * type, and hands both to one ChooseTimeAdapter. Each change to a list is followed by
 * adapter.refresh(). The three type buttons call showType, which switches the adapter between day
 * and week mode or hides the list for all day. Day sections come from the time picker, and week
 * rows are added as blank tips and come back filled through onActivityResult. save checks only the
 * current type, builds openingSections from it, writes that and the type into the incoming
 * setting, and returns it.
 */
package com.dornevik.kdt.business.store.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dornevik.kdt.business.store.R
import com.dornevik.kdt.business.store.adapter.ChooseTimeAdapter
import com.dornevik.kdt.business.store.adapter.OnItemClickListener
import com.dornevik.kdt.business.store.entity.OpeningTimeSectionsEntity
import com.dornevik.kdt.business.store.entity.StoreTimeSettingEntity
import com.dornevik.kdt.business.store.entity.TimeSectionEntity
import com.dornevik.kdt.business.store.util.TimeUtils
import com.dornevik.kdt.core.utils.ToastUtil
import com.dornevik.kdt.medium.base.activity.BackableActivity
import java.util.ArrayList

/**
 * Edits a store's structured opening hours for StoreDetailFragment (request 22): all day
 * (timeRangeType 1), the same sections every day (2), or sections by week day (3, each row edited
 * in StoreTimeEditWeeklyActivity). "args" is the current setting; the edited one goes back as
 * "res".
 */
class StoreOpeningTimeEditActivity : BackableActivity() {

    /**
     * Replaced by the "args" extra when present; save writes into this same object, so its other
     * fields go back unchanged.
     */
    private var setting = StoreTimeSettingEntity()
    private var timeRangeType = ALL_DAY
    private val daySections = ArrayList<TimeSectionEntity>()
    private val weekSections = ArrayList<OpeningTimeSectionsEntity>()
    private lateinit var adapter: ChooseTimeAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var addView: TextView
    private lateinit var typeViews: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_opening_time_edit)
        setTitle(R.string.store_setting_service_time_title)

        intent.getParcelableExtra<StoreTimeSettingEntity>("args")?.let { setting = it }
        // Any stored type outside 1..3, such as 0, falls back to all day.
        timeRangeType = if (setting.timeRangeType in ALL_DAY..WEEKLY) setting.timeRangeType else ALL_DAY
        val sections = setting.openingSections
        if (timeRangeType == DAILY) {
            // The daily type edits only the first row's sections; saving as daily replaces all
            // rows with the single every-day row.
            sections?.firstOrNull()?.timeSections?.let { daySections.addAll(it) }
        } else if (timeRangeType == WEEKLY && sections != null) {
            weekSections.addAll(sections)
        }

        adapter = ChooseTimeAdapter(this)
        // These calls receive the lists that this class changes in place, and each change is
        // followed by adapter.refresh().
        adapter.setTimeSections(daySections)
        adapter.setOpeningTimeSections(weekSections)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, mode: Int) {
                // Taps in week mode do nothing in this listener.
                if (mode == StoreTimeEditWeeklyActivity.DAY_MODE) {
                    // The tapped section is changed in place, so a refresh is all that is needed
                    // afterwards.
                    StoreTimeEditWeeklyActivity.pickTimeSection(this@StoreOpeningTimeEditActivity,
                            daySections[position]) { adapter.refresh() }
                }
            }
        })
        recyclerView = findViewById(R.id.store_time_list)
        recyclerView.layoutManager = LinearLayoutManager(this)

        typeViews = listOf<TextView>(findViewById(R.id.store_time_all_day),
                findViewById(R.id.store_time_daily), findViewById(R.id.store_time_weekly))
        // Index i maps to type i + 1, so the views must stay in the order all day, daily, weekly
        // to match the constants 1, 2, 3.
        typeViews.forEachIndexed { i, view -> view.setOnClickListener { showType(i + 1) } }

        addView = findViewById(R.id.store_time_add)
        addView.setOnClickListener { addSection() }
        findViewById<TextView>(R.id.store_time_save).setOnClickListener { save() }
        // Runs last because showType uses recyclerView, addView and typeViews, all set just above.
        showType(timeRangeType)
    }

    private fun showType(type: Int) {
        // Switching type leaves both lists as they are, so switching back shows the earlier edits
        // again until save.
        timeRangeType = type
        typeViews.forEachIndexed { i, view ->
            view.setTextColor(if (i + 1 == type) 0xFFFF4444.toInt() else 0xFF323233.toInt())
        }
        // The adapter picks its holders by its mode, so holders of the other mode are dropped
        // before it is set again.
        recyclerView.adapter = null
        recyclerView.recycledViewPool.clear()
        // All day shows neither the list nor the add button; save then writes an empty
        // openingSections.
        if (type == ALL_DAY) {
            recyclerView.visibility = View.GONE
            addView.visibility = View.GONE
            return
        }
        adapter.setMode(if (type == DAILY) StoreTimeEditWeeklyActivity.DAY_MODE else StoreTimeEditWeeklyActivity.WEEK_MODE)
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
        addView.visibility = View.VISIBLE
    }

    private fun addSection() {
        if (timeRangeType == DAILY) {
            // With MAX_SECTIONS at 3, a fourth daily section is refused with a toast.
            if (daySections.size >= StoreTimeEditWeeklyActivity.MAX_SECTIONS) {
                ToastUtil.showToastText(this, "最多设置${StoreTimeEditWeeklyActivity.MAX_SECTIONS}个时间段")
                return
            }
            StoreTimeEditWeeklyActivity.pickTimeSection(this, null) {
                daySections.add(it)
                adapter.refresh()
            }
        } else if (timeRangeType == WEEKLY) {
            // No new row is added once the adapter's day set holds all seven days. A null day set
            // compares unequal, so a row is still added.
            if (adapter.getWeekDaySet()?.size == StoreTimeEditWeeklyActivity.WEEK_DAYS.size) {
                ToastUtil.showToastText(this, "该星期已设置")
                return
            }
            // A tip row is the empty row that the user taps to set its days and times.
            val tip = OpeningTimeSectionsEntity()
            tip.setTip(true)
            weekSections.add(tip)
            adapter.refresh()
        }
    }

    private fun save() {
        val openingSections = ArrayList<OpeningTimeSectionsEntity>()
        if (timeRangeType == DAILY) {
            if (daySections.isEmpty()) {
                ToastUtil.showToastText(this, getString(R.string.store_time_add_section_first))
                return
            }
            // checkSections has set an error on each overlapping section, and the refresh shows
            // those marks.
            if (!StoreTimeEditWeeklyActivity.checkSections(this, daySections)) {
                adapter.refresh()
                return
            }
            val everyDay = OpeningTimeSectionsEntity()
            // A single row covering all seven days carries the shared sections.
            everyDay.weekDays = StoreTimeEditWeeklyActivity.WEEK_DAYS
            everyDay.timeSections = daySections
            openingSections.add(everyDay)
        } else if (timeRangeType == WEEKLY) {
            // Blank rows the user never filled in are removed from weekSections itself, so they
            // also disappear from the screen.
            weekSections.removeAll { it.isTip }
            if (weekSections.isEmpty()) {
                adapter.refresh()
                ToastUtil.showToastText(this, getString(R.string.store_time_add_section_first))
                return
            }
            var ok = true
            // Errors are cleared first so that rows fixed since the last attempt lose their mark.
            weekSections.forEach { it.error = null }
            for (i in weekSections.indices) {
                for (j in i + 1 until weekSections.size) {
                    // Each pair is compared once, and only the later row is marked: if rows 0 and
                    // 2 overlap, row 2 gets the error.
                    if (TimeUtils.storeHoursOverlap(weekSections[i], weekSections[j])) {
                        weekSections[j].error = getString(R.string.toast_store_setting_time_repeat_error)
                        ok = false
                    }
                }
            }
            // Refreshes whether or not the check passed, so both cleared and new marks show.
            adapter.refresh()
            if (!ok) {
                return
            }
            openingSections.addAll(weekSections)
        }
        // For all day, openingSections stays the empty list made above.
        setting.timeRangeType = timeRangeType
        setting.openingSections = openingSections
        val data = Intent()
        data.putExtra("res", setting)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0x02 is the week row edit started by ChooseTimeAdapter.
        if (requestCode == 0x02 && resultCode == Activity.RESULT_OK && data != null) {
            val row = data.getParcelableExtra<OpeningTimeSectionsEntity>("res") ?: return
            // A missing index means append. An index outside the list also appends: index 5 with
            // three rows adds a fourth.
            val index = data.getIntExtra("index", weekSections.size)
            if (index in weekSections.indices) {
                // Replaces the row in place, including a tip row that has just been filled in.
                weekSections[index] = row
            } else {
                weekSections.add(row)
            }
            adapter.refresh()
        }
    }

    companion object {
        const val ALL_DAY = 1
        const val DAILY = 2
        const val WEEKLY = 3
    }
}
