/*
 * Logs each promotion jump code, then forwards it to whichever handler was registered last; with
 * no handler, the jump is only logged.
 */
package com.youzan.mobile.biz.common.module.promotion

import android.content.Context
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils

object GoodsPromotionJumpUtils {
    private var handler: OnPromotionJumpHandler? = null

    fun setHandler(handler: OnPromotionJumpHandler?) {
        this.handler = handler
    }

    fun jump(context: Context?, code: String) {
        OnlineGoodsLogUtils.logInfo(msg = "PromotionJump $code")
        handler?.onJump(context, code)
    }
}
