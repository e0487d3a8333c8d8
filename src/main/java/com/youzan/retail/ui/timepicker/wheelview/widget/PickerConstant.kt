/*
 * Shared key for passing a PickerConfig through fragment arguments.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget

const val KEY_PICK_CONFIG = "pic_config"
