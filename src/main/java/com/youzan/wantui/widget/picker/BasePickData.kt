/*
 * One picker row: display title, optional description, value and a mutable selection flag.
 */
package com.youzan.wantui.widget.picker

data class BasePickData(
        val title: String,
        val desc: String? = null,
        val value: String?,
        var isSelected: Boolean
)
