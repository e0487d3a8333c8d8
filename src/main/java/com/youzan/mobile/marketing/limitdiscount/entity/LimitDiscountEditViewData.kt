/*
 * Holds the editable state of a limited-time discount form and converts it to and from network
 * models. fromDetail builds the main and extra sections from a detail response. validate writes
 * per-field error strings and sets isRequestValid. buildRequest flattens the state into a request,
 * turning goods, period, tag ids and overlay values into JSON with one shared Gson. convertGoods
 * expands picked goods into the rows stored in goodsList. The nested sections are mutable, and a
 * data-class copy shares them with its source.
 */
package com.youzan.mobile.marketing.limitdiscount.entity

import android.support.annotation.Keep
import com.google.gson.Gson
import com.youzan.mobile.marketing.form.widget.tag.ITagItem

/**
 * Top-level screen state; isRequestValid starts true and only validate recomputes it, while
 * activityId stays 0 for a new activity or a detail without an id.
 */
@Keep
data class LimitDiscountEditViewData(
    var isLoading: Boolean = false,
    var isRequestValid: Boolean = true,
    var activityId: Long = 0,
    var mainEditData: MainEditData = MainEditData(),
    var moreEditData: MoreEditData = MoreEditData()
) {
    companion object {
        /**
         * A single Gson instance encodes every JSON string field that buildRequest sets.
         */
        private val GSON = Gson()

        /**
         * Produces one row per SKU for multi-SKU goods, or one row per goods otherwise. For
         * example, a goods with two SKUs plus a single-SKU goods yields three rows, in input
         * order.
         */
        fun convertGoods(goodsList: List<SelectGoodsResult>): List<SelectGoodsData> {
            val result = mutableListOf<SelectGoodsData>()
            goodsList.forEach { goods ->
                if (goods.hasMultiSku && !goods.sku.isNullOrEmpty()) {
                    goods.sku.forEach { sku ->
                        result.add(SelectGoodsData().apply {
                            goodsId = goods.id
                            stockNum = sku.stockNum
                            skuId = sku.skuId
                            discountType = sku.discountType
                            discountValue = sku.discountValue
                            // Every row, in both branches, is created with store set to false.
                            store = false
                        })
                    }
                } else {
                    result.add(SelectGoodsData().apply {
                        goodsId = goods.id
                        // A goods-level row takes its stock from totalStock and its skuId and
                        // discount from the goods itself.
                        stockNum = goods.totalStock
                        skuId = goods.skuId
                        discountType = goods.discountType
                        discountValue = goods.discountValue
                        store = false
                    })
                }
            }
            return result
        }

        /**
         * Builds the request fields directly from the state without running validate, so callers
         * decide whether to check isRequestValid first.
         */
        fun buildRequest(data: LimitDiscountEditViewData): LimitDiscountEditRequest {
            return LimitDiscountEditRequest().apply {
                activityId = data.activityId
                name = data.mainEditData.activityName
                start = data.mainEditData.startTime
                end = data.mainEditData.endTime
                adminName = ""
                countDownCircle = data.moreEditData.countdownCircle
                countdownType = data.moreEditData.countdownType
                eraseType = data.moreEditData.eraseType
                // Gson leaves out null fields by default, so a row with an unset skuId has no
                // skuId key in this JSON array.
                goodsList = GSON.toJson(data.mainEditData.goodsList)
                predictionType = data.moreEditData.predictionType
                hoursInAdvance = data.moreEditData.predictionHoursInAdvance
                allowContinueBuy = data.moreEditData.isAllowContinueBuy
                period = GSON.toJson(data.mainEditData.period)
                quota = data.moreEditData.quota
                // Only positive tag ids are sent, and a null id counts as 0. For example, ids 5,
                // null and 0 become "[5]".
                tags = GSON.toJson(data.moreEditData.syncTags.filter { (it.id ?: 0L) > 0L }.map { it.id })
                overlayPreference = data.moreEditData.overlayPreference
                // The strings come from fromDetail's mapping of overlayList, so overlay values 1
                // and 3 are sent as ["1","3"].
                overlayListStr = GSON.toJson(data.moreEditData.overlayListStr)
            }
        }

        /**
         * Returns a fresh default state when the wrapped response is null; otherwise every missing
         * detail field gets a default.
         */
        fun fromDetail(response: LimitDiscountDetailResponse): LimitDiscountEditViewData {
            val detail = response.response
            if(detail != null) {
                val moreEditData = MoreEditData().apply {
                    description = detail.description ?: ""
                    syncTags = detail.tagList?.map {
                        SelectTagData().apply {
                            id = it.tagId
                            title = it.tagName
                        }
                    }?.toList() ?: arrayListOf()
                    // A missing prediction becomes -1, unlike the class default of 0, so
                    // hasMoreConfig below treats it as not configured.
                    predictionType = detail.prediction?.type ?: -1
                    predictionHoursInAdvance = detail.prediction?.hoursInAdvance ?: 0
                    isAllowContinueBuy = detail.allowContinueBuy ?: false
                    quota = detail.quota ?: 0
                    // This second assignment wins, so a null description ends up as the non-empty
                    // default text, and only an empty string from the server stays empty.
                    description = detail.description ?: "限时折扣"
                    countdownCircle = detail.countdown?.countDownCircle ?: 0
                    countdownType = detail.countdown?.type ?: 0
                    eraseType = detail.eraseType ?: 0
                }
                val mainEditData = MainEditData().apply {
                    activityName = detail.name ?: ""
                    startTime = detail.startTime ?: 0
                    endTime = detail.endTime ?: 0
                    period = detail.period?.let {
                        PeriodData().apply {
                            type = it.periodType
                            dayStartTime = it.dayStartTime
                            dayEndTime = it.dayEndTime
                            // toMutableList makes new lists, so editing weeks or months in the
                            // form leaves the response objects unchanged.
                            weeks = it.weeks.toMutableList()
                            months = it.months.toMutableList()
                        }
                    } ?: PeriodData()
                    // The repeat switch counts as on only when the detail carried a period with a
                    // type of 0 or more; a missing period keeps type -1, so it stays off.
                    isPeriodOpen = period.type >= 0
                    // Because description defaults to non-empty text, this is true unless the
                    // server sent an empty description and no tags, no prediction and no erase
                    // type.
                    hasMoreConfig = moreEditData.description.isNotEmpty() || moreEditData.syncTags.isNotEmpty() || moreEditData.predictionType >= 0 || moreEditData.eraseType > 0
                    // Existing entries are replaced only when the detail has a list; a null list
                    // leaves overlayList as it was.
                    detail.overlayList?.let { list ->
                        overlayList.clear()
                        overlayList.addAll(list)
                    }
                    overlayPreference = detail.overlayPreference ?: false
                    // The overlay settings are copied into moreEditData because buildRequest reads
                    // them from there, not from mainEditData.
                    moreEditData.overlayPreference = overlayPreference
                    moreEditData.overlayListStr = overlayList.map { it.toString() }
                }
                return LimitDiscountEditViewData(
                    activityId = detail.activityId ?: 0,
                    mainEditData = mainEditData,
                    moreEditData = moreEditData
                )
            } else {
                return LimitDiscountEditViewData()
            }
        }

        fun validate(viewData: LimitDiscountEditViewData): LimitDiscountEditViewData {
            var requestValid = true
            // copy is shallow, so newViewData shares mainEditData and period with viewData, and
            // the error strings below are written onto the caller's objects too.
            val newViewData = viewData.copy()

            // The name must be 1 to 20 characters, counted as String.length; a 21-character name
            // gets the length error.
            if (viewData.mainEditData.activityName.isEmpty()) {
                newViewData.mainEditData.activityNameErr = "请输入活动名称"
                requestValid = false
            } else if (viewData.mainEditData.activityName.length > 20) {
                newViewData.mainEditData.activityNameErr = "最多输入20个字"
                requestValid = false
            } else {
                newViewData.mainEditData.activityNameErr = ""
            }

            if (viewData.mainEditData.startTime <= 0) {
                newViewData.mainEditData.startTimeErr = "请选择开始时间"
                requestValid = false
            } else {
                newViewData.mainEditData.startTimeErr = ""
            }

            if (viewData.mainEditData.endTime <= 0) {
                newViewData.mainEditData.endTimeErr = "请选择结束时间"
                requestValid = false
            } else if (viewData.mainEditData.endTime <= 0 || viewData.mainEditData.startTime <= 0 || viewData.mainEditData.endTime > viewData.mainEditData.startTime) {
                newViewData.mainEditData.endTimeErr = ""
            } else {
                newViewData.mainEditData.endTimeErr = "结束时间应大于开始时间"
                requestValid = false
            }

            if (viewData.mainEditData.goodsList.isEmpty()) {
                newViewData.mainEditData.goodsListErr = "请选择商品"
                requestValid = false
            } else {
                newViewData.mainEditData.goodsListErr = ""
            }

            // A type is required only while the repeat switch is on.
            if (viewData.mainEditData.isPeriodOpen && viewData.mainEditData.period.type < 0) {
                newViewData.mainEditData.period.typeErr = "请选择重复类型"
                requestValid = false
            } else {
                newViewData.mainEditData.period.typeErr = ""
            }

            // These checks depend on period.type alone, not on isPeriodOpen. When the type is
            // negative, dayTimeErr, monthsErr and weeksErr keep their earlier values.
            if (viewData.mainEditData.period.type >= 0) {
                if (viewData.mainEditData.period.dayEndTime.isEmpty() || viewData.mainEditData.period.dayStartTime.isEmpty()) {
                    newViewData.mainEditData.period.dayTimeErr = "请选择重复时间"
                    requestValid = false
                } else if (viewData.mainEditData.period.dayStartTimestamp >= viewData.mainEditData.period.dayEndTimestamp) {
                    newViewData.mainEditData.period.dayTimeErr = "结束时间应大于开始时间"
                    requestValid = false
                } else {
                    newViewData.mainEditData.period.dayTimeErr = ""
                }

                // Type 1 needs at least one month day and type 2 at least one weekday; each other
                // type clears the error for the field it does not use.
                if (viewData.mainEditData.period.type == 1) {
                    val months = viewData.mainEditData.period.months
                    if (months.isEmpty()) {
                        newViewData.mainEditData.period.monthsErr = "请选择每月重复时间"
                        requestValid = false
                    } else {
                        newViewData.mainEditData.period.monthsErr = ""
                    }
                } else {
                    newViewData.mainEditData.period.monthsErr = ""
                }

                if (viewData.mainEditData.period.type == 2) {
                    val weeks = viewData.mainEditData.period.weeks
                    if (weeks.isEmpty()) {
                        newViewData.mainEditData.period.weeksErr = "请选择每周重复时间"
                        requestValid = false
                    } else {
                        newViewData.mainEditData.period.weeksErr = ""
                    }
                } else {
                    newViewData.mainEditData.period.weeksErr = ""
                }
            }

            // The result is valid only if every check above passed.
            newViewData.isRequestValid = requestValid

            return newViewData

        }
    }

    /**
     * Form fields for the main section; an empty error string means the field currently shows no
     * error.
     */
    @Keep
    data class MainEditData(
        var activityName: String = "",
        var activityNameErr: String = "",
        var startTime: Long = 0,
        var startTimeErr: String = "",
        var endTime: Long = 0,
        var endTimeErr: String = "",
        var isPeriodOpen: Boolean = false,
        var period: PeriodData = PeriodData(),
        var goodsList: List<SelectGoodsData> = arrayListOf(),
        var goodsListErr: String = "",
        var hasMoreConfig: Boolean = false,
        var overlayPreference: Boolean = false,
        var overlayList: MutableList<Int> = mutableListOf(),
    )

    /**
     * Repeat settings, where type -1 means no repeat type is chosen; dayStartTimestamp and
     * dayEndTimestamp default to 0 and 1, which passes validate's order check.
     */
    @Keep
    data class PeriodData(
        var type: Int = -1,
        var typeErr: String = "",
        var dayStartTime: String = "",
        var dayStartTimestamp: Long = 0,
        var dayEndTime: String = "",
        var dayEndTimestamp: Long = 1,
        var dayTimeErr: String = "",
        var weeks: MutableList<Int> = mutableListOf(),
        var weeksErr: String = "",
        var months: MutableList<Int> = mutableListOf(),
        var monthsErr: String = ""
    )

    /**
     * Extra settings; predictionType is 0 by default but -1 when fromDetail finds no prediction,
     * and overlayListStr holds the string form of mainEditData's overlayList.
     */
    @Keep
    data class MoreEditData(
        var description: String = "限时折扣",
        var descriptionErr: String = "",
        var syncTags: List<SelectTagData> = arrayListOf(),
        var predictionType: Int = 0,
        var predictionHoursInAdvance: Long = 0,
        var overlayPreference: Boolean = false,
        var overlayListStr: List<String> = arrayListOf(),
        var isAllowContinueBuy: Boolean = false,
        var quota: Long = 0,
        var countdownCircle: Long = 0,
        var countdownType: Int = 0,
        var eraseType: Int = 0
    )

    @Keep
    data class SelectTagData(
        var id: Long? = null,
        var title: String? = null
    ): ITagItem {
        // Gives the tag widget an empty title instead of null.
        override fun tagTitle(): String {
            return title ?: ""
        }
    }

    /**
     * One goods or SKU row for the request; fields stay null when unset and are then left out of
     * the Gson output.
     */
    @Keep
    data class SelectGoodsData(
        var discountType: Int? = null,
        var discountValue: String? = null,
        var goodsId: Long? = null,
        var skuId: Long? = null,
        var stockNum: Int? = null,
        var store: Boolean? = null
    )
}
