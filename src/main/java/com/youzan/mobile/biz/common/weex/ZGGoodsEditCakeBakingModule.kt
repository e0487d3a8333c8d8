/*
 * A Weex module whose JS methods send the chosen prepare time to
 * GoodsWeexUtils.prepareTimeCallback and close the hosting activity.
 */
package com.youzan.mobile.biz.common.weex

import android.app.Activity
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

class ZGGoodsEditCakeBakingModule : WXModule() {
    /**
     * 将选择的时间回传给回调
     */
    @JSMethod(uiThread = true)
    fun comfirmPrepareTime(prepareTime: String) {
        // Does nothing when no callback is set.
        GoodsWeexUtils.prepareTimeCallback?.onPrepareTimeSet(prepareTime)
    }

    @JSMethod(uiThread = true)
    fun naviBack() {
        // Only finishes the context when it is an Activity; any other context is left as it is.
        if (mWXSDKInstance.getContext() is Activity) {
            (mWXSDKInstance.getContext() as Activity).finish()
        }
    }
}
