package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/**
 * 有效期相关信息
 */
@Keep
data class TermCycle(
  var termType: Int? = null,
  var termBeginAt: Long? = null,
  var termEndAt: Long? = null,
  var cycleBegin: String? = null,
  var cycleEnd: String? = null,
  var cycleWeekDays: List<Int>? = null,
  var termDays: Int? = null
)
