package com.youzan.mobile.zanlubanbox.weex

/** Told when the Weex debug switch of LubanBox is turned on or off. */
interface OnWeexDebugModeSwitchHandler {
    fun onDebugModeSwitch(enabled: Boolean)
}
