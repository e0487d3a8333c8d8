/*
 * Offers Weex pages two push-diagnosis actions: opening NoticeProblemActivity from the host
 * context, and counting outstanding problems. The count is computed asynchronously by
 * NoticeCheckService. It is returned not through a callback but by firing the global Weex event
 * PushProblemDetection with a map holding num, so JS must listen for that event.
 */
package com.youzan.mobile.notice.backend.weexmodule

import android.content.Intent
import android.support.annotation.Keep

import com.taobao.weex.annotation.JSMethod
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.frontend.NoticeCheckService
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeProblemActivity
import com.youzan.weex.extend.module.ZWXModule

import io.reactivex.Observable

@Keep
class PushProblemDetectionModule : ZWXModule() {

    /**
     * 去优化页面
     */
    @JSMethod(uiThread = true)
    fun gotoOptimizePage() {
        val noticeProblemIntent = Intent(
                mWXSDKInstance.context,
                NoticeProblemActivity::class.java)
        mWXSDKInstance.context.startActivity(noticeProblemIntent)
    }

    /**
     * 获取待优化问题数量
     */
    @JSMethod(uiThread = false)
    fun problemNums() {
        val observable: Observable<Int> = NoticeCheckService.getProblemNumber(mWXSDKInstance.context)
                .compose(SchedulerTransformer<Int>())
        // problemNums itself returns nothing; each emitted count fires one global event, e.g. 3
        // arrives in JS as {num: 3}.
        observable.subscribeSafely { problemNum ->
            mWXSDKInstance.fireGlobalEventCallback("PushProblemDetection",
                    mapOf("num" to problemNum)
            )
        }
    }
}
