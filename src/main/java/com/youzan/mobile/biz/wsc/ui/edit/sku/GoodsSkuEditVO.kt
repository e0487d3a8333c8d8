/*
 * Holds the state of a SKU editing screen as plain fields behind getters and setters, and Gson
 * maps newSku to the new_sku_json key. Integer codes are read through checks: mode against 10 and
 * 24, editMode against 1 and the status code against 0. The status code is stored in the field
 * named price, while the Double getPrice and setPrice use price2.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.wsc.api.entity.GoodsPriceLimitEntity
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import java.util.ArrayList
import java.util.HashMap

class GoodsSkuEditVO {
    private var mode = 0
    /**
     * Status code read by getStatus and isStatusZero and written by setStatus.
     */
    private var price = 0
    private var editMode = 0
    private var timestamp: Long = 0

    /**
     * Gson reads and writes this field under the JSON key new_sku_json.
     */
    @SerializedName("new_sku_json")
    private var newSku: NewSkuEntity? = null
        private set
    private var skuList: ArrayList<NewSkuEntity.OnlineGoodsSkuVO>? = null
    /**
     * Backing value for getPrice and setPrice. It is nullable and starts at 0.0.
     */
    private var price2: Double? = 0.0
    private var editable: Boolean? = false
    private var selectAll: Boolean? = false
    private var batchMode: Boolean? = false
    private var count: Int? = 0
    /**
     * Starts as an empty map. setPriceLimits stores the reference it is given, not a copy.
     */
    private var priceLimits: Map<String, GoodsPriceLimitEntity> = HashMap()

    /**
     * The declared return type is Boolean?, but the result is never null. It is true only when
     * mode is 10.
     */
    fun isModeTen(): Boolean? {
        return mode == 10
    }

    /**
     * True only when editMode is exactly 1. Any other value, including the default 0, counts as
     * not editing.
     */
    fun isEditMode(): Boolean {
        return editMode == 1
    }

    fun setEditMode(editMode: Int) {
        this.editMode = editMode
    }

    fun setEditable(editable: Boolean?) {
        this.editable = editable
    }

    fun getEditable(): Boolean? {
        return editable
    }

    fun setPrice(price: Double?) {
        price2 = price
    }

    fun getPrice(): Double? {
        return price2
    }

    fun getStatus(): Int {
        return price
    }

    fun isStatusZero(): Boolean? {
        return price == 0
    }

    fun setStatus(status: Int) {
        price = status
    }

    fun isModeTwentyFour(): Boolean? {
        return mode == 24
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setBatchMode(batchMode: Boolean?) {
        this.batchMode = batchMode
    }

    fun getBatchMode(): Boolean? {
        return batchMode
    }

    fun getSelectAll(): Boolean? {
        return selectAll
    }

    fun setSelectAll(selectAll: Boolean?) {
        this.selectAll = selectAll
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setCount(count: Int?) {
        this.count = count
    }

    fun getCount(): Int? {
        return count
    }

    fun getNewSku(): NewSkuEntity? {
        return newSku
    }

    fun setNewSku(newSku: NewSkuEntity?) {
        this.newSku = newSku
    }

    fun setPriceLimits(priceLimits: Map<String, GoodsPriceLimitEntity>) {
        this.priceLimits = priceLimits
    }

    fun getPriceLimits(): Map<String, GoodsPriceLimitEntity> {
        return priceLimits
    }

    fun setSkuList(skuList: ArrayList<NewSkuEntity.OnlineGoodsSkuVO>?) {
        this.skuList = skuList
    }
}
