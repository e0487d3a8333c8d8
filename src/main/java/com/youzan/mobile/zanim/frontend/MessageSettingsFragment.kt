/*
 * Adds no behavior to IMBaseFragment: its onDestroyView override only calls the parent
 * implementation.
 */
package com.youzan.mobile.zanim.frontend

import com.youzan.mobile.zanim.frontend.base.IMBaseFragment

/**
 * 聊天设置界面
 */
class MessageSettingsFragment: IMBaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
