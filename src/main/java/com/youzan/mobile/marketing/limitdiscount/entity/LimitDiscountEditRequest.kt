/*
 * Holds the editable fields of a limit-discount activity and flattens them into a string-to-string
 * parameter map through buildParams. Callers set the properties first and then call buildParams;
 * nullable fields still null are left out of the map.
 */
package com.youzan.mobile.marketing.limitdiscount.entity

/**
 * 编辑限时折扣活动请求数据结构
 */
class LimitDiscountEditRequest {

  /**
   * 活动ID
   */
  var activityId: Long = 0
  /**
   * 营销活动名称
   */
  var name: String = ""
  /**
   * 营销活动描述
   */
  var description: String = ""
  /**
   * 活动开始时间
   */
  var start: Long? = null
  /**
   * 活动结束时间
   */
  var end: Long? = null
  var adminName: String = ""
  /**
   * 倒计时时间
   */
  var countDownCircle: Long? = null
  /**
   * 倒计时类型
   */
  var countdownType: Int? = null
  /**
   * 抹零设置
   */
  var eraseType: Int? = null
  /**
   * 营销活动商品
   */
  var goodsList: String? = null
  /**
   * 预测类型
   */
  var predictionType: Int? = null
  /**
   * 是否选择了自定义叠加活动
   */
  var overlayPreference: Boolean? = null
  /**
   * 叠加活动id
   */
  var overlayListStr: String? = null
  /**
   * 提前预告时长
   */
  var hoursInAdvance: Long? = null
  /**
   * 是否可以继续购买
   */
  var allowContinueBuy: Boolean? = null
  /**
   * 活动天期限
   */
  var period: String? = null
  /**
   * 参加活动次数限制
   */
  var quota: Long? = null
  /**
   * tag 数据
   */
  var tags: String? = null

  /**
   * Always puts appType, name and adminName, and puts id only when activityId is positive, so the
   * default 0 leaves it out. An empty description is replaced by 限时折扣. Example: activityId 0,
   * empty description and start 100 give appType, name, adminName, description 限时折扣 and start
   * "100".
   */
  fun buildParams(): Map<String, String> {
    val params = mutableMapOf<String, String>()
    params["appType"] = "11"
    params["name"] = name
    params["adminName"] = adminName
    if (activityId > 0) params["id"] = activityId.toString()
    if (description.isEmpty()) {
      params["description"] = "限时折扣"
    } else {
      params["description"] = description
    }
    start?.apply { params["start"] = this.toString() }
    end?.apply { params["end"] = this.toString() }
    countDownCircle?.apply { params["countDownCircle"] = this.toString() }
    countdownType?.apply { params["countdownType"] = this.toString() }
    eraseType?.apply { params["eraseType"] = this.toString() }
    goodsList?.apply { params["goodsList"] = this }
    predictionType?.apply { params["predictionType"] = this.toString() }
    hoursInAdvance?.apply { params["hoursInAdvance"] = this.toString() }
    overlayPreference?.apply { params["overlayPreference"] = this.toString() }
    overlayListStr?.apply { params["overlayListStr"] = this }
    // Sent under isAllowContinueBuy, the key the detail reply also uses, not under the property
    // name.
    allowContinueBuy?.apply { params["isAllowContinueBuy"] = this.toString() }
    // period, goodsList, overlayListStr and tags are already strings and go in unchanged, in
    // whatever format the caller built them.
    period?.apply { params["period"] = this }
    quota?.apply { params["quota"] = this.toString() }
    tags?.apply { params["tags"] = this }
    return params
  }
}
