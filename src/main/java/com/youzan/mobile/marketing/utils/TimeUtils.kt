/*
 * Shows bottom action sheets with wheel pickers for choosing a date and time, or a start and end
 * time within today. The result goes back through the two listener interfaces. The two single-date
 * pickers write to the shared PickerConfigCenter.defaultConfig and switch one picker view between
 * date rows and time rows as the tabs change. The range picker gives each of its two picker views
 * its own PickerConfig and shows or hides them from the tabs. In every sheet, confirming on the
 * first tab only moves to the second tab, confirming on the second tab reports the result and
 * dismisses, and cancel dismisses and then calls onCancel.
 */
package com.youzan.mobile.marketing.utils

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.youzan.mobile.marketing.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.Tabs
import java.util.Calendar
import java.util.Date

/**
 * Holds no instance state. Everything is in the companion object, so callers use
 * TimeUtils.showTimerPicker(...) and the other functions directly.
 */
class TimeUtils {

    /**
     * Callback for the two single-date pickers. onTimeSelected gets the nullable result of
     * buildResult().getStartDate() from defaultConfig.
     */
    interface TimerListener {
        fun onTimeSelected(date: Date?)

        fun onCancel(dialogFragment: DialogFragment)
    }

    /**
     * Callback for showTimeRangePicker. startDate is read from the start view's config and endDate
     * from the end view's config, and both are passed on just as they were read.
     */
    interface TimerRangeListener {
        fun onRangeSelected(startDate: Date?, endDate: Date?)

        fun onCancel(dialogFragment: DialogFragment)
    }

    companion object {
        /**
         * The shared defaultConfig is set up before any view is inflated, so the picker view reads
         * these settings when it builds its rows. A null listener is allowed: the sheet still
         * opens and closes, but no result is delivered.
         */
        fun showTimerPicker(context: Context, fragmentManager: FragmentManager, listener: TimerListener?,title: String) {
            // This mutates the shared default config, so these settings remain for every later
            // user of defaultConfig. Both single-date pickers rely on it, while the range
            // picker builds its own configs.
            PickerConfigCenter.defaultConfig.showBottomButtons = false
            PickerConfigCenter.defaultConfig.showTypeTab = false
            val mCalendar = Calendar.getInstance()
            PickerConfigCenter.defaultConfig.updateStart(mCalendar.time)
            // For YEAR, roll has no larger field to carry into, so this moves the end bound two
            // years ahead with the same month, day and time of day. For example, a start in year N
            // at 10:15 gives an end in year N+2 at 10:15.
            mCalendar.roll(Calendar.YEAR, 2)
            PickerConfigCenter.defaultConfig.updateEnd(mCalendar.time)
            // resetSelected() is called after the new bounds are set, and before the picker type and any preselected
            // values are applied.
            PickerConfigCenter.defaultConfig.resetSelected()

            // The picker starts on year, month and day rows to match the first tab, "日期", which is
            // added at index 0 below.
            PickerConfigCenter.defaultConfig.updatePickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
            val actionSheet = CommonActionSheet.newInstance()

            // Inflating with a null root ignores any layout_ attributes on the layout's root view.
            // The action sheet receives the bare view through setAddView.
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.marketing_date_time_picker, null)
             val tabs = view.findViewById<Tabs>(R.id.tabs)
             val pickerView = view.findViewById<DateTimePickerView>(R.id.datetime_container)
            // The order of these two calls fixes the tab positions: "日期" is at index 0 and "时间" at
            // index 1. onRightClick depends on position 1 being the time tab.
            tabs.addTabWithTitleSelection("日期")
            tabs.addTabWithTitleSelection("时间")


            tabs.addOnTabSelectedListener(object : Tabs.OnTabSelectedListener{
                override fun onTabSelected(tab: Tabs.Tab) {
                    // Tabs are told apart by their title text, so this string must match the one
                    // passed to addTabWithTitleSelection. The !! throws if a tab has no text. Both
                    // tabs change the row type of the same defaultConfig and then redraw the same
                    // pickerView.
                    if (TextUtils.equals(tab.text!!.toString(), "日期")) {
                        PickerConfigCenter.defaultConfig.updatePickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                        pickerView.refreshRowTypes()
                    } else {
                        PickerConfigCenter.defaultConfig.updatePickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND)
                        pickerView.refreshRowTypes()
                    }
                }

                override fun onTabReselected(tab: Tabs.Tab) {
                }

                override fun onTabUnselected(tab: Tabs.Tab) {
                }

            })

            actionSheet.setTitle(title)
                    .setLeftLabel("取消")
                    .setRightLabel("确定")
                    .setAddView(view)
                    .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                        override fun onLeftClick(dialogFragment: DialogFragment) {
                            // The sheet is dismissed before onCancel runs, so the listener
                            // receives a fragment that is already dismissed.
                            dialogFragment.dismiss()
                            listener?.onCancel(dialogFragment)
                        }

                        override fun onRightClick(dialogFragment: DialogFragment) {
                            // Confirming is a two-step process. On the time tab (position 1), the
                            // result is built from defaultConfig, sent to the listener, and then
                            // the sheet is dismissed. On the date tab, the code selects tab 1
                            // instead, which fires onTabSelected and switches the rows to hours,
                            // minutes and seconds, and the sheet stays open.
                            if(tabs.selectedTabPosition == 1) {
                                val date = PickerConfigCenter.defaultConfig.buildResult().getStartDate()
                                if (listener != null) {
                                    listener.onTimeSelected(date)
                                }
                                dialogFragment.dismiss()
                            } else {
                                val tab = tabs.getTabAt(1)
                                tab?.select();
                            }
                        }

                    }).show(fragmentManager, "selectTime")
        }

        /**
         * Works like showTimerPicker but can also preselect a moment given in epoch milliseconds.
         */
        fun showTimerPickerWithTime(context: Context, fragmentManager: FragmentManager, listener: TimerListener?,title: String,time:Long?) {
            PickerConfigCenter.defaultConfig.showBottomButtons = false
            PickerConfigCenter.defaultConfig.showTypeTab = false
            val mCalendar = Calendar.getInstance()
            PickerConfigCenter.defaultConfig.updateStart(mCalendar.time)
            mCalendar.roll(Calendar.YEAR, 2)
            PickerConfigCenter.defaultConfig.updateEnd(mCalendar.time)
            PickerConfigCenter.defaultConfig.resetSelected()

            PickerConfigCenter.defaultConfig.updatePickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
            val actionSheet = CommonActionSheet.newInstance()

            val view = LayoutInflater.from(context)
                    .inflate(R.layout.marketing_date_time_picker, null)
             val tabs = view.findViewById<Tabs>(R.id.tabs)
             val pickerView = view.findViewById<DateTimePickerView>(R.id.datetime_container)
            // A null time leaves the selection as resetSelected() left it.
            time?.let {
                var calendar = Calendar.getInstance()
                calendar.timeInMillis = time
                PickerConfigCenter.defaultConfig.selectedDay = calendar.get(Calendar.DAY_OF_MONTH)
                // Calendar.MONTH counts from zero, while the picker's selectedMonth counts from
                // one. For example, March comes back as 2 and is stored as 3. HOUR_OF_DAY gives 0
                // to 23, so 3 PM is stored as 15.
                PickerConfigCenter.defaultConfig.selectedMonth = calendar.get(Calendar.MONTH) + 1
                PickerConfigCenter.defaultConfig.selectedYear = calendar.get(Calendar.YEAR)
                PickerConfigCenter.defaultConfig.selectedHour = calendar.get(Calendar.HOUR_OF_DAY)
                PickerConfigCenter.defaultConfig.selectedMinute = calendar.get(Calendar.MINUTE)
                PickerConfigCenter.defaultConfig.selectedSecond = calendar.get(Calendar.SECOND)
                // The picker rows are redrawn so they show the values that were just written. This
                // happens after resetSelected() and after updatePickerType, so neither of them
                // overwrites the preselection.
                pickerView.refreshRowTypes()
            }

            tabs.addTabWithTitleSelection("日期")
            tabs.addTabWithTitleSelection("时间")


            tabs.addOnTabSelectedListener(object : Tabs.OnTabSelectedListener{
                override fun onTabSelected(tab: Tabs.Tab) {
                    if (TextUtils.equals(tab.text!!.toString(), "日期")) {
                        PickerConfigCenter.defaultConfig.updatePickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                        pickerView.refreshRowTypes()
                    } else {
                        PickerConfigCenter.defaultConfig.updatePickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND)
                        pickerView.refreshRowTypes()
                    }
                }

                override fun onTabReselected(tab: Tabs.Tab) {
                }

                override fun onTabUnselected(tab: Tabs.Tab) {
                }

            })

            actionSheet.setTitle(title)
                    .setLeftLabel("取消")
                    .setRightLabel("确定")
                    .setAddView(view)
                    .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                        override fun onLeftClick(dialogFragment: DialogFragment) {
                            dialogFragment.dismiss()
                            listener?.onCancel(dialogFragment)
                        }

                        override fun onRightClick(dialogFragment: DialogFragment) {
                            if(tabs.selectedTabPosition == 1) {
                                val date = PickerConfigCenter.defaultConfig.buildResult().getStartDate()
                                if (listener != null) {
                                    listener.onTimeSelected(date)
                                }
                                dialogFragment.dismiss()
                            } else {
                                val tab = tabs.getTabAt(1)
                                tab?.select();
                            }
                        }

                    }).show(fragmentManager, "selectTime")
        }

        /**
         * Builds two new PickerConfig objects instead of touching defaultConfig, so this sheet
         * neither changes nor depends on what the single-date pickers left in the shared config.
         * Both configs cover today, from 00:00:00 to 23:59:59 in the default time zone.
         */
        fun showTimeRangePicker(context: Context, fragmentManager: FragmentManager, listener: TimerRangeListener?, title: String) {
            val mCalendar = Calendar.getInstance()
            val config = PickerConfig.Builder().build()
            config.showBottomButtons = false
            config.showTypeTab = false
            // Only the hour, minute and second are set, and MILLISECOND is not reset. Because of
            // that, both bounds keep the milliseconds of the moment Calendar.getInstance() was
            // called.
            mCalendar.set(Calendar.HOUR_OF_DAY, 0)
            mCalendar.set(Calendar.MINUTE, 0)
            mCalendar.set(Calendar.SECOND, 0)

            config.updateStart(mCalendar.time)

            mCalendar.set(Calendar.HOUR_OF_DAY, 23)
            mCalendar.set(Calendar.MINUTE, 59)
            mCalendar.set(Calendar.SECOND, 59)
            config.updateEnd(mCalendar.time)

            config.updatePickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND)
            // The start picker is preselected at 00:00:00, which is its lower bound. Unlike
            // endConfig, this config never calls resetSelected(); it only sets these three fields.
            config.selectedHour = 0
            config.selectedMinute = 0
            config.selectedSecond = 0
            val actionSheet = CommonActionSheet.newInstance()

            val view = LayoutInflater.from(context)
                    .inflate(R.layout.marketing_date_time_range_picker, null)
             val tabs = view.findViewById<Tabs>(R.id.tabs)
             val pickerStartView = view.findViewById<DateTimePickerView>(R.id.datetime_start_container)
            // Once its config is assigned, each view reads its own bounds and selection, and
            // refreshRowTypes rebuilds its rows from that config. The start view and end view
            // never share state.
            pickerStartView.configCenter = config
            pickerStartView.refreshRowTypes()

            val endCalendar = Calendar.getInstance()
            val endConfig = PickerConfig.Builder().build()
            endConfig.showBottomButtons = false
            endConfig.showTypeTab = false
            endCalendar.set(Calendar.HOUR_OF_DAY, 0)
            endCalendar.set(Calendar.MINUTE, 0)
            endCalendar.set(Calendar.SECOND, 0)

            endConfig.updateStart(endCalendar.time)

            endCalendar.set(Calendar.HOUR_OF_DAY, 23)
            endCalendar.set(Calendar.MINUTE, 59)
            endCalendar.set(Calendar.SECOND, 59)
            endConfig.updateEnd(endCalendar.time)
            endConfig.resetSelected()
            endConfig.updatePickerType(PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND)
            // The end picker is preselected at 23:59:59, its upper bound, so confirming without
            // changes gives the whole of today.
            endConfig.selectedHour = 23
            endConfig.selectedMinute = 59
            endConfig.selectedSecond = 59
             val pickerEndView = view.findViewById<DateTimePickerView>(R.id.datetime_end_container)
            pickerEndView.configCenter = endConfig
            pickerEndView.refreshRowTypes()

            // Index 0 is the start tab and index 1 is the end tab. Both picker views stay in the
            // layout, and switching tabs only changes which one is visible.
            tabs.addTabWithTitleSelection("开始时间")
            tabs.addTabWithTitleSelection("结束时间")


            tabs.addOnTabSelectedListener(object : Tabs.OnTabSelectedListener{
                override fun onTabSelected(tab: Tabs.Tab) {
                    // Matching by title means this literal must stay the same as the first tab's
                    // title. Any other title shows the end view.
                    if (TextUtils.equals(tab.text!!.toString(), "开始时间")) {
                        pickerStartView.visibility = View.VISIBLE
                        pickerEndView.visibility = View.GONE
                    } else {
                        pickerStartView.visibility = View.GONE
                        pickerEndView.visibility = View.VISIBLE
                    }
                }

                override fun onTabReselected(tab: Tabs.Tab) {
                }

                override fun onTabUnselected(tab: Tabs.Tab) {
                }

            })

            actionSheet.setTitle(title)
                    .setLeftLabel("取消")
                    .setRightLabel("确定")
                    .setAddView(view)
                    .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                        override fun onLeftClick(dialogFragment: DialogFragment) {
                            dialogFragment.dismiss()
                            listener?.onCancel(dialogFragment)
                        }

                        override fun onRightClick(dialogFragment: DialogFragment) {
                            // On the start tab, confirming just moves to the end tab, which makes
                            // the end picker visible through onTabSelected. On the end tab, it
                            // reads both configs, notifies the listener if there is one, and
                            // dismisses the sheet.
                            if(tabs.selectedTabPosition == 0) {
                                val tab = tabs.getTabAt(1)
                                tab?.select();
                            } else {
                                val startDate = config.buildResult().getStartDate()
                                // Each config has its own result, so the chosen end time is read
                                // with getStartDate() from endConfig, in the same way the start
                                // time is read from config.
                                val endDate = endConfig.buildResult().getStartDate()
                                if (listener != null) {
                                    listener.onRangeSelected(startDate,endDate)
                                }
                                dialogFragment.dismiss()
                            }
                        }

                    }).show(fragmentManager, "selectTime")
        }
    }

}
