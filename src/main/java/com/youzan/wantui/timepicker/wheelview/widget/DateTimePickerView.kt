/*
 * Builds a date/time picker whose columns are wheel views laid side by side in a container, with
 * the column set chosen by a picker type held in a PickerConfig. The constructor inflates the
 * layout, wires the cancel and ensure buttons to an outside listener, sets up the segmented type
 * tabs and, when the config lists combined types, a second tab row, then builds the first layout.
 * Every type change goes through setPickerType: it writes the type into the config,
 * refreshRowTypes turns that type into an ordered list of row kinds, and refreshLayout rebuilds
 * the wheels from that list. All wheels share one selection-change listener, which asks every
 * existing wheel to recompute its items, so moving one column updates the others.
 */
package com.youzan.wantui.timepicker.wheelview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.timepicker.wheelview.widget.enums.RowTypeEnum
import com.youzan.wantui.timepicker.wheelview.widget.view.DayWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.HourWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.MinuteWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.MonthWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.QuarterWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.SecondWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.TimeIntervalWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.WeekWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.YearMonthWheelView
import com.youzan.wantui.timepicker.wheelview.widget.view.YearWheelView
import com.youzan.wantui.widget.SegmentedGroup
import com.youzan.wantui.widget.Tabs

/**
 * With JvmOverloads the constructor can be called from Java or XML inflation without a
 * pickerConfig; in that case the view runs on PickerConfigCenter.defaultConfig.
 */
class DateTimePickerView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, pickerConfig: PickerConfig? = null)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each wheel field is assigned in refreshLayout when its row kind is part of the current type,
     * and is null until then; callers read selections through these fields.
     */
    var yearWheelView: YearWheelView? = null
    var monthWheelView: MonthWheelView? = null
    var dayWheelView: DayWheelView? = null
    var weekWheelView: WeekWheelView? = null
    var quarterWheelView: QuarterWheelView? = null
    var hourWheelView: HourWheelView? = null
    var minuteWheelView: MinuteWheelView? = null
    var secondWheelView: SecondWheelView? = null
    var timeIntervalWheelView: TimeIntervalWheelView? = null
    var yearMonthWheelView: YearMonthWheelView? = null
    /**
     * Receives the bottom button clicks; when null, clicks are still sent to the tracking helper
     * but go nowhere else.
     */
    var bottomBtnClickListener: OnBottomBtnClickListener? = null

    /**
     * Holds the config that every wheel is built with; setPickerType writes the new type into this
     * same object through updatePickerType, so the change lands in whichever config was passed in
     * or in the default.
     */
    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig
    /**
     * Ordered row kinds for the current type; list order is the left-to-right order of the
     * columns.
     */
    private val rowTypes = mutableListOf<RowTypeEnum>()

    interface OnBottomBtnClickListener {

        fun onCancelClick()

        fun onEnsureClick()
    }

    /**
     * One instance is given to every wheel. On any change it calls the refresh method of each
     * wheel that exists, in the fixed order year, month, day, quarter, week, hour, minute, second,
     * interval, year-month; the safe calls skip wheels the current type does not show.
     */
    private val selectedChangeListener = object : WheelView.OnItemSelectedChangeListener {
        override fun onItemSelectedChanged() {
            yearWheelView?.populateYears()
            monthWheelView?.updateMonths()
            dayWheelView?.updateDays()
            quarterWheelView?.updateQuarters()
            weekWheelView?.populateWeeks()
            hourWheelView?.updateHours()
            minuteWheelView?.updateMinutes()
            secondWheelView?.updateSeconds()
            timeIntervalWheelView?.updateIntervals()
            yearMonthWheelView?.populateYearMonths()
        }
    }

    init {

        // The passed config must replace the default before anything below reads configCenter,
        // including the first setPickerType call.
        if (pickerConfig != null) {
            configCenter = pickerConfig
        }

        LayoutInflater.from(context).inflate(R.layout.yzwidget_date_time_picker_view, this)
        // Empties whatever the inflated layout put in the wheel container, so only wheels added by
        // refreshLayout appear there.
        findViewById<LinearLayout>(R.id.time_picker_container).removeAllViews()

        // Each button first reports the click to the tracking helper, then forwards it to
        // bottomBtnClickListener if one is set.
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                bottomBtnClickListener?.onCancelClick()
            }
        })
        findViewById<TextView>(R.id.btn_ensure).setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                bottomBtnClickListener?.onEnsureClick()
            }
        })

        // The change handler maps checked ids to picker types: for example id 2 gives year-week
        // and id 4 gives year-quarter; ids with no branch leave the picker unchanged.
        findViewById<SegmentedGroup>(R.id.tabs).setTab("日", "周", "月", "季度")
        findViewById<SegmentedGroup>(R.id.tabs).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            @AutoTrackInstrumented
            override fun onCheckedChanged(group: RadioGroup?, checkId: Int) {
                AutoTrackHelper.trackRadioGroup(group, checkId)
                when (checkId) {
                    1 -> setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                    2 -> setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_WEEK)
                    3 -> setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH)
                    4 -> setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER)
                    5 -> setPickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND)
                    6 -> setPickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE)
                    7 -> setPickerType(PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL)
                }
            }
        })


        // The combined-type tabs are added only when a config was passed in with a non-empty
        // combineTypes list. At this point configCenter is that same object, so the two reads
        // agree. Each pair becomes one tab: the first value is the title, the second is stored as
        // the tab tag, and tab index i lines up with pair index i.
        if (pickerConfig != null && pickerConfig.combineTypes.isNotEmpty()) {
            val length = configCenter.combineTypes.size
            for (i in 0 until length) {
                val pair: Pair<String, PickerTypeEnum> = configCenter.combineTypes[i]
                val title: String = pair.first
                val timeType: PickerTypeEnum = pair.second
                findViewById<Tabs>(R.id.timeTypeTabs).addTabWithTitleSelection(title)
                findViewById<Tabs>(R.id.timeTypeTabs).getTabAt(i)?.setTag(timeType)
            }
            findViewById<Tabs>(R.id.timeTypeTabs).addOnTabSelectedListener(object : Tabs.OnTabSelectedListener {
                override fun onTabReselected(tab: Tabs.Tab) {

                }

                override fun onTabUnselected(tab: Tabs.Tab) {

                }

                override fun onTabSelected(tab: Tabs.Tab) {
                    // The safe cast means a tab whose tag is missing or not a PickerTypeEnum is
                    // ignored instead of throwing.
                    val type: PickerTypeEnum? = tab.tag as? PickerTypeEnum
                    type?.let {
                        setPickerType(it)
                    }
                }

            })

        }
        // Builds the first set of wheels from the config's type. It runs last so the button and
        // tab listeners are already in place.
        setPickerType(configCenter.pickerType)

    }

    /**
     * Shows or hides the type tabs, the combined-type tabs and the button bar from the config,
     * then rebuilds every wheel from rowTypes. The combined-tab row is shown whenever combineTypes
     * is non-empty, whether or not its tabs were added in the constructor.
     */
    private fun refreshLayout() {

        if (configCenter.showTypeTab) {
            findViewById<SegmentedGroup>(R.id.tabs).visibility = View.VISIBLE
        } else {
            findViewById<SegmentedGroup>(R.id.tabs).visibility = View.GONE
        }
        if (configCenter.combineTypes.isNotEmpty()) {
            findViewById<Tabs>(R.id.timeTypeTabs).visibility = View.VISIBLE
        } else {
            findViewById<Tabs>(R.id.timeTypeTabs).visibility = View.GONE
        }

        if (configCenter.showBottomButtons) {
            findViewById<RelativeLayout>(R.id.btn_container).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.btn_container).visibility = View.GONE
        }

        // Each call creates new wheel instances, so the columns of the previous type are removed
        // first and never appear next to the new ones.
        findViewById<LinearLayout>(R.id.time_picker_container).removeAllViews()

        rowTypes.forEach { rowType: RowTypeEnum ->
            when (rowType) {
                RowTypeEnum.YEAR -> {
                    // Numbers are formatted with "%02d", so 5 shows as "05". The year wheel also
                    // gets its own item-selected listener that refreshes months directly, in
                    // addition to the shared change listener.
                    yearWheelView = YearWheelView(context, pickerConfig = configCenter)
                    yearWheelView!!.setIntegerNeedFormat("%02d")
                    yearWheelView!!.setUnitStr("年")
                    yearWheelView!!.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<Int> {
                        override fun onItemSelected(wheelView: WheelView<Int>, data: Int, position: Int) {
                            monthWheelView?.updateMonths()
                        }

                    })
                    yearWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    // Width 0 with weight 1 makes columns split the row equally. For
                    // year-month-day, each of the three wheels gets one third of the width.
                    this.findViewById<LinearLayout>(R.id.time_picker_container).addView(yearWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.MONTH -> {
                    monthWheelView = MonthWheelView(context, pickerConfig = configCenter)
                    monthWheelView!!.setIntegerNeedFormat("%02d")
                    monthWheelView!!.setUnitStr("月")
                    monthWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this.findViewById<LinearLayout>(R.id.time_picker_container).addView(monthWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.WEEK -> {

                    // The week wheel gets no number format or unit string.
                    weekWheelView = WeekWheelView(context, pickerConfig = configCenter)
                    weekWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    // Weight 3 against the year wheel's weight 1 gives the week column 3 of 4
                    // parts, so it takes three quarters of the row in the year-week type.
                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(weekWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f))
                }
                RowTypeEnum.DAY -> {
                    dayWheelView = DayWheelView(context, pickerConfig = configCenter)
                    dayWheelView!!.setIntegerNeedFormat("%02d")
                    dayWheelView!!.setUnitStr("日")
                    dayWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(dayWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.QUARTER -> {
                    quarterWheelView = QuarterWheelView(context, pickerConfig = configCenter)
                    quarterWheelView!!.setIntegerNeedFormat("%02d")
                    quarterWheelView!!.setUnitStr("季度")
                    quarterWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(quarterWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.HOUR -> {

                    hourWheelView = HourWheelView(context, pickerConfig = configCenter)
                    hourWheelView!!.setIntegerNeedFormat("%02d")
                    hourWheelView!!.setUnitStr("时")
                    hourWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(hourWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.MINUTE -> {
                    minuteWheelView = MinuteWheelView(context, pickerConfig = configCenter)
                    minuteWheelView!!.setIntegerNeedFormat("%02d")
                    minuteWheelView!!.setUnitStr("分")
                    minuteWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(minuteWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.SECOND -> {
                    secondWheelView = SecondWheelView(context, pickerConfig = configCenter)
                    secondWheelView!!.setIntegerNeedFormat("%02d")
                    secondWheelView!!.setUnitStr("秒")
                    secondWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(secondWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }

                RowTypeEnum.INTERVAL -> {
                    // The interval wheel, like the year-month wheel below, gets no number format
                    // or unit string. Both are set up only with the config and the shared
                    // listener.
                    timeIntervalWheelView = TimeIntervalWheelView(context, pickerConfig = configCenter)
                    timeIntervalWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(timeIntervalWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }

                RowTypeEnum.YEARMONTH -> {
                    yearMonthWheelView = YearMonthWheelView(context, pickerConfig = configCenter)
                    yearMonthWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)

                    this@DateTimePickerView.findViewById<LinearLayout>(R.id.time_picker_container).addView(yearMonthWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }

            }
        }

    }

    /**
     * Rebuilds the row list from configCenter.pickerType and then the layout. It is public, so
     * callers can apply config changes made outside setPickerType. Clearing first matters: without
     * it rows from the previous type would pile up, and every branch ends in refreshLayout.
     */
    fun refreshRowTypes() {
        rowTypes.clear()
        val pickerType = configCenter.pickerType
        when (pickerType) {
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.MONTH)
                rowTypes.add(RowTypeEnum.DAY)

                refreshLayout()
            }
            PickerTypeEnum.SELECT_TYPE_MONTH_DAY -> {
                rowTypes.add(RowTypeEnum.MONTH)
                rowTypes.add(RowTypeEnum.DAY)

                refreshLayout()

            }
            PickerTypeEnum.SELECT_TYPE_YEAR_WEEK -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.WEEK)
                refreshLayout()

            }
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.MONTH)
                refreshLayout()

            }
            PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.QUARTER)
                refreshLayout()

            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND -> {
                rowTypes.add(RowTypeEnum.HOUR)
                rowTypes.add(RowTypeEnum.MINUTE)
                rowTypes.add(RowTypeEnum.SECOND)
                refreshLayout()

            }
            PickerTypeEnum.SELECT_TYPE_MINUTE_SECOND -> {
                rowTypes.add(RowTypeEnum.MINUTE)
                rowTypes.add(RowTypeEnum.SECOND)
                refreshLayout()

            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE -> {
                rowTypes.add(RowTypeEnum.HOUR)
                rowTypes.add(RowTypeEnum.MINUTE)
                refreshLayout()

            }
            // This type gives three equal columns in this order: the combined year-month wheel,
            // then day, then interval.
            PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL -> {
                rowTypes.add(RowTypeEnum.YEARMONTH)
                rowTypes.add(RowTypeEnum.DAY)
                rowTypes.add(RowTypeEnum.INTERVAL)
                refreshLayout()

            }
            else -> {
                // Any type without its own branch falls back to the year, month and day columns.
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.MONTH)
                rowTypes.add(RowTypeEnum.DAY)
                refreshLayout()
            }
        }
    }

    /**
     * The type is stored in the config first because refreshRowTypes reads it from there. In the
     * reverse order the wheels would be rebuilt for the old type.
     */
    private fun setPickerType(pickerType: PickerTypeEnum) {
        configCenter.updatePickerType(pickerType)
        refreshRowTypes()
    }
}
