package com.youzan.mobile.zanlubanbox.interfaces

import com.youzan.mobile.zanlubanbox.functions.index.FunctionGroupEntity
import com.youzan.mobile.zanlubanbox.functions.index.FunctionItemEntity

/** Taps on the function grid: a plain item, or a switch item changing state. */
interface OnFunctionItemClickListener {
    fun onFunctionItemClick(group: FunctionGroupEntity, item: FunctionItemEntity)

    fun onFunctionSwitchChange(group: FunctionGroupEntity, item: FunctionItemEntity, isChecked: Boolean)
}
