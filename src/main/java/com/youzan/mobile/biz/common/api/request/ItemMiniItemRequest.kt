/*
 * Gathers every field of a goods save call into one object for Gson, mapping each property to its
 * snake_case key through SerializedName. All values arrive through the constructor, whose defaults
 * cover what a caller leaves out: express and supportUnconditionalReturn are true, isDisplay is 1,
 * and most numbers are 0. After construction, callers assign public fields directly and five
 * private ones through setters; the other private fields keep their constructor values. equals,
 * hashCode and toString are written out by hand over the same 29 fields in the same order, so
 * requests with equal values compare equal and print alike.
 */
package com.youzan.mobile.biz.common.api.request

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.wsc.constant.ItemConstant

/**
 *微商城所有的请求参数model
 */
class ItemMiniItemRequest constructor(appVersion: String? = null, buyQuota: Long? = null, categoryProVal: String? = null, deliveryTemplateId: Long = 0, desc: String? = null, express: Boolean? = true, imageIds: String? = null, isVirtual: Int = 0, itemWeight: Long = 0, leafCategoryId: Long? = 0, markCode: String? = ItemConstant.ItemType.defaultMarkCode, newSkuJson: String? = null, postFee: Double? = 0.0, price: Double? = null, proName: String? = null, quantity: Long? = null, supportUnconditionalReturn: Boolean = true, title: String? = null, valuationType: Int = 0, videoId: Long? = null, virtualType: Int = 0,autoListingTime:Long=0,templateId:Int=0,purchaseRight:Int=0,isDisplay:Int=1,itemId: Long? = null,joinLevelDiscount:Int? = null,messages: String? = null,tagIds: String? = null) {
    /**
     * 商品版本。三个类型：
     * v3.3 新版商品
     * ’‘（空字符串）默认：旧版商品
     * v3.12 12.0 版本商品
     */
    @SerializedName("app_version")
    private var appVersion: String? = appVersion
    /**
     * 商品限购，单位为：件、次、份。
     * 小于 0 时为不限购
     * 等于0时为不限购
     * 大于0时为限购的数量
     */
    @SerializedName("buy_quota")
    private var buyQuota: Long? = buyQuota
    /**
     * 选择到的三级分类，id排列从一级到三级，逗号分隔
     */
    @SerializedName("category_pro_val")
    var categoryProVal: String? = categoryProVal
    /**
     * A non-null Long, so unlike the nullable fields it always holds a value to send; it is 0 when
     * the caller passes none.
     */
    @SerializedName("delivery_template_id")
    var deliveryTemplateId: Long = deliveryTemplateId
    /**
     * 商品介绍
     */
    @SerializedName("desc")
    var desc: String? = desc
    /**
     * 是否支持物流配送
     */
    @SerializedName("express")
    var express: Boolean? = express
    /**
     * 商品图片ID(多张图片ID通过英文逗号分割)
     */
    @SerializedName("image_ids")
    private var imageIds: String? = imageIds

    /**
     * Private with no setter, so the value given to the constructor, 0 by default, is the one
     * kept.
     */
    @SerializedName("is_virtual")
    private var isVirtual: Int = isVirtual
    /**
     * 商品重量
     */
    @SerializedName("item_weight")
    private var itemWeight: Long = itemWeight
    /**
     * 商品叶子类目ID
     */
    @SerializedName("leaf_category_id")
    var leafCategoryId: Long? = leafCategoryId

    /**
     * Defaults to ItemConstant.ItemType.defaultMarkCode; a caller can still pass null explicitly,
     * since both the parameter and the field are nullable.
     */
    @SerializedName("mark_code")
    private var markCode: String? = markCode
    /**
     * 需要更改价格和增加规格才传
     */
    @SerializedName("new_sku_json")
    var newSkuJson: String? = newSkuJson
    /**
     * Defaults to 0.0, not null, when the caller omits it.
     */
    @SerializedName("post_fee")
    var postFee: Double? = postFee
    /**
     * 商品价格
     */
    @SerializedName("price")
    var price: Double? = price
    /**
     * 三级分类属性
     */
    @SerializedName("pro_name")
    private var proName: String? = proName
    /**
     * 不传则不改变，传负数会提示库存不能小于0
     */
    @SerializedName("quantity")
    private var quantity: Long? = quantity

    /**
     * 是否支持七天无理由退货，默认支持
     */
    @SerializedName("support_unconditional_return")
    var supportUnconditionalReturn: Boolean = supportUnconditionalReturn

    @SerializedName("title")
    var title: String? = title

    /**
     * Like isVirtual, this is fixed at construction and stays 0 unless the caller passes another
     * value.
     */
    @SerializedName("valuation_type")
    private var valuationType: Int = valuationType

    /**
     * Nullable; setVideoId can replace it after construction, including with null.
     */
    @SerializedName("video_id")
    private var videoId: Long? = videoId
    /**
     * 虚拟商品的类型
     */
    @SerializedName("virtual_type")
    private var virtualType: Int = virtualType

    /**
     * 指定商品上架时间。
     * 传时间戳，将此商品上架时间设定为该时间戳。如果之前是上架状态，则将该商品的上架时间修改为传的时间戳；如果之前是下架状态，则将该商品的定时上架时间和状态设定为该时间戳
     */
    @SerializedName("auto_listing_time")
    var autoListingTime :Long = autoListingTime
    /**
     * 邮费模板id
     * 邮费模板id，0代表不使用邮费模板
     */
    @SerializedName("template_id")
    var templateId:Int = templateId

    //    购买权限: 1-全部可见; 2-仅会员可见;3-折扣会员价
    @SerializedName("purchase_right")
    var purchaseRight:Int = purchaseRight
    /**
     * 是否在商城内上下架
     */
    @SerializedName("is_display")
    private var isDisplay:Int=isDisplay
    /**
     * Takes the constructor's itemId parameter under a different name; it stays null with the
     * default, and toString labels it itemId.
     */
    @SerializedName("num_iid")
    var numIid: Long? = itemId
    /**
     * 是否参与会员等级折扣，0参与（默认），1不参与
     */
    @SerializedName("join_level_discount")
    var joinLevelDiscount:Int? = joinLevelDiscount
    /**
     * 下单留言设置
     * 格式：
     *
     * [{
    "title":"留言标题",
    "is_required":"selected",   可选 selected ；必选 chosen
    "param_option": [
    { "parameter_name":"我要留言" }   展示选项内容最大长度 100 个字，一个商品最多 50 个选项
    ]
    }]
     */
    @SerializedName("messages")
    var messages:String?=messages
    /**
     * 传NIL、空字符串或者[]都表示无标签；
     * 传贸易自定义标签或者营销标签，格式为JSON的tag_id字符串，各Id以逗号分割。
     * 最多设置10个标签
     */
    @SerializedName("tag_ids")
    var tagIds:String?=tagIds

    /**
     * Setters for the private fields; the public ones are set as properties. buyQuota, isVirtual,
     * markCode, proName, valuationType, virtualType and isDisplay can be set only through the constructor.
     */
    fun setAppVersion(appVersion: String?) {
        // Each setter writes straight into its private field with no checks, and accepts null
        // wherever the field is nullable.
        this.appVersion = appVersion
    }

    fun setImageIds(imageIds: String?) {
        this.imageIds = imageIds
    }

    fun setItemWeight(itemWeight: Long) {
        // itemWeight is a non-null Long, so it can be set to 0 but never cleared to null.
        this.itemWeight = itemWeight
    }

    fun setVideoId(videoId: Long?) {
        this.videoId = videoId
    }

    fun setQuantity(quantity: Long?) {
        // Passes any value through, including null and negative numbers, so any limits on stock
        // are left to whatever reads the request.
        this.quantity = quantity
    }

    /**
     * Checks identity, then type, then each of the 29 fields in declaration order, and returns
     * false at the first difference; the other request's private fields are readable here because
     * both objects are the same class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemMiniItemRequest) return false
        if (appVersion != other.appVersion) return false
        if (buyQuota != other.buyQuota) return false
        if (categoryProVal != other.categoryProVal) return false
        if (deliveryTemplateId != other.deliveryTemplateId) return false
        if (desc != other.desc) return false
        if (express != other.express) return false
        if (imageIds != other.imageIds) return false
        if (isVirtual != other.isVirtual) return false
        if (itemWeight != other.itemWeight) return false
        if (leafCategoryId != other.leafCategoryId) return false
        if (markCode != other.markCode) return false
        if (newSkuJson != other.newSkuJson) return false
        if (postFee != other.postFee) return false
        if (price != other.price) return false
        if (proName != other.proName) return false
        if (quantity != other.quantity) return false
        if (supportUnconditionalReturn != other.supportUnconditionalReturn) return false
        if (title != other.title) return false
        if (valuationType != other.valuationType) return false
        if (videoId != other.videoId) return false
        if (virtualType != other.virtualType) return false
        if (autoListingTime != other.autoListingTime) return false
        if (templateId != other.templateId) return false
        if (purchaseRight != other.purchaseRight) return false
        if (isDisplay != other.isDisplay) return false
        if (numIid != other.numIid) return false
        if (joinLevelDiscount != other.joinLevelDiscount) return false
        if (messages != other.messages) return false
        if (tagIds != other.tagIds) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, multiplying by 31 at each step and using 0
        // for null. Example: a null appVersion gives 0, a buyQuota of 5L adds 5 to give 5, and a
        // null categoryProVal then gives 31 * 5 = 155.
        var result = appVersion?.hashCode() ?: 0
        result = 31 * result + (buyQuota?.hashCode() ?: 0)
        result = 31 * result + (categoryProVal?.hashCode() ?: 0)
        result = 31 * result + deliveryTemplateId.hashCode()
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (express?.hashCode() ?: 0)
        result = 31 * result + (imageIds?.hashCode() ?: 0)
        // Int fields are added as their own value, which is the same number Int.hashCode would
        // return.
        result = 31 * result + isVirtual
        result = 31 * result + itemWeight.hashCode()
        result = 31 * result + (leafCategoryId?.hashCode() ?: 0)
        result = 31 * result + (markCode?.hashCode() ?: 0)
        result = 31 * result + (newSkuJson?.hashCode() ?: 0)
        result = 31 * result + (postFee?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (proName?.hashCode() ?: 0)
        result = 31 * result + (quantity?.hashCode() ?: 0)
        // true counts as 1 and false as 0 here.
        result = 31 * result + (if (supportUnconditionalReturn) 1 else 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + valuationType
        result = 31 * result + (videoId?.hashCode() ?: 0)
        result = 31 * result + virtualType
        result = 31 * result + autoListingTime.hashCode()
        result = 31 * result + templateId
        result = 31 * result + purchaseRight
        result = 31 * result + isDisplay
        result = 31 * result + (numIid?.hashCode() ?: 0)
        result = 31 * result + (joinLevelDiscount?.hashCode() ?: 0)
        result = 31 * result + (messages?.hashCode() ?: 0)
        result = 31 * result + (tagIds?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Labels numIid as itemId, the name of the constructor parameter, so logs show itemId
        // while the JSON key is num_iid.
        return "ItemMiniItemRequest(appVersion=$appVersion, buyQuota=$buyQuota, categoryProVal=$categoryProVal, deliveryTemplateId=$deliveryTemplateId, desc=$desc, express=$express, imageIds=$imageIds, isVirtual=$isVirtual, itemWeight=$itemWeight, leafCategoryId=$leafCategoryId, markCode=$markCode, newSkuJson=$newSkuJson, postFee=$postFee, price=$price, proName=$proName, quantity=$quantity, supportUnconditionalReturn=$supportUnconditionalReturn, title=$title, valuationType=$valuationType, videoId=$videoId, virtualType=$virtualType, autoListingTime=$autoListingTime, templateId=$templateId, purchaseRight=$purchaseRight, isDisplay=$isDisplay, itemId=$numIid, joinLevelDiscount=$joinLevelDiscount, messages=$messages, tagIds=$tagIds)"
    }


}
