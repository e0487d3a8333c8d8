/*
 * Defines the contract for configuring the one-key login page from an argument and a callback
 * before a token is requested.
 */
package com.youzan.mobile.zanlogin.ui.alibaba

import com.youzan.mobile.zanlogin.ui.tencent.IOneKeyLoginCallback
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginArgument

abstract class BaseOneKeyLoginUIConfig {
    abstract fun applyLoginConfig(argument : OneKeyLoginArgument, callback: IOneKeyLoginCallback)
}
