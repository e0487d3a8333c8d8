/*
 * Bottom-anchored dialog that hosts a DateTimePickerView. onCreate takes a PickerConfig from the
 * arguments, onCreateView gives it to the picker and wires the buttons, and onStart stretches the
 * window to full width with a transparent background. Confirm builds the result from the same
 * config, shows its display text in a toast and dismisses; cancel only dismisses.
 */
package com.youzan.wantui.timepicker.wheelview.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.youzan.wantui.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter

class DateTimePickerDialogFragment : DialogFragment() {
    /**
     * Starts as the shared default config and is replaced only when the arguments hold a
     * PickerConfig under "pic_config".
     */
    var pickerConfig: PickerConfig = PickerConfigCenter.defaultConfig
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            getSerializable("pic_config")?.let {
                // A missing key or a value of another type keeps the default.
                if (it is PickerConfig) {
                    pickerConfig = it
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removing the title must happen before the dialog's content is set, which the fragment
        // does after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = inflater.inflate(R.layout.yzwidget_dialogfragment_time_picker, null)!!
        (view.findViewById<View>(R.id.date_time_picker) as DateTimePickerView).apply {
            configCenter = pickerConfig
            // Runs after configCenter is assigned, so the rows come from this config.
            refreshRowTypes()
            bottomBtnClickListener = object : DateTimePickerView.OnBottomBtnClickListener {
                override fun onEnsureClick() {
                    // The result is read from the config at click time, so it reflects the wheels'
                    // final state.
                    val displayText = pickerConfig.buildResult().getDisplayText()
                    Toast.makeText(activity, displayText, Toast.LENGTH_SHORT).show()
                    dismiss()
                }

                override fun onCancelClick() {
                    dismiss()
                }
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // 填充窗体
        val window = dialog.window!!
        // Size and gravity are applied in onStart, once the dialog window exists with its content
        // attached.
        val attr = window.attributes
        attr.gravity = Gravity.BOTTOM
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = attr

        // A fully transparent background lets only the inflated layout show.
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
