/*
 * Builds a composite date/time picker from a set of wheel views chosen by the picker type in a
 * PickerConfig. The picker type is turned into an ordered list of row types, and each row becomes
 * a freshly built wheel in the inflated container. Every wheel reports its selection changes to
 * one shared listener, which refreshes all wheels that are present so that dependent ranges stay
 * in step. An optional tab strip switches the picker type at runtime, and the cancel and confirm
 * buttons forward their clicks to an external listener.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.config.PickerConfigCenter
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

/**
 * All wheels receive the same configCenter instance, so a change to its pickerType here is seen by
 * every wheel built afterwards.
 */
class DateTimePickerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        pickerConfig: PickerConfig? = null
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Created on the first lookup. It maps a view id to the view found for it, so each id is
     * searched for only once.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Ordered row kinds for the current picker type. refreshRows rebuilds it, and buildWheelRows
     * reads it in order, so the list order is the left-to-right order of the wheels.
     */
    private val rowTypes: MutableList<RowTypeEnum> = ArrayList()
    /**
     * Each wheel field is set only when buildWheelRows creates a row of that kind. If that row was
     * never built, the field stays null, and every caller uses safe calls for that reason.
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
     * Receives the cancel and confirm clicks. If it is null, the clicks are ignored.
     */
    var bottomBtnClickListener: OnBottomBtnClickListener? = null

    /**
     * The init block replaces this default with the constructor's pickerConfig when one is given.
     */
    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig

    // Any wheel's selection change refreshes every wheel that is present
    private val selectedChangeListener = object : WheelView.OnItemSelectedChangeListener {
        // Refreshes the wheels in a fixed order. A null wheel is skipped, so the callback works
        // for any picker type.
        override fun onItemSelectedChanged() {
            yearWheelView?.refreshData()
            monthWheelView?.refreshData()
            dayWheelView?.refreshData()
            quarterWheelView?.refreshData()
            weekWheelView?.refreshData()
            hourWheelView?.refreshData()
            minuteWheelView?.refreshData()
            secondWheelView?.refreshData()
            timeIntervalWheelView?.refreshData()
            yearMonthWheelView?.refreshData()
        }
    }

    /**
     * Order matters here: configCenter must be set before the layout is inflated and the rows are
     * built, because applyPickerType and the wheel constructors read it.
     */
    init {
        configCenter = pickerConfig ?: PickerConfigCenter.defaultConfig
        // The layout is inflated with this view as its parent, so the cached lookups below search
        // this view's own children.
        LayoutInflater.from(context).inflate(R.layout.yzwidget_date_time_picker_view, this)
        (getCachedView(R.id.time_picker_container) as LinearLayout).removeAllViews()
        (getCachedView(R.id.btn_cancel) as TextView).setOnClickListener {
            bottomBtnClickListener?.onCancelClick()
        }
        (getCachedView(R.id.btn_ensure) as TextView).setOnClickListener {
            bottomBtnClickListener?.onEnsureClick()
        }
        (getCachedView(R.id.tabs) as SegmentedGroup).setTab("日", "周", "月", "季度")
        (getCachedView(R.id.tabs) as SegmentedGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Tab ids 1 to 7 map to picker types, and any other id does nothing. Each match
                // rebuilds all rows through applyPickerType.
                1 -> {
                    applyPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                }
                2 -> {
                    applyPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_WEEK)
                }
                3 -> {
                    applyPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH)
                }
                4 -> {
                    applyPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER)
                }
                5 -> {
                    applyPickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND)
                }
                6 -> {
                    applyPickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE)
                }
                7 -> {
                    applyPickerType(PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL)
                }
            }
        }
        // Builds the first set of wheels from the configured type. This writes the same value back
        // into configCenter.pickerType.
        applyPickerType(configCenter.pickerType)
    }


    /**
     * Sets the visibility of the tabs and the bottom buttons from the config, then empties the
     * container and rebuilds one new wheel per entry in rowTypes. Wheels from an earlier build are
     * dropped from the container, and a fresh instance replaces each matching field.
     */
    private fun buildWheelRows() {
        // Visibility is reapplied on every rebuild, so config flags changed before a rebuild take
        // effect.
        if (configCenter.isShowTypeTab) {
            (getCachedView(R.id.tabs) as SegmentedGroup).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.tabs) as SegmentedGroup).visibility = View.GONE
        }
        if (configCenter.isShowBottomButtons) {
            (getCachedView(R.id.btn_container) as RelativeLayout).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.btn_container) as RelativeLayout).visibility = View.GONE
        }
        (getCachedView(R.id.time_picker_container) as LinearLayout).removeAllViews()
        // Every row gets width 0 and a layout weight, so the container splits its width by weight.
        // For example, YEAR plus WEEK gives weights 1 and 3, so the year wheel takes a quarter of
        // the width and the week wheel takes three quarters.
        for (rowTypeEnum in rowTypes) {
            when (rowTypeEnum) {
                RowTypeEnum.YEAR -> {
                    // The wheel's selection state is held in the wheel itself, so rebuilding
                    // discards the previous selection of this row.
                    yearWheelView = YearWheelView(context, configCenter = configCenter)
                    // The pattern is applied to each integer item, so 2024 is shown as the number
                    // followed by the year suffix.
                    yearWheelView!!.setIntegerNeedFormat("%d年")
                    // A year selection also refreshes the month wheel directly, on top of the
                    // shared change listener registered just below.
                    yearWheelView!!.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<Int> {
                        override fun onItemSelected(wheelView: WheelView<Int>, t: Int, i: Int) {
                            monthWheelView?.refreshData()
                        }
                    })
                    yearWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(yearWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }

                RowTypeEnum.MONTH -> {
                    monthWheelView = MonthWheelView(context, configCenter = configCenter)
                    monthWheelView!!.setIntegerNeedFormat("%d月")
                    monthWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(monthWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
                // The week row takes no integer format, and its weight of 3 gives it extra width
                // compared with the other rows.
                RowTypeEnum.WEEK -> {
                    weekWheelView = WeekWheelView(context, configCenter = configCenter)
                    weekWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(weekWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f))
                }
                RowTypeEnum.DAY -> {
                    dayWheelView = DayWheelView(context, configCenter = configCenter)
                    dayWheelView!!.setIntegerNeedFormat("%d日")
                    dayWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(dayWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.QUARTER -> {
                    quarterWheelView = QuarterWheelView(context, configCenter = configCenter)
                    quarterWheelView!!.setIntegerNeedFormat("%d季度")
                    quarterWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(quarterWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }

                RowTypeEnum.HOUR -> {
                    hourWheelView = HourWheelView(context, configCenter = configCenter)
                    hourWheelView!!.setIntegerNeedFormat("%d时")
                    hourWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(hourWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.MINUTE -> {
                    minuteWheelView = MinuteWheelView(context, configCenter = configCenter)
                    minuteWheelView!!.setIntegerNeedFormat("%d分")
                    minuteWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(minuteWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
                RowTypeEnum.SECOND -> {
                    secondWheelView = SecondWheelView(context, configCenter = configCenter)
                    secondWheelView!!.setIntegerNeedFormat("%d秒")
                    secondWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(secondWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
                // The interval and year-month rows take no integer format, unlike the plain
                // numeric rows.
                RowTypeEnum.INTERVAL -> {
                    timeIntervalWheelView = TimeIntervalWheelView(context, configCenter = configCenter)
                    timeIntervalWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(timeIntervalWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }

                RowTypeEnum.YEARMONTH -> {
                    yearMonthWheelView = YearMonthWheelView(context, configCenter = configCenter)
                    yearMonthWheelView!!.setOnItemSelectedChangeListener(selectedChangeListener)
                    (getCachedView(R.id.time_picker_container) as LinearLayout).addView(yearMonthWheelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
            }
        }
    }

    /**
     * Public so that a caller that has changed configCenter.pickerType can rebuild the wheels. The
     * row list is cleared first, so repeated calls never stack rows.
     */
    fun refreshRows() {
        rowTypes.clear()
        // Each branch fills rowTypes in display order and then builds. For example,
        // SELECT_TYPE_HOUR_MINUTE gives HOUR then MINUTE, which produces two wheels of equal
        // width.
        when (configCenter.pickerType) {
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.MONTH)
                rowTypes.add(RowTypeEnum.DAY)
                buildWheelRows()
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_WEEK -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.WEEK)
                buildWheelRows()
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.MONTH)
                buildWheelRows()
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER -> {
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.QUARTER)
                buildWheelRows()
            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND -> {
                rowTypes.add(RowTypeEnum.HOUR)
                rowTypes.add(RowTypeEnum.MINUTE)
                rowTypes.add(RowTypeEnum.SECOND)
                buildWheelRows()
            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE -> {
                rowTypes.add(RowTypeEnum.HOUR)
                rowTypes.add(RowTypeEnum.MINUTE)
                buildWheelRows()
            }
            PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL -> {
                rowTypes.add(RowTypeEnum.YEARMONTH)
                rowTypes.add(RowTypeEnum.DAY)
                rowTypes.add(RowTypeEnum.INTERVAL)
                buildWheelRows()
            }
            else -> {
                // Any picker type not listed above falls back to the year, month and day layout.
                rowTypes.add(RowTypeEnum.YEAR)
                rowTypes.add(RowTypeEnum.MONTH)
                rowTypes.add(RowTypeEnum.DAY)
                buildWheelRows()
            }
        }
    }

    /**
     * Used by the init block and the tab listener. Stores the type and then rebuilds, so the
     * config always records the type that is on screen.
     */
    private fun applyPickerType(pickerTypeEnum: PickerTypeEnum) {
        // Writes into the shared configCenter. When no config was passed, this is
        // PickerConfigCenter.defaultConfig, so the chosen type is stored on that object.
        configCenter.pickerType = pickerTypeEnum
        refreshRows()
    }

    /**
     * find view by id, caching the result
     *
     * @param id view id
     * @return View
     */
    fun getCachedView(id: Int): View {
        // Lazy creation means the map exists on the first call even though this runs from inside
        // init.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A hit returns the stored view without searching again. The cache is never cleared, which
        // only holds up while these ids keep pointing at the same inflated views; the container's
        // children are removed, but the container itself is not replaced.
        val cacheView = viewCache!![id]
        cacheView?.let {
            return cacheView
        }
        // On a miss, the view is searched for once and its result is stored under the id, so later
        // calls for the same id return that stored view.
        val view = findViewById<View>(id)
        viewCache!![id] = view
        return view
    }

    /**
     * OnBottomBtnClickListener
     */
    interface OnBottomBtnClickListener {
        /**
         * on ensure click
         */
        fun onEnsureClick()

        /**
         * on cancel click
         */
        fun onCancelClick()
    }
}
