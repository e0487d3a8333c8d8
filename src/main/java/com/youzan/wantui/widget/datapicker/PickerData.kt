/*
 * A picker entry: a numeric id, a display name, and whether it has children.
 */
package com.youzan.wantui.widget.datapicker

interface PickerData {
    val id: Long
    val name: String
    val hasChildren: Boolean
}
