/*
 * Visibility modes for an ability, each with a numeric code and a description.
 */
package com.youzan.zanbizmenu.bean

import android.support.annotation.Keep

@Keep
enum class VisibleStatus(
  val code: Int,
  val desc: String
) {
  UNDEFINED(-1, "未知"),
  DEFAULT(1, "能力不可用(过期、未购买等)时不显示"),
  VISIBLE_WHEN_INVALID(2, "能力不可用时需要展示")
}
