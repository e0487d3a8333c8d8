/*
 * Callback contract that receives each promotion jump code from GoodsPromotionJumpUtils.
 */
package com.youzan.mobile.biz.common.module.promotion

import android.content.Context

interface OnPromotionJumpHandler {
    fun onJump(context: Context?, code: String)
}
