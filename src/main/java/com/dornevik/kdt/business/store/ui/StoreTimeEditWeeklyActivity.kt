/*
 * Edits one week row. It keeps the row in entity, its picked days in selectedDays and its sections
 * in sections, while takenDays holds the days of the other rows. Tapping the week text opens a
 * WeekPicker in which taken days are disabled. Adding or tapping a section goes through
 * pickTimeSection. save checks the days, the sections and their overlaps before returning entity
 * with its index. StoreOpeningTimeEditActivity also uses the companion's pickTimeSection,
 * checkSections and constants for its daily list and its limits.
 */
package com.dornevik.kdt.business.store.ui

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dornevik.kdt.business.store.R
import com.dornevik.kdt.business.store.adapter.ChooseTimeAdapter
import com.dornevik.kdt.business.store.adapter.OnItemClickListener
import com.dornevik.kdt.business.store.component.WeekEntity
import com.dornevik.kdt.business.store.component.WeekPicker
import com.dornevik.kdt.business.store.component.WeekPickerListener
import com.dornevik.kdt.business.store.entity.OpeningTimeSectionsEntity
import com.dornevik.kdt.business.store.entity.TimeSectionEntity
import com.dornevik.kdt.business.store.util.TimeUtils
import com.dornevik.kdt.core.utils.ToastUtil
import com.dornevik.kdt.medium.base.activity.BackableActivity
import java.util.ArrayList
import java.util.Locale

/**
 * Edits one week row of a store's opening hours (from ChooseTimeAdapter, request 0x02): its week
 * days and up to three time sections. "args" is the row (absent for a new one), "arg_weeks" the
 * days used by all rows, "index" the row's place; the row goes back as "res" with its "index".
 */
class StoreTimeEditWeeklyActivity : BackableActivity() {

    /**
     * Replaced by the "args" row when present; save writes into it, so an edited row keeps any
     * fields this screen does not touch.
     */
    private var entity = OpeningTimeSectionsEntity()
    private val selectedDays = ArrayList<String>()
    /**
     * Days in "arg_weeks" that are not this row's own, so the row keeps its days while other rows'
     * days are blocked.
     */
    private val takenDays = HashSet<String>()
    private val sections = ArrayList<TimeSectionEntity>()
    private var index = 0
    private lateinit var weekText: TextView
    private lateinit var adapter: ChooseTimeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_time_edit_weekly)
        setTitle(R.string.store_setting_service_time_title)

        intent.getParcelableExtra<OpeningTimeSectionsEntity>("args")?.let { entity = it }
        index = intent.getIntExtra("index", 0)
        entity.weekDays?.let { selectedDays.addAll(it) }
        entity.timeSections?.let { sections.addAll(it) }
        (intent.getSerializableExtra("arg_weeks") as? Collection<*>)?.forEach {
            if (it is String && !selectedDays.contains(it)) {
                takenDays.add(it)
            }
        }

        weekText = findViewById(R.id.store_week_days)
        weekText.setOnClickListener { chooseDays() }
        updateWeekText()

        adapter = ChooseTimeAdapter(this)
        adapter.setMode(DAY_MODE)
        val recyclerView = findViewById<RecyclerView>(R.id.store_week_time_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setTimeSections(sections)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, mode: Int) {
                // Edits the tapped section in place.
                pickTimeSection(this@StoreTimeEditWeeklyActivity, sections[position]) { adapter.refresh() }
            }
        })
        findViewById<TextView>(R.id.store_week_add_time).setOnClickListener {
            // The same limit of three applies as in the daily list.
            if (sections.size >= MAX_SECTIONS) {
                ToastUtil.showToastText(this, "最多设置${MAX_SECTIONS}个时间段")
            } else {
                pickTimeSection(this, null) {
                    sections.add(it)
                    adapter.refresh()
                }
            }
        }
        findViewById<TextView>(R.id.store_week_save).setOnClickListener { save() }
    }

    private fun chooseDays() {
        // A day is enabled unless another row holds it, and checked if this row already has it.
        val weekEntities = WEEK_DAYS.map { WeekEntity(it, !takenDays.contains(it), selectedDays.contains(it)) }
        WeekPicker.create(this)
                .setWeekEntities(weekEntities)
                .setListener(object : WeekPickerListener {
                    override fun onConfirm(weekEntities: List<WeekEntity>?) {
                        // The confirmed picks replace the whole selection; a null list leaves it
                        // empty.
                        selectedDays.clear()
                        weekEntities?.filter { it.isSelected() }?.forEach { selectedDays.add(it.weekName) }
                        updateWeekText()
                    }

                    override fun onCancel() {
                    }
                })
                .show2(supportFragmentManager)
    }

    private fun updateWeekText() {
        weekText.text = if (selectedDays.isEmpty()) getString(R.string.store_time_choose_week_first)
        else selectedDays.joinToString("、")
    }

    private fun save() {
        // The checks run in order, days, then sections, then overlaps, and the first failure stops
        // the save.
        if (selectedDays.isEmpty()) {
            ToastUtil.showToastText(this, getString(R.string.store_time_choose_week_first))
            return
        }
        if (sections.isEmpty()) {
            ToastUtil.showToastText(this, getString(R.string.store_time_add_section_first))
            return
        }
        if (!checkSections(this, sections)) {
            adapter.refresh()
            return
        }
        // The days keep the week's order, whatever order they were picked in.
        entity.weekDays = WEEK_DAYS.filter { selectedDays.contains(it) }
        entity.timeSections = sections
        // Clears any overlap mark from the parent's last save and turns a tip row into a real one.
        entity.error = null
        entity.setTip(false)
        val data = Intent()
        data.putExtra("res", entity)
        // The index goes back unchanged so the parent can put the row back in the same place.
        data.putExtra("index", index)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val DAY_MODE = 2
        const val WEEK_MODE = 3
        const val MAX_SECTIONS = 3
        /**
         * Seven day labels in week order; this order sets the order of saved days and of the
         * picker's rows.
         */
        val WEEK_DAYS = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

        /**
         * Asks for an open time, then a close time; a close time not after the open time ends on
         * the next day (dayCross 1). Edits the given section, or makes a new one.
         */
        fun pickTimeSection(context: Context, section: TimeSectionEntity?, done: (TimeSectionEntity) -> Unit) {
            // A stored time that splitClock does not split into two parts falls back to the
            // default, 9:00 for opening and 18:00 for closing.
            val open = section?.openTime?.let { TimeUtils.splitClock(it) }?.takeIf { it.size == 2 } ?: listOf(9, 0)
            val close = section?.closeTime?.let { TimeUtils.splitClock(it) }?.takeIf { it.size == 2 } ?: listOf(18, 0)
            // The close dialog opens only after an open time is set. Cancelling either dialog
            // never calls done, so the section stays unchanged. Both dialogs use the 24-hour view.
            TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, openHour, openMinute ->
                TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, closeHour, closeMinute ->
                    val entity = section ?: TimeSectionEntity()
                    entity.openTime = clock(openHour, openMinute)
                    entity.closeTime = clock(closeHour, closeMinute)
                    // Compares minutes since midnight. For open 22:00 (1320) and close 02:00
                    // (120), 120 <= 1320 gives dayCross 1. An equal pair such as 09:00 to 09:00
                    // also ends on the next day.
                    entity.dayCross = if (closeHour * 60 + closeMinute <= openHour * 60 + openMinute) 1 else 0
                    entity.error = null
                    entity.setTip(false)
                    done(entity)
                }, close[0], close[1], true).show()
            }, open[0], open[1], true).show()
        }

        /**
         * Pads both parts to two digits, so 9 and 5 give 09:05.
         */
        private fun clock(hour: Int, minute: Int): String = String.format(Locale.getDefault(), "%02d:%02d", hour, minute)

        /**
         * Marks each section that overlaps an earlier one, and refuses a day longer than 24 hours.
         */
        fun checkSections(context: Context, sections: List<TimeSectionEntity>): Boolean {
            var ok = true
            // Errors are cleared first so that sections fixed since the last check lose their
            // mark.
            sections.forEach { it.error = null }
            for (i in sections.indices) {
                for (j in i + 1 until sections.size) {
                    // Each pair is compared once, and only the later section of an overlapping
                    // pair is marked.
                    if (TimeUtils.sectionsOverlap(sections[i], sections[j])) {
                        sections[j].error = context.getString(R.string.toast_store_setting_time_repeat_error)
                        ok = false
                    }
                }
            }
            // Runs even when overlaps were found, so the marks and this toast can both show.
            if (TimeUtils.exceedsDailyLimit(sections)) {
                ToastUtil.showToastText(context, context.getString(R.string.store_time_exceeds_day))
                ok = false
            }
            return ok
        }
    }
}
