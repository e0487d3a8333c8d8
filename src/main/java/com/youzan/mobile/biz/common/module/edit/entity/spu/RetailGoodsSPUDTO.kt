/*
 * Holds one product SPU record, mapped from snake_case JSON by Gson and passed between Android
 * components as a Parcelable. Nullable raw fields carry codes, cent amounts and embedded JSON
 * strings, and read-only getters turn them into display text on each read, with nothing cached.
 * Prices go through formatCents and counts through AmountUtil.formatThousandths. The
 * specDefineTuple and differenceExt strings are parsed with the shared GsonSingleton. The
 * top-level helpers format a sales channel list and turn a SKUTuple into the sku view object that
 * multiSkuDesc joins into one line.
 */
package com.youzan.mobile.biz.common.module.edit.entity.spu

import android.os.Parcelable
import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.http.dto.GoodsDifferenceExt
import com.youzan.mobile.biz.retail.http.dto.GoodsGroupDTO
import com.youzan.mobile.biz.retail.http.dto.SkusItem
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertiesModelDTO
import com.youzan.mobile.biz.retail.utils.formatCents
import com.youzan.mobile.biz.retail.utils.toArrayList
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import kotlinx.android.parcel.Parcelize
import java.util.AbstractMap

/**
 * Parcelize writes only the primary constructor properties, so a new field meant to survive
 * parcelling must be added to this constructor.
 */
@Keep
@Parcelize
data class RetailGoodsSPUDTO(
    @SerializedName("brand_id")
    var brandId: Long? = null,
    @SerializedName("sell_channels")
    var sellChannels: List<Int>? = null,
    @SerializedName("offline_sell_types")
    var offlineSellTypes: List<Int>? = null,
    var skus: List<SkusItem>? = null,
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("relate_code")
    var relateCode: String? = null,
    @SerializedName("created_at")
    var createdAt: Long? = null,
    var specifications: String? = null,
    @SerializedName("kdt_id")
    var kdtId: Long? = null,
    var unit: String? = null,
    @SerializedName("category_id")
    var categoryId: Long? = null,
    @SerializedName("updated_at")
    var updatedAt: Long? = null,
    @SerializedName("spu_no")
    var spuNo: String? = null,
    var name: String? = null,
    @SerializedName("photo_url")
    var photoUrl: String? = null,
    @SerializedName("is_non_spec")
    var isNonSpec: Boolean? = null,
    @SerializedName("spu_id")
    var spuId: Long? = null,
    @SerializedName("spec_define_tuple")
    var specDefineTuple: String? = null,
    @SerializedName("online_total_count")   var onlineTotalCount: Int? = null,
    @SerializedName("offline_total_count")  var offlineTotalCount: Int? = null,
    @SerializedName("default_vendor_id")    var defaultVendorId: Long? = null,
    @SerializedName("default_vendor_name")  var defaultVendorName: String? = null,
    @SerializedName("stock_num")            var stockNum: Long? = null,
    @SerializedName("retail_price")         var retailPrice: Long? = null,
    @SerializedName("sell_stock_count")     var sellStockCount: Long? = null,
    @SerializedName("avg_cost_price")       var avgCostPrice: Long? = null,
    @SerializedName("last_cost_price")      var lastCostPrice: Long? = null,
    @SerializedName("bar_codes")            var barCodes: List<String>? = null,
    /** 0: 单单位  1: 多单位   */
    @SerializedName("multi_units_spu")      var multiUnitsSpu: Int? = null,
    @SerializedName("unit_settings")        var unitSettings: List<UnitSettingsRequestDTO>? = null,
    @SerializedName("is_serialItem")        var isSerialItem: Int = 0, // 是否启用序列号 商品标记，0:无效 1：生效 ,
    @SerializedName("delivery_price")       var deliveryPrice: Long? = null,
    @SerializedName("group_info")           var groupInfo: GoodsGroupDTO? = null,

    //是否启用批次注释（开启此功能再设置保质期天数+提前预警天数）
    @SerializedName("is_shelf_life_warning") var isShelfLifeWarning: Int = 0, // 是否启用保质期 预警批次,1:预警  0:不预警
    //保质期天数
    @SerializedName("shelf_life_days") var shelfLifeDays: Int? = null,
    @SerializedName("warning_days") var warningDays: Int? = null,

    @SerializedName("difference_price_switch") var differencePriceSwitch: Int = 0,
    @SerializedName("difference_ext") var differenceExt: String? = null,

    /** 三级品类相关   */
    @SerializedName("leaf_category_path") var leafCategoryPath: String? = null, // 类目路径树
    @SerializedName("leaf_category_id") var leafCategoryId: Long? = null, // 三级品类ID
    @SerializedName("item_properties_model") var itemPropertiesModel: ItemPropertiesModelDTO? = null, // 叶子类目属性
    @SerializedName("sku_id") var skuId: Long? = null
) : Parcelable {

    // Because it is declared in the body, it is left out of equals, hashCode, copy, toString and
    // the generated parcel.
    @Expose(serialize = false) var firstPic: String? = null

    // Both conditions must hold: channel code 2 and offline sell type 1. A null list compares as
    // not equal to true, so it yields false.
    val isOfflineGoods: Boolean
        get() = sellChannels?.contains(2) == true &&
                offlineSellTypes?.contains(1) == true

    // Only an explicit false counts as multi-spec, so a null isNonSpec is treated as single-spec.
    val isMultiSku: Boolean
        get() = if (isNonSpec == false) true else false

    /** null or 0: 单单位  1: 多单位   */
    val isMultiUnit: Boolean
        get() = multiUnitsSpu == 1

    // A null price stays null rather than becoming formatted text.
    val sellPriceDesc: String?
        get() = retailPrice?.let { it.formatCents() }

    val costPriceDesc: String?
        get() {
            // The average cost is preferred and the last cost is the fallback. For example, avg
            // null and last 1250 formats 1250, and both null returns null.
            var costPrice = avgCostPrice
            if (costPrice == null) {
                costPrice = lastCostPrice
            }
            costPrice?.let {
                return it.formatCents()
            }
            return null
        }

    val deliveryPriceDesc: String?
        get() {
            deliveryPrice?.let {
                return it.formatCents()
            }
            return null
        }

    // Stock is formatted with thousands separators, and null stays null.
    val storeCountDesc: String?
        get() = stockNum?.let { AmountUtil.formatThousandths(it) }

    val sellStockDesc: String?
        get() = sellStockCount?.let { AmountUtil.formatThousandths(it) }

    // Both a null and an empty vendor name display as "无".
    val venderNameDesc: String?
        get() = if (TextUtils.isEmpty(defaultVendorName)) "无" else defaultVendorName

    val channelDesc: String
        get() = formatSalesChannels(sellChannels)

    // Gson returns null for a null string, so a missing tuple gives null, while an empty list
    // gives an empty string.
    val multiSkuDesc: String?
        get() = GsonSingleton.getGson().fromJson<List<SKUTuple>>(specDefineTuple, object : TypeToken<List<SKUTuple>>() {

        }.type)?.map { it.toSkuVO() }?.toArrayList()?.let {
            val result = StringBuilder()

            it.forEach {
                // Each spec is rendered as key(v1,v2); and the values appear in HashMap iteration
                // order, not input order.
                result.append(it.key).append("(").append(TextUtils.join(",", it.values.values)).append(")").append(";")
            }

            // Drops the trailing ";". For example, two specs give "颜色(红,蓝);尺码(L)".
            if (result.isNotEmpty()) {
                result.deleteCharAt(result.length - 1)
            }

            return@let result.toString()
        }

    val isBatchManageOpened: Boolean
        get() = isShelfLifeWarning == 1

    val isSerialItemOpened: Boolean
        get() = isSerialItem == 1

    // Writes the flag back in the 1/0 form that isBatchManageOpened reads.
    fun setIsBatchManageOpened(open: Boolean) {
        isShelfLifeWarning = (if (open) 1 else 0)
    }

    val differenceExtModel: GoodsDifferenceExt?
        get() =  if (TextUtils.isEmpty(differenceExt)) null
        else {
            // The isEmpty check above rules out null, so the !! cannot throw here. The JSON is
            // parsed again on every access.
            GsonSingleton.getGson().fromJson<GoodsDifferenceExt>(differenceExt!!, object : TypeToken<GoodsDifferenceExt>() {}.type)
        }

    // Only the value 1 turns difference pricing on, and any other number counts as off.
    val isDiffPrice: Boolean
        get() = (differencePriceSwitch == 1)
}

/**
 * A null list means every channel ("全部渠道") and an empty list means none set. Otherwise code 2 adds
 * "门店" and code 4 adds "网店", joined by a space. Any other code is ignored, so [8] yields "".
 */
fun formatSalesChannels(list: List<Int>?): String {
    return list?.let {
        if (it.isEmpty()) {
            "未设置销售渠道"
        } else {
            ArrayList<String>().apply {
                if (it.contains(2)) {
                    add("门店")
                }
                if (it.contains(4)) {
                    add("网店")
                }
            }.joinToString(" ")
        }
    } ?: "全部渠道"
}

fun SKUTuple.toSkuVO(): OnlineGoodsDetailVO.OnlineGoodsSkuVO {
    val skuVO = OnlineGoodsDetailVO.OnlineGoodsSkuVO()
    // When the key is missing, the id falls back to -1.
    skuVO.kId = key?.kId ?: -1L
    skuVO.key = key?.k
    val map = HashMap<String, String>()
    // Values with a null id or null text are skipped, and ids become string keys, so a duplicate
    // id keeps the last text seen.
    values?.forEach { value ->
        value.vId?.let {
            value.v?.let { v ->
                map[it.toString()] = v
            }
        }
    }
    skuVO.values = map
    // The entries are copied into SimpleEntry objects in the map's iteration order. Nothing here
    // sorts them.
    val entryList = ArrayList<Map.Entry<String, String>>()
    entryList.addAll(map.entries.toList().map { entry -> AbstractMap.SimpleEntry(entry.key, entry.value) })
    skuVO.valuesSorted = entryList
    return skuVO
}
