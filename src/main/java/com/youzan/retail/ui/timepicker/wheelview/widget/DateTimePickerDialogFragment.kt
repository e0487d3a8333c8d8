/*
 * Shows a date-time picker as a full-width dialog pinned to the bottom of the screen. onCreate
 * swaps the default config for one stored under KEY_PICK_CONFIG in the arguments. onCreateView
 * then gives that config to the inflated DateTimePickerView, calls initView and wires its bottom
 * buttons. Confirming shows the config's selectResult display text in a toast and dismisses;
 * cancelling only dismisses.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.youzan.retail.ui.R
import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.config.PickerConfigCenter

class DateTimePickerDialogFragment : DialogFragment() {
    /**
     * get picker config
     */
    var pickerConfig: PickerConfig = PickerConfigCenter.defaultConfig
        get() = field
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When arguments exist, the cast requires a PickerConfig under KEY_PICK_CONFIG: a
            // missing entry or another type makes it throw. With no arguments the default config
            // stays.
            pickerConfig = it.getSerializable(KEY_PICK_CONFIG) as PickerConfig
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before content is set, so this comes before the view
        // is inflated and returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.yzwidget_dialogfragment_time_picker, null)
        val dateTimePickerView = view!!.findViewById(R.id.date_time_picker) as DateTimePickerView
        // The config is handed over before initView, and the listener is attached after it.
        dateTimePickerView.setConfigCenter(pickerConfig)
        dateTimePickerView.initView()

        //设置监听
        dateTimePickerView.setBottomBtnClickListener(object : DateTimePickerView.OnBottomBtnClickListener {
            override fun onEnsureClick() {
                //获取结果
                val pickerResult = pickerConfig.selectResult
                // selectResult is read when the button is clicked, not when the view was built.
                val msg = Toast.makeText(activity, pickerResult.displayText, Toast.LENGTH_SHORT)
                msg.show()
                dismiss()
            }

            override fun onCancelClick() {
                dismiss()
            }

        })
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so its attributes are set here. BOTTOM gravity with
        // MATCH_PARENT width anchors it as a full-width bottom panel, and the transparent drawable
        // leaves only the layout's own background visible.
        val window = dialog.window!!
        val windowParams = window.attributes
        windowParams.gravity = Gravity.BOTTOM
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = windowParams
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
