/*
 * Converts a list of stock entries into ItemSkuEntity objects and returns them either as a JSON
 * string or as a list. Both entry points copy the scalar stock fields and apply the same weight
 * rule. Each also calls parseGoodsSkus, which turns an entry's sku JSON text into key/value pairs.
 * parseGoodsSkus reads that text with the shared Gson instance and fills GoodsSkuVO objects field
 * by field. All methods sit in the companion object and keep no state between calls.
 */
package com.youzan.mobile.biz.wsc.api.bo

import com.google.gson.JsonArray
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.wsc.api.entity.ItemSkuEntity
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import java.util.AbstractMap

class SkuToResultConverter {

    companion object{
        /**
         * Builds one ItemSkuEntity per input entry, in input order, and serializes the whole list
         * with JsonUtils. Unlike toItemEntities, it also copies the guide prices and, behind a
         * mode check, the related ids.
         */
        fun toJsonString(
            skus: ArrayList<NewSkuEntity.StockVO>,
             withSkuWeight:Boolean): String {
            val items = HashMap<String, String>()
            val itemSkuEntities = ArrayList<ItemSkuEntity>()
            for (goodsSku in skus) {
                val sku = ItemSkuEntity()
                sku.skuId = goodsSku.id
                sku.price = goodsSku.price
                sku.costPrice = goodsSku.costPrice
                sku.code = goodsSku.skuNo
                sku.sellStockCount = goodsSku.stockNum
                sku.name = goodsSku.name
                var skuWeight: Long? = goodsSku.weight
                // A weight is kept only when it is non-null, positive and withSkuWeight is true. A
                // weight of 0 becomes null, a weight of 500 with withSkuWeight false becomes null,
                // and 500 with true stays 500. Because && binds tighter than ||, a null weight is
                // left as it is.
                if (skuWeight != null && (skuWeight as Long is Number && (skuWeight as Long).toLong() <= 0 || !withSkuWeight)) {
                    skuWeight = null
                }
                sku.skuWeight = skuWeight
                sku.itemId = goodsSku.itemId
                sku.isSell = goodsSku.isSell
                sku.sku = ArrayList()
                sku.combineParams = ArrayList()
                sku.minGuidePrice = goodsSku.minGuidePrice
                sku.maxGuidePrice = goodsSku.maxGuidePrice
                // The related ids are copied only when MobileItemModule.isModeOneOrTwo() returns
                // true; otherwise they keep ItemSkuEntity's defaults.
                if (MobileItemModule.isModeOneOrTwo()) {
                    sku.relatedSkuId = goodsSku.relatedSkuId
                    sku.relatedItemId = goodsSku.relatedItemId
                    sku.relatedSpuNo = goodsSku.relatedSpuNo
                    sku.relatedLeafCategoryId = goodsSku.relatedLeafCategoryId
                }

                // Each parsed pair becomes one Sku entry, and the values and valuesSorted that
                // parseGoodsSkus also fills are not used here. sku.sku was set to a new list
                // above, so the !! never meets null.
                val skuList = parseGoodsSkus(goodsSku.sku)
                for (skuInfo in skuList) {
                    val si = ItemSkuEntity.Sku()
                    si.k = skuInfo.key
                    si.kId = skuInfo.kId
                    si.v = skuInfo.value
                    si.vId = skuInfo.vId
                    sku.sku!!.add(si)
                }
                itemSkuEntities.add(sku)
            }
            return JsonUtils.toJson(itemSkuEntities)
        }

        /**
         * Applies the same per-entry copy and weight rule as toJsonString, but returns the
         * entities without serializing them and never assigns guide prices or related ids.
         */
        fun toItemEntities(
            skus: ArrayList<NewSkuEntity.StockVO>,
            withSkuWeight: Boolean): ArrayList<ItemSkuEntity> {
            val items = HashMap<String, String>()
            val itemSkuEntities = ArrayList<ItemSkuEntity>()
            for (goodsSku in skus) {
                val sku = ItemSkuEntity()
                sku.skuId = goodsSku.id
                sku.price = goodsSku.price
                sku.costPrice = goodsSku.costPrice
                sku.code = goodsSku.skuNo
                sku.sellStockCount = goodsSku.stockNum
                sku.name = goodsSku.name
                var skuWeight: Long? = goodsSku.weight
                if (skuWeight != null && (skuWeight as Long is Number && (skuWeight as Long).toLong() <= 0 || !withSkuWeight)) {
                    skuWeight = null
                }
                sku.skuWeight = skuWeight
                sku.itemId = goodsSku.itemId
                sku.isSell = goodsSku.isSell
                sku.sku = ArrayList()
                sku.combineParams = ArrayList()

                val skuList = parseGoodsSkus(goodsSku.sku)
                for (skuInfo in skuList) {
                    val si = ItemSkuEntity.Sku()
                    si.k = skuInfo.key
                    si.kId = skuInfo.kId
                    si.v = skuInfo.value
                    si.vId = skuInfo.vId
                    sku.sku!!.add(si)
                }
                itemSkuEntities.add(sku)
            }
            return itemSkuEntities
        }

        /**
         * Returns one GoodsSkuVO per JSON object in the array, in array order, and skips elements
         * that are not objects. If the string is malformed, or k_id or v_id is not numeric, Gson
         * throws and the exception propagates to the caller.
         */
        fun parseGoodsSkus(sku: String): List<NewSkuEntity.GoodsSkuVO> {
            // {"k":"M","k_id":123,"v":"红色","v_id":123}
            val newSkus = ArrayList<NewSkuEntity.GoodsSkuVO>()
            val gson = GsonSingleton.gson
            val skus = gson.fromJson(sku, JsonArray::class.java)

            var i = 0
            val iLen = skus.size()
            while (i < iLen) {
                val element = skus.get(i)

                if (element.isJsonObject) {
                    val obj = element.asJsonObject

                    val goodsSkuVO = NewSkuEntity.GoodsSkuVO()

                    // A missing key leaves that field at the GoodsSkuVO default instead of
                    // failing.
                    obj.get("k_id")?.let { goodsSkuVO.kId = it.asLong }
                    obj.get("v_id")?.let { goodsSkuVO.vId = it.asLong }
                    obj.get("k")?.let { goodsSkuVO.key = it.asString }
                    obj.get("v")?.let { goodsSkuVO.value = it.asString }
                    // values is copied only when it is a JSON object, and each member is read as a
                    // string, so {"a":"x"} gives the map entry a -> x.
                    obj.get("values")?.run {
                        if (isJsonObject)
                            run {
                                goodsSkuVO.values = HashMap()
                                val entrySet = this.asJsonObject.entrySet()
                                for ((key, value1) in entrySet) {
                                    val innerItem = value1
                                    goodsSkuVO.values[key] = innerItem.asString
                                }
                            }
                    }
                    // valuesSorted keeps array order: [{"a":"x","b":"y"},{"c":"z"}] yields a=x,
                    // then c=z. Every element must be an object, or asJsonObject throws.
                    obj.get("valuesSorted")?.run{
                        if(this.isJsonArray){
                            goodsSkuVO.valuesSorted = ArrayList()
                            for (stockVO in this.asJsonArray) {
                                val entries = stockVO.asJsonObject.entrySet()
                                // only the first entry of each object is taken
                                for ((key, value) in entries) {
                                    goodsSkuVO.valuesSorted.add(AbstractMap.SimpleEntry<String, String>(key, value.asString))
                                    break
                                }
                            }
                        }
                    }
                    newSkus.add(goodsSkuVO)
                }
                i++
            }
            return newSkus
        }
    }


}
