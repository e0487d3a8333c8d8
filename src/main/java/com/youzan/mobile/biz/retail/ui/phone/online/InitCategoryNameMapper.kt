/*
 * Maps a picker entry to its name string.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import com.youzan.wantui.widget.datapicker.PickerData

internal object InitCategoryNameMapper : (PickerData) -> String {
    override fun invoke(it: PickerData): String  = it.name
}
