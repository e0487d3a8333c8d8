/*
 * Models one SPU goods record received over HTTP, turns its raw fields into display strings and
 * view objects, and carries it between Android components as a Parcelable. The display getters
 * read the stored fields on each access and cache nothing. Prices go through formatCents and stock
 * counts through AmountUtil.formatThousandths. specDefineTuple and differenceExt are JSON strings,
 * parsed with the shared Gson instance every time their getter runs. toStockVoList and
 * SKUTuple.toSkuVO turn SKU data into OnlineGoodsDetailVO types. writeToParcel and the Parcel
 * constructor must visit the same fields in the same order, with firstPic last.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertiesModelDTO
import com.youzan.mobile.biz.retail.utils.formatCents
import com.youzan.mobile.biz.retail.utils.toArrayList
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import java.util.AbstractMap
import java.util.HashMap

/**
 * Null gives the all-channels label and an empty list gives the not-set label; otherwise code 2
 * and code 4 each add their label, always in that order and joined by one space. For example, [4,
 * 2] yields both labels with the store label first, while [1] yields an empty string because
 * neither code is present.
 */
fun formatSalesChannels(salesChannels: List<Int>?): String {
    return if (salesChannels != null) {
        if (salesChannels.isEmpty()) {
            "未设置销售渠道"
        } else {
            val channelNames = mutableListOf<String>()
            if (salesChannels.contains(2)) {
                channelNames.add("门店")
            }
            if (salesChannels.contains(4)) {
                channelNames.add("网店")
            }
            channelNames.joinToString(" ")
        }
    } else {
        "全部渠道"
    }
}

/**
 * The VO gets kId -1 when the tuple has no key, and its values map holds vId text to value text; a
 * repeated vId keeps the last value seen.
 */
fun SKUTuple.toSkuVO() = OnlineGoodsDetailVO.OnlineGoodsSkuVO().apply {
    // Inside apply, unqualified names refer to the new VO, so the source tuple is reached through
    // this@toSkuVO.
    kId = this@toSkuVO.key?.kId ?: -1L
    this.key = this@toSkuVO.key?.k
    // entries without an id or a value are skipped
    val vMap = HashMap<String, String>()
    this@toSkuVO.values?.forEach {
        val vId = it.vId?.toString() ?: return@forEach
        val v = it.v ?: return@forEach
        vMap[vId] = v
    }
    values = vMap

    // valuesSorted holds copies of the map entries in HashMap iteration order; nothing here sorts
    // them, so the order can differ from the order in the JSON.
    valuesSorted = vMap.entries.map {
        return@map AbstractMap.SimpleEntry<String, String>(it.key, it.value) as Map.Entry<String, String>
    }.toMutableList()
}

@Keep
data class GoodsSPUDTO(
        var sellChannels: List<Int>? = null, // 销售渠道 1线上 2线下
        var offlineSellTypes: List<Int>? = null, // 1 同步到线下门店
        var skus: List<SkusItem>? = null,
        var categoryName: String? = null,
        var relateCode: String? = null,
        var createdAt: Long? = null,
        var specifications: String? = null,
        var kdtId: Long? = null,
        var unit: String? = null,
        var categoryId: Long? = null,
        var updatedAt: Long? = null,
        var spuNo: String? = null,//货号
        var name: String? = null,//商品名称
        var photoUrl: String? = null,
        var isNonSpec: Boolean? = null,// 是否无sku false有sku
        var spuId: Long? = null,
        var specDefineTuple: String? = null,
        var onlineTotalCount: Int? = null,//线上分群总数
        var offlineTotalCount: Int? = null,//线下分群总数
        var defaultVendorId: Long? = null,
        var defaultVendorName: String? = null,
        var stockNum: Long? = null,
        var retailPrice: Long? = null,//销售价格
        var sellStockCount: Long? = null,//线上库存数
        var avgCostPrice: Long? = null,//加权平均成本价
        var lastCostPrice: Long? = null,//设置成本价
        var barCodes: List<String>? = null,
        var multiUnitsSpu: Int? = null, // 是否是多计量单位商品
        var unitSettings: List<UnitSettingsRequestDTO>? = null, // 多计量单位数据
        var isSerialItem: Int = 0, // 序列号商品
        var deliveryPrice: Long? = null, // 配送价
        var groupInfo: GoodsGroupDTO? = null, // 商品的分群
        var isShelfLifeWarning: Int = 0, // 商品批次开启/关闭的状态
        var shelfLifeDays: Int? = null, // 保质期天数
        var warningDays: Int? = null, // 预警天数
        var differencePriceSwitch: Int = 0, // 线上线下异价起停状态. 0:关闭, 1:开启
        var differenceExt: String? = null,
        var leafCategoryPath : String? = null,
        var leafCategoryId : Long? = null,
        @SerializedName("item_properties_model")
        var itemPropertiesModel: ItemPropertiesModelDTO? = null
) : Parcelable {

    // Declared outside the primary constructor, so it is left out of equals, hashCode, copy and
    // toString; it travels through the parcel as the final entry.
    @Expose(serialize = false)
    var firstPic: String? = null

    val multiSkuDesc: String?
        get() {
            // Gson returns null for a null specDefineTuple, which makes the whole property null,
            // while an empty JSON array yields an empty string; malformed JSON makes Gson throw.
            val jsonData = GsonSingleton.getGson().fromJson<List<SKUTuple>>(specDefineTuple,
                    object : TypeToken<List<SKUTuple>>() {}.type)
            val onlineGoodsSkuVOList = jsonData?.map {
                it.toSkuVO()
            }?.toArrayList()
            return if (onlineGoodsSkuVOList != null) {
                val sb = StringBuilder()
                // Each tuple adds key(v1,v2); so tuples Color {1:Red, 2:Blue} and Size {3:L} give
                // Color(Red,Blue);Size(L) once the trailing separator is dropped, with value order
                // following the HashMap.
                for (skuVO in onlineGoodsSkuVOList) {
                    sb.append(skuVO.key)
                    sb.append("(")
                    sb.append(TextUtils.join(",", skuVO.values.values))
                    sb.append(");")
                }
                // The builder can only be empty when the tuple list was empty, and the guard keeps
                // deleteCharAt from throwing in that case.
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1) //delete last ";"
                }
                sb.toString()
            } else null
        }

    val channelDesc get() = formatSalesChannels(sellChannels)

    val sellPriceDesc: String?
        get() {
            // Copied to a local so the null check and formatCents see the same value of the
            // mutable property.
            val sellPrice = retailPrice
            return if (sellPrice != null) {
                sellPrice.formatCents()
            } else null
        }

    val costPriceDesc: String?
        get() {
            // avgCostPrice wins when present; lastCostPrice is used only when the average is null,
            // and the result is null when both are.
            val costPrice = (avgCostPrice ?: lastCostPrice)
            return if (costPrice != null) {
                costPrice.formatCents()
            } else null
        }

    val deliveryPriceDesc: String?
        get() = deliveryPrice?.let { it.formatCents() }

    val storeCountDesc: String?
        get() {
            // A null count stays null instead of being formatted as zero; sellStockDesc below
            // follows the same rule.
            return stockNum?.let { AmountUtil.formatThousandths(it) }
        }

    val sellStockDesc: String?
        get() {
            return sellStockCount?.let { AmountUtil.formatThousandths(it) }
        }

    val venderNameDesc: String?
        get() {
            // TextUtils.isEmpty treats both null and "" as missing, so either one shows the
            // placeholder label.
            return if (TextUtils.isEmpty(defaultVendorName)) {
                "无"
            } else {
                defaultVendorName
            }
        }

    // Only the value 1 counts as on; every other integer reads as off.
    val isDiffPrice: Boolean
        get() = differencePriceSwitch == 1

    val differenceExtModel: GoodsDifferenceExt?
        get() = if (TextUtils.isEmpty(differenceExt)) {
            null
        } else {
            GsonSingleton.getGson().fromJson<GoodsDifferenceExt>(differenceExt!!, object : TypeToken<GoodsDifferenceExt>() {

            }.type)
        }

    /**
     * 是否为线下商品
     *
     */
    val isOfflineGoods: Boolean
        get() = sellChannels?.contains(2) == true && offlineSellTypes?.contains(1) == true

    // A null value or any value other than 1 gives false.
    val isMultiUnit: Boolean
        get() = multiUnitsSpu?.let { it == 1 } ?: false

    // True only when the stored flag equals exactly 1.
    fun isSerialItem() = isSerialItem == 1

    /**
     * 该商品是否开启了批次
     */
    fun isBatchManageOpened() = isShelfLifeWarning == 1

    /**
     * 开启/关闭批次
     */
    fun setIsBatchManageOpened(open: Boolean) {
        // Stores 1 or 0 so isBatchManageOpened reads back the same boolean.
        isShelfLifeWarning = if (open) 1 else 0
    }

    // True only when isNonSpec is explicitly false; a null isNonSpec also gives false.
    val isMultiSku : Boolean get() = isNonSpec == false

    // Builds one StockVO per SKU, or an empty list when skus is null or empty. SKU-level fields
    // come from each SkusItem, while the name, leaf category and item properties are copied from
    // this SPU.
    fun toStockVoList(
    ): List<OnlineGoodsDetailVO.StockVO>{
        val list = ArrayList<OnlineGoodsDetailVO.StockVO>()
        skus?.forEach { skusItem ->
            val stockVO = OnlineGoodsDetailVO.StockVO()
            // Missing ids default to -1, and missing price, stock and kdtId default to 0; stockId
            // also takes skuId but falls back to 0, not -1.
            stockVO.relatedItemId = skusItem.spuId ?: -1L
            stockVO.skuCenterId = skusItem.skuId ?: -1L
            stockVO.price = skusItem.retailPrice ?: 0L
            stockVO.name = name
            stockVO.stockNum = skusItem.stockNum ?: 0L
            stockVO.reservedValue = skusItem.avgCostPrice ?: 0L
            stockVO.kdtId = skusItem.kdtId?:0L
            stockVO.skuNo = skusItem.skuNo
            stockVO.stockId = skusItem.skuId ?: 0L
            stockVO.deliveryPrice = skusItem.deliveryPrice?: 0L
            stockVO.leafCategoryId = leafCategoryId?:0L
            stockVO.leafCategoryPath = leafCategoryPath
            stockVO.itemPropertiesModel = itemPropertiesModel
            val skuVoList = ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>()
            // Each spec becomes a single key/value VO with -1 for a missing kId or vId; unlike
            // toSkuVO, a spec with no value is kept.
            skusItem.specs?.forEach {
                val skuVO = OnlineGoodsDetailVO.OnlineGoodsSkuVO()
                skuVO.kId = it.kId ?: -1L
                skuVO.key = it.k
                skuVO.vId = it.vId ?: -1L
                skuVO.value = it.v
                skuVoList.add(skuVO)
            }
            stockVO.skuList = skuVoList
            // The StockVO keeps a reference to the source SkusItem alongside the copied fields.
            stockVO.skusItem = skusItem
            list.add(stockVO)
        }
        return list
    }

    // Reads the fields in exactly the order writeToParcel writes them. Nullable boxed values use
    // readValue and the non-null Int flags use readInt. Adding a field means inserting it at the
    // same position on both sides.
    constructor(parcel: Parcel) : this(
            parcel.createIntArray()?.toList(),
            parcel.createIntArray()?.toList(),
            parcel.createTypedArrayList(SkusItem.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.createStringArrayList(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.createTypedArrayList(UnitSettingsRequestDTO.CREATOR),
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readParcelable(GoodsGroupDTO::class.java.classLoader),
            parcel.readInt(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readParcelable(ItemPropertiesModelDTO::class.java.classLoader)) {
        // firstPic is read after all constructor arguments, matching its last place in
        // writeToParcel.
        firstPic = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list skips toIntArray, so writeIntArray receives null and createIntArray on the
        // reading side returns null.
        parcel.writeIntArray(sellChannels?.toIntArray())
        parcel.writeIntArray(offlineSellTypes?.toIntArray())
        parcel.writeTypedList(skus)
        parcel.writeString(categoryName)
        parcel.writeString(relateCode)
        parcel.writeValue(createdAt)
        parcel.writeString(specifications)
        parcel.writeValue(kdtId)
        parcel.writeString(unit)
        parcel.writeValue(categoryId)
        parcel.writeValue(updatedAt)
        parcel.writeString(spuNo)
        parcel.writeString(name)
        parcel.writeString(photoUrl)
        parcel.writeValue(isNonSpec)
        parcel.writeValue(spuId)
        parcel.writeString(specDefineTuple)
        parcel.writeValue(onlineTotalCount)
        parcel.writeValue(offlineTotalCount)
        parcel.writeValue(defaultVendorId)
        parcel.writeString(defaultVendorName)
        parcel.writeValue(stockNum)
        parcel.writeValue(retailPrice)
        parcel.writeValue(sellStockCount)
        parcel.writeValue(avgCostPrice)
        parcel.writeValue(lastCostPrice)
        parcel.writeStringList(barCodes)
        parcel.writeValue(multiUnitsSpu)
        parcel.writeTypedList(unitSettings)
        // Non-null Ints use writeInt; nullable fields use writeValue, which records a type tag so
        // null survives the round trip.
        parcel.writeInt(isSerialItem)
        parcel.writeValue(deliveryPrice)
        parcel.writeParcelable(groupInfo, flags)
        parcel.writeInt(isShelfLifeWarning)
        parcel.writeValue(shelfLifeDays)
        parcel.writeValue(warningDays)
        parcel.writeInt(differencePriceSwitch)
        parcel.writeString(differenceExt)
        parcel.writeString(leafCategoryPath)
        parcel.writeValue(leafCategoryId)
        parcel.writeParcelable(itemPropertiesModel, flags)
        parcel.writeString(firstPic)
    }

    // No file descriptors are written, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up the Parcelable.Creator through a static CREATOR field, which this named
    // companion object provides.
    companion object CREATOR : Parcelable.Creator<GoodsSPUDTO> {
        override fun createFromParcel(parcel: Parcel): GoodsSPUDTO {
            return GoodsSPUDTO(parcel)
        }

        /**
         * Only allocates an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<GoodsSPUDTO?> {
            return arrayOfNulls(size)
        }
    }
}
