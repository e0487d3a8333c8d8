package com.youzan.mobile.zanlubanbox.util

import com.youzan.weex.ZDevTool

/**
 * The on/off state of LubanBox's switch functions, stored by name in LubanBoxPrefsUtils (off until
 * set). Callable as LubanBoxSwitchUtils.getSwitch(..) or LubanBoxSwitchUtils.instance.getSwitch(..).
 */
class LubanBoxSwitchUtils private constructor() {

    companion object {
        private const val KEY_PREFIX = "switch_"
        private const val WEEX_DEBUG_SWITCH = "weexDebugSwitch"

        @JvmStatic
        val instance: LubanBoxSwitchUtils by lazy { LubanBoxSwitchUtils() }

        fun getSwitch(name: String?): Boolean = instance.getSwitch(name)

        fun setSwitch(name: String?, on: Boolean) = instance.setSwitch(name, on)
    }

    fun getSwitch(name: String?): Boolean {
        if (name == null) return false
        return LubanBoxPrefsUtils.instance.getBoolean(KEY_PREFIX + name, false)
    }

    fun setSwitch(name: String?, on: Boolean) {
        if (name == null) return
        LubanBoxPrefsUtils.instance.putBoolean(KEY_PREFIX + name, on)
    }

    /**
     * Applies a stored Weex debug switch to ZDevTool at start; with nothing stored, ZDevTool keeps
     * the mode it chose itself (on for debuggable builds).
     */
    fun syncWeexDebugSwitch() {
        if (LubanBoxPrefsUtils.instance.contains(KEY_PREFIX + WEEX_DEBUG_SWITCH)) {
            ZDevTool.setDebugEnabled(getSwitch(WEEX_DEBUG_SWITCH))
        }
    }
}
