package com.youzan.mobile.biz.retail.ui.phone.online

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO
import com.youzan.mobile.biz.retail.http.dto.SKUTuple
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.mobile.biz.retail.http.dto.toSkuVO
import com.youzan.mobile.biz.retail.ui.phone.online.holder.OnlineGoodsEditViewHolder
import com.youzan.mobile.biz.retail.utils.centsToYuan
import com.youzan.mobile.biz.retail.utils.isNullOrEmpty
import com.youzan.mobile.biz.retail.utils.parsePictures
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.youzan.mobile.biz.retail.vo.category.GoodsCategoryVO
import com.youzan.wantui.widget.datapicker.PickerDataSheetFragment
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {
    companion object

    private var viewHolder: OnlineGoodsEditViewHolder? = null
    private val categoryPickerSheetFragment: PickerDataSheetFragment<GoodsCategoryVO> by lazy { PickerDataSheetFragment<GoodsCategoryVO>().apply { setTitleId(R.string.online_goods_category_claim_test) } }
    private lateinit var gson: Gson
    private var unitSettings:ArrayList<UnitSettingsRequestDTO>? = null
    private var flag: Boolean? = false
    private fun containsTransportMode(vo: TransportModeVO, list: ArrayList<TransportModeVO>) =
            if (list.isNullOrEmpty()) false
            else list.any { TextUtils.equals(it.mode, vo.mode) }

    private fun onSelectSkuGoods(spudto: GoodsSPUDTO?) {
        spudto ?: return
        val vo = OnlineGoodsDetailVO.StockVO()
        vo.n = spudto.spuNo
        vo.r = spudto.name
        vo.G = spudto
        vo.J = spudto.itemPropertiesModel
        val pictures = spudto.photoUrl.parsePictures()
        if (pictures.isNotEmpty()) {
            val list = ArrayList<String?>()
            pictures.forEach {
                list.add(it.url)
            }
            viewHolder!!.clearPictures()
            viewHolder!!.setPictures(list)
        }
        vo.q = spudto.spuId ?: 0L
        if (spudto.isMultiUnit) {
            viewHolder!!.skuModel.unitSettings = spudto.unitSettings
            val mainUnit = spudto.unitSettings?.firstOrNull { dto -> dto.unitType == 2L && dto.primaryUnit ==0L }
            val minUnit = spudto.unitSettings?.firstOrNull { dto -> dto.unitType == 1L && dto.primaryUnit ==0L }
            val retailPriceYuan = spudto.retailPrice?.centsToYuan() ?: BigDecimal.ZERO
            // A zero or missing conversion rule on the smallest unit leaves this at zero, which
            // the guard below treats as "no smallest unit" so the division never runs.
            val minConversionRule = BigDecimal.valueOf(minUnit?.conversionRule ?: 0L)
            if (minUnit != null && minConversionRule > BigDecimal.ZERO && retailPriceYuan > BigDecimal.ZERO) {
                // each unit's price follows the smallest unit's price and its conversion rule, kept within [0.01, 9999999]
                spudto.unitSettings?.forEach { dto ->
                    val sellPrice =
                            (retailPriceYuan * BigDecimal.valueOf(dto.conversionRule?: 0L)).divide(minConversionRule, 2, RoundingMode.DOWN)
                    var sellPriceDouble = sellPrice.toDouble()
                    if(sellPriceDouble>9999999.0){
                        sellPriceDouble = 9999999.0
                    }
                    if(sellPriceDouble<0.01){
                        sellPriceDouble=0.01
                    }
                    dto.sellPrice=sellPriceDouble
                    // Stock is split by each unit's conversion rule with integer division, so a
                    // remainder is dropped; a missing rule divides by 1.
                    dto.saleStock=spudto.sellStockCount?.div(dto.conversionRule?:1)
                    dto.mainUnitName = mainUnit?.name
                    dto.mainUnitMeasureType = mainUnit?.measureType
                 }
                val defaultUnits = spudto.unitSettings
                        ?.asSequence()
                        ?.filter { dto -> dto.saleStatus == 1 }
                        ?.map { dto ->dto}
                        ?.toList()
                // Only units with saleStatus 1 are kept. An empty result stores null rather than
                // an empty list.
                val defaultUnitsJson = if (defaultUnits == null || defaultUnits.isEmpty()) null
                        else GsonSingleton.get().toJson(defaultUnits)
                // Serialising to JSON and parsing back gives unitSettings its own objects, so
                // later edits to it do not reach the DTOs held by spudto.
                unitSettings = if (TextUtils.isEmpty(defaultUnitsJson)) null
                        else GsonSingleton.get().fromJson<ArrayList<UnitSettingsRequestDTO>>(defaultUnitsJson!!,
                        object : TypeToken<ArrayList<UnitSettingsRequestDTO>>() {}.type)
                viewHolder!!.showStock(vo)
                viewHolder!!.setUnitText("")
                // Takes the first SKU; a null skus list passes null, while an empty list throws.
                viewHolder!!.setSkuId(spudto.skus?.get(0)?.skuId)
            }

        } else {
            // A null isNonSpec falls into the else branch, the same as true.
            if (spudto.isNonSpec == false) {
                val skuList = ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>()
                GsonSingleton.get().fromJson<List<SKUTuple>>(spudto.specDefineTuple,
                        object : TypeToken<List<SKUTuple>>() {}.type)
                        ?.forEach {
                            skuList.add(it.toSkuVO())
                        }
                viewHolder!!.showStock(vo)
                viewHolder!!.showSkuTable(spudto.toStockVoList(), skuList)
                viewHolder!!.setShowSpec(true)
            } else {
                vo.p = spudto.skus?.firstOrNull()?.skuId ?: -1L
                // A negative stock count is shown as 0.
                vo.g = if ((spudto.stockNum ?: 0) >= 0) {
                    (spudto.stockNum ?: 0L)
                } else {
                    0
                }
                // Missing cost and retail prices default to 1 rather than 0.
                vo.x = spudto.lastCostPrice ?: 1L
                vo.o = spudto.skus?.firstOrNull()?.retailPrice ?: 1L
                viewHolder!!.setShowSpec(false)
                viewHolder!!.showStock(vo)
            }
        }
    }

    /**
     * True when either list holds a p value the other lacks. Order and duplicates are ignored
     * because both sides are compared as sets.
     */
    private fun isSkuSetChanged(list: List<OnlineGoodsDetailVO.StockVO>,
                                list1: List<OnlineGoodsDetailVO.StockVO>) = with(list.map { it.p }.toSet()) {
        subtract(list1.map { it.p }.toSet()).isNotEmpty() ||
                (list1.map { it.p }.toSet() subtract this).isNotEmpty()

    }

    fun setUnitSettingDatas(unitlist:List<UnitSettingsRequestDTO>, skuId: Long, stocks: List<OnlineGoodsDetailVO.StockVO>) {
        val mainUnit = unitlist.firstOrNull { dto -> dto.unitType == 2L && dto.primaryUnit ==0L }
        val minUnit = unitlist.firstOrNull { dto -> dto.unitType == 1L && dto.primaryUnit ==0L }
        // Unlike the SPU path, the base price here comes from the smallest unit's own retail
        // price, not from the goods.
        val retailPriceYuan = minUnit?.retailPrice?.centsToYuan() ?: BigDecimal.ZERO
        val minConversionRule = BigDecimal.valueOf(minUnit?.conversionRule ?: 0L)
        if (minUnit != null && minConversionRule > BigDecimal.ZERO && retailPriceYuan > BigDecimal.ZERO) {
            unitlist.forEach { dto ->
                dto.mainUnitName = mainUnit?.name
                dto.mainUnitMeasureType = mainUnit?.measureType
                val sellPrice =
                        (retailPriceYuan * BigDecimal.valueOf(dto.conversionRule?: 0L)).divide(minConversionRule, 2, RoundingMode.DOWN)
                var sellPriceDouble = sellPrice.toDouble()
                if(sellPriceDouble>9999999.0){
                    sellPriceDouble = 9999999.0
                }
                if(sellPriceDouble<0.01){
                    sellPriceDouble=0.01
                }
                // a price already entered is kept
                if(dto.sellPrice==null)
                dto.sellPrice=sellPriceDouble

                // Stock is derived from the main unit's stock here, while the SPU path uses the
                // goods' sell stock.
                dto.saleStock=mainUnit?.sellStockCount?.div(dto.conversionRule?:1)
            }
            val defaultUnits = unitlist
                    .asSequence()
                    .filter { dto -> dto.saleStatus == 1 }
                    .map { dto -> dto}
                    .toList()
            val defaultUnitsJson = if (defaultUnits.isEmpty()) null
                    else GsonSingleton.get().toJson(defaultUnits)
            unitSettings = if (TextUtils.isEmpty(defaultUnitsJson)) null
                    else GsonSingleton.get().fromJson<ArrayList<UnitSettingsRequestDTO>>(defaultUnitsJson!!,
                    object : TypeToken<ArrayList<UnitSettingsRequestDTO>>() {}.type)
            // This is reached only when unitSettings has just been assigned. If no unit has
            // saleStatus 1, unitSettings is null and the !! throws.
            unitSettings!!.forEach {dto ->
                stocks.forEach { vo ->
                    vo.u.forEach {
                        // A unit takes values from a stock entry only when both kId and vId match.
                        // return@forEach skips only the current entry.
                        if(dto.kId!=it.kId){
                            return@forEach
                        }
                        if(dto.vId!=it.vId){
                            return@forEach
                        }
                        dto.minRangePrice=vo.y
                        dto.maxRangePrice=vo.z
                        dto.skuId=vo.t
                        // Which stock field is used depends on the store permission and role
                        // checks. Both are divided by 1000 with integer division, which drops any
                        // remainder.
                        if (StoreUtil.hasOnlineMiniPermission() || StoreUtil.isShopMode() || !StoreUtil.isAdminRole()) {
                            dto.saleStock = vo.g / 1000
                        }else{
                            dto.saleStock = vo.h / 1000
                        }
                     }
                }
                }

            // Only checked units are listed. Each one reads as "name(rule/main unit name)" and
            // they are joined with "、". A missing part becomes an empty string.
            viewHolder!!.setUnitText(unitSettings?.let {
               it.asSequence()
                        .filter { dto -> dto.checkedBoolean() }
                        .map { dto -> (dto.name ?: "") + "(" + (dto.conversionRule?.toString() ?: "") + "/" + (dto.mainUnitName ?: "") + ")" }
                        .joinToString("、")
                        })
            viewHolder!!.setSkuId(skuId)
        }
    }
}
