/*
 * Opens a quick time picker: a menu of shortcut names from pickerConfig.extrasName plus a confirm
 * and cancel bar. show opens the bubble dialog; two other private builders wire an action sheet
 * and a mock dialog in the same way. Picking a shortcut calls selectQuickItem on the shared config
 * before notifying the listener. Confirming passes the config's selectResult to onSelected, so one
 * config object is what every path reads and writes.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.wheelview.widget.entity.OnQuickPickerSelectedListener
import com.youzan.retail.ui.widget.CommonActionSheet
import com.youzan.wantui.widget.CommonBubbleDialog
import com.youzan.retail.ui.widget.mockDialog.MockDialog
import kotlin.jvm.internal.Ref

class YzQuickTimePicker {

    companion object {
        /**
         * 显示选择器菜单
         */
        fun show(activity: FragmentActivity, pickerConfig: PickerConfig, listener: OnQuickPickerSelectedListener?, pickerPosition: Int? = -1) {
            showTimePickerBubbleDialog(activity, pickerConfig, listener, pickerPosition)
        }

        private fun showTimePickerBubbleDialog(activity: FragmentActivity, pickerConfig: PickerConfig,
                                               listener: OnQuickPickerSelectedListener?, pickerPosition: Int?) {
            // The Ref holder lets click lambdas created before build() reach the dialog that
            // build() returns. Its element is assigned only after all menus are added.
            val dialogRef = Ref.ObjectRef<CommonBubbleDialog>()
            val count = pickerConfig.extrasName.size
            val bubbleBuilder = CommonBubbleDialog.Builder(activity)
            // One menu per name, in list order; an empty extrasName gives a dialog with no menus.
            for (index in 0 until count) {
                bubbleBuilder.addMenu(pickerConfig.extrasName[index], View.OnClickListener {
                    // The config call runs before the listener callback, so the listener sees the
                    // config after selectQuickItem.
                    pickerConfig.selectQuickItem(pickerConfig.extrasName[index])
                    listener?.onQuickPickerClick(pickerConfig.extrasName[index])
                    // The ?. covers a click that arrives before the element is assigned.
                    dialogRef.element?.dismiss()
                })
            }
            // The bottom buttons report a result or a cancellation to the listener first, then
            // dismiss.
            dialogRef.element = bubbleBuilder.build(activity, pickerConfig, object : DateTimePickerView.OnBottomBtnClickListener {
                override fun onConfirmClick() {
                    // selectResult is read from the shared config at confirm time.
                    listener?.onSelected(pickerConfig.selectResult)
                    dialogRef.element.dismiss()
                }

                override fun onCancelClick() {
                    listener?.onCancel()
                    dialogRef.element.dismiss()
                }
            })
            // The default pickerPosition is -1, and an explicit null passed by the caller falls
            // back to it here.
            dialogRef.element?.show(pickerPosition ?: -1)
        }


        private fun showTimePickerActionSheet(activity: FragmentActivity, pickerConfig: PickerConfig,
                                              listener: OnQuickPickerSelectedListener?) {
            //生成菜单
            val builder = CommonActionSheet.Builder()
            // Each name becomes an item whose click updates the config and notifies the listener
            // but leaves the sheet open.
            pickerConfig.extrasName.forEach { name ->
                builder.addItem(name, View.OnClickListener {
                    pickerConfig.selectQuickItem(name)
                    //点击选择器
                    listener?.onQuickPickerClick(name)
                })
            }
            // The sheet is built with the same config that the item clicks update.
            val sheet = builder.build(pickerConfig)
            sheet.setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                override fun onCancelClick(dialog: DialogFragment) {
                    listener?.onCancel()
                    dialog.dismiss()
                }

                override fun onCompleteClick(dialog: DialogFragment) {
                    listener?.onSelected(pickerConfig.selectResult)
                    dialog.dismiss()
                }
            })
            // showNow commits the fragment at once under the tag yzQuickPicker.
            sheet.showNow(activity.supportFragmentManager, "yzQuickPicker")
        }

        private fun showTimePickerMockDialog(activity: FragmentActivity, pickerConfig: PickerConfig,
                                             listener: OnQuickPickerSelectedListener?) {
            val builder = MockDialog.Builder()
            // Same item wiring as the action sheet: config update, then listener, with no dismiss.
            pickerConfig.extrasName.forEach { name ->
                builder.addItem(name, View.OnClickListener {
                    pickerConfig.selectQuickItem(name)
                    //点击选择器
                    listener?.onQuickPickerClick(name)
                })
            }
            val sheet = builder.build(pickerConfig)
            sheet.setActionBarClickListener(object : MockDialog.ActionBarClickListener {
                override fun onCancelClick(dialog: DialogFragment) {
                    listener?.onCancel()
                    dialog.dismiss()
                }

                // Confirm plays the role of the action sheet's complete button, passing
                // selectResult and then dismissing.
                override fun onConfirmClick(dialog: DialogFragment) {
                    listener?.onSelected(pickerConfig.selectResult)
                    dialog.dismiss()
                }
            })
            sheet.showNow(activity.supportFragmentManager, "yzQuickPicker")
        }
    }
}
