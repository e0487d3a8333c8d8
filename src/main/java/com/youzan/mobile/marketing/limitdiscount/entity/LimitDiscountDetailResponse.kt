/*
 * Gson model of the limit-discount activity detail reply: BaseResponse is extended with a response
 * object holding the activity's name, time window, day period, quota, tags, preview, countdown,
 * rounding and overlay settings. Most fields are nullable and stay null when the JSON omits them,
 * while the nested period and tag types start from non-null defaults. The same settings go back
 * through LimitDiscountEditRequest, where period and tags are flattened to strings.
 */
package com.youzan.mobile.marketing.limitdiscount.entity

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class LimitDiscountDetailResponse : BaseResponse() {
  /**
   * Null when the reply has no response object, so callers must check it before reading any
   * detail.
   */
  @SerializedName("response")
  var response: LimitDiscountDetail? = null

  /**
   * 营销活动详情数据结构
   *
   */
  class LimitDiscountDetail {
    /**
     * 活动ID
     */
    @SerializedName("activityId")
    val activityId: Long? = null
    /**
     * 营销活动名称
     */
    @SerializedName("name")
    val name: String? = null
    /**
     * 营销活动描述
     */
    @SerializedName("description")
    val description: String? = null
    /**
     * 活动开始时间
     */
    @SerializedName("startTime")
    val startTime: Long? = null
    /**
     * 活动结束时间
     */
    @SerializedName("endTime")
    val endTime: Long? = null
    /**
     * 活动天期限
     */
    @SerializedName("period")
    val period: TimeLimitedDiscountPeriod? = null
    /**
     * 参加活动次数限制
     */
    @SerializedName("quota")
    val quota: Long? = null
    /**
     * 是否可以继续购买
     */
    @SerializedName("isAllowContinueBuy")
    val allowContinueBuy: Boolean? = null
    /**
     * tag 对象列表
     */
    @SerializedName("tagList")
    val tagList: List<TimeLimitDiscountTag>? = null
    /**
     * 预告设置
     */
    @SerializedName("prediction")
    val prediction: TimeLimitedDiscountPrediction? = null
    /**
     * 倒计时配置
     */
    @SerializedName("countdown")
    val countdown: TimeLimitedDiscountCountdown? = null
    /**
     * 抹零设置
     */
    @SerializedName("eraseType")
    val eraseType: Int? = null
    /**
     * 是否选择了自定义叠加活动
     */
    @SerializedName("overlayPreference")
    val overlayPreference: Boolean? = null
    /**
     * 允许叠加的活动id list
     */
    @SerializedName("overlayList")
    val overlayList: List<Int>? = null
  }

  class TimeLimitedDiscountPeriod {
    /**
     * Read from the JSON key type, not periodType; it stays -1 when that key is absent.
     */
    @SerializedName("type")
    val periodType: Int = -1

    @SerializedName("dayStartTime")
    val dayStartTime: String = ""

    @SerializedName("dayEndTime")
    val dayEndTime: String = ""

    /**
     * These start as empty lists, so weeks and months are empty rather than null when the JSON
     * omits them.
     */
    @SerializedName("weeks")
    val weeks: List<Int> = ArrayList()

    @SerializedName("months")
    val months: List<Int> = ArrayList()
  }

  class TimeLimitedDiscountPrediction {
    /** 提前时间, 单位小时 */
    @SerializedName("hoursInAdvance")
    val hoursInAdvance: Long? = null
    /**
     * 是否预告
     */
    @SerializedName("type")
    val type: Int? = null
  }

  class TimeLimitedDiscountCountdown {
    /**
     * 倒计时类型
     */
    @SerializedName("type")
    val type: Int? = null
    /** 倒计时时长 */
    @SerializedName("countDownCircle")
    val countDownCircle: Long? = null
  }

  /**
   * Tag entry whose tagId is read from the JSON key id; tagName falls back to an empty string when
   * absent.
   */
  class TimeLimitDiscountTag {
    /**
     * tag对象id
     */
    @SerializedName("id")
    val tagId: Long? = null
    @SerializedName("tagName")
    val tagName: String= ""
  }

}
