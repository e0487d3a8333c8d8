/*
 * Class with no members besides an empty companion object.
 */
package com.youzan.wantui.timepicker.wheelview.widget

class YzQuickTimePicker {

    companion object

}
