/*
 * Wraps DeadlinePicker in an AlertDialog hosted by a support DialogFragment and reports the chosen
 * day, hour and minutes to a CallBack on confirm. Instances come from newInstance, which stores
 * the activity and callback. If setInitialValues is used, it must be called before showTimePicker,
 * because onCreateDialog reads those fields to seed the picker. Cancel just dismisses without
 * calling back.
 */
package com.youzan.mobile.biz.wsc.component.pickerview

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.youzan.mobile.biz.R

class DeadlinePickerDialog : DialogFragment() {

    private lateinit var mActivity: Activity
    private lateinit var mCallBack: CallBack
    private var title: String? = null

    /** picker widget */
    private lateinit var mTimePicker: DeadlinePicker
    /**
     * Preset values for the picker; they stay 0 unless setInitialValues is called first.
     */
    private var hour: Int = 0
    private var minute: Int = 0
    private var day: Int = 0
    private var hasInitialValues: Boolean = false

    /** positive button color */
    private val positiveColor: Int = R.color.item_sdk_dialog_highlight_positive
    /** negative button color */
    private val negativeColor: Int = R.color.item_sdk_dialog_negative


    /**
     * show time picker
     */
    fun showTimePicker() {

        // Requires the stored activity to be an AppCompatActivity, since its support fragment
        // manager hosts the dialog.
        show((mActivity as AppCompatActivity).supportFragmentManager, "TIME_PICKER")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialogBuilder: AlertDialog.Builder
        val view = View.inflate(mActivity, R.layout.item_sdk_dialog_deadline_picker, null)

        // inflate layout with deadline picker
        mTimePicker = view.findViewById(R.id.deadline_time_picker)

        // Seeded before the picker is attached, so its onAttachedToWindow moves the wheels to
        // these values.
        mTimePicker.setCurrentTime(day, hour, minute)

        // init dialog
        dialogBuilder = AlertDialog.Builder(mActivity)
        dialogBuilder.setCancelable(false)

        dialogBuilder.setTitle(title ?: mActivity!!.getString(R.string.item_sdk_virtual_card_order_deadline))
                .setView(view)
                .setPositiveButton(R.string.item_sdk_confirm) { _, _ ->
                    if (mCallBack != null) {
                        // Reads the picker's tracked values, so minutes arrive as real minutes (a
                        // multiple of the step), not the wheel index.
                        mCallBack.onDeadlineSelected(mTimePicker.currentDay, mTimePicker.currentHour, mTimePicker.currentMinutes)
                    }
                    dismiss()
                }
                .setNegativeButton(R.string.item_sdk_cancel) { _, _ -> dismiss() }

        val alertDialog = dialogBuilder.create()

        // Button colors are applied in the show listener, so the buttons are fetched only once the
        // dialog is showing.
        alertDialog.setOnShowListener {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mActivity!!.resources.getColor(negativeColor))
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mActivity!!.resources.getColor(positiveColor))
        }
        return alertDialog
    }

    fun setInitialValues(day: Int, hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        this.day = day
        hasInitialValues = true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    // time pickers callback listener
    interface CallBack {
        fun onDeadlineSelected(day: Int, hour: Int, minutes: Int)
    }

    companion object {

        /**
         * create time picker dialog instance
         */
        fun newInstance(activity: Activity, callBack: CallBack): DeadlinePickerDialog {

            // The fragment keeps the activity and callback in lateinit fields, so it must be built
            // here before onCreateDialog runs.
            val dialogFragment = DeadlinePickerDialog()
            dialogFragment.mActivity = activity
            dialogFragment.mCallBack = callBack
            return dialogFragment
        }

    }
}
