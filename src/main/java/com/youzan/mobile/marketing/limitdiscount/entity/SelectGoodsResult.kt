/*
 * Immutable model of one goods item in a selection, with its price, stock, sales, selection and
 * warning flags and its discount type and value, plus a list of Sku entries that each carry their
 * own discount, price, stock and selection and a list of SkuProps key/value pairs describing the
 * variant. Because every constructor parameter has a default, Kotlin gives each class a
 * no-argument constructor, so fields missing from the JSON keep the defaults shown.
 */
package com.youzan.mobile.marketing.limitdiscount.entity

import com.google.gson.annotations.SerializedName

/**
 * discountValue is kept as a string at both the goods and the sku level, and sku defaults to an
 * empty list rather than null.
 */
data class SelectGoodsResult(
    /**
     * 商品链接
     */
    @SerializedName("goodsDetailUrl")
    val goodsDetailUrl: String = "",
    /**
     * 商品编码
     */
    @SerializedName("goodsNo")
    val goodsNo: String = "",
    /**
     * 商品类型
     */
    @SerializedName("goodsType")
    val goodsType: Int = 0,
    /**
     * 是否多规格
     */
    @SerializedName("hasMultiSku")
    val hasMultiSku: Boolean = false,
    /**
     * 商品ID
     */
    @SerializedName("id")
    val id: Long = 0,
    /**
     * 是否非必选商品
     */
    @SerializedName("optional")
    val optional: Boolean = false,
    /**
     * 图片地址
     */
    @SerializedName("picture")
    val picture: String = "",
    /**
     * 商品标称价
     */
    @SerializedName("price")
    val price: Int = 0,
    /**
     * 是否已经选择
     */
    @SerializedName("select")
    val select: Boolean = false,
    /**
     * 是否显示提示语内容
     */
    @SerializedName("showWarn")
    val showWarn: Boolean = false,
    /**
     * sku列表
     */
    @SerializedName("sku")
    val sku: List<Sku> = emptyList(),
    /**
     * skuID
     */
    @SerializedName("skuId")
    val skuId: Long = 0,
    /**
     * 商品名称
     */
    @SerializedName("title")
    val title: String = "",
    /**
     * 商品已售
     */
    @SerializedName("totalSoldNum")
    val totalSoldNum: Int = 0,
    /**
     * 商品总库存
     */
    @SerializedName("totalStock")
    val totalStock: Int = 0,
    /**
     * 提示语内容
     */
    @SerializedName("warnText")
    val warnText: String = "",
    /**
     * 商品的折扣类型
     */
    @SerializedName("discountType")
    val discountType: Int = 0,
    /**
     * 商品的折扣
     */
    @SerializedName("discountValue")
    val discountValue: String = ""
) {
  /**
   * One variant of the goods; skuProps is its only nullable field and is read from the JSON key
   * sku, and its price is a Long, unlike the Int price of the goods.
   */
  data class Sku(
      /**
       * sku折扣类型
       */
      @SerializedName("discountType")
      val discountType: Int = 0,
      /**
       * sku的折扣
       */
      @SerializedName("discountValue")
      val discountValue: String = "",
      /**
       * Sku ID
       */
      @SerializedName("id")
      val id: Long = 0,
      /**
       * 商品规格价格
       */
      @SerializedName("price")
      val price: Long = 0,
      /**
       * 此sku是否已经选择
       */
      @SerializedName("select")
      val select: Boolean = false,
      /**
       * 商品的规格
       */
      @SerializedName("sku")
      val skuProps: List<SkuProps>? = null,
      /**
       * 商品的规格ID
       */
      @SerializedName("skuId")
      val skuId: Long = 0,
      /**
       * 商品规格库存
       */
      @SerializedName("stockNum")
      val stockNum: Int = 0
  )

  /**
   * Property names match the JSON keys exactly, so k_id and v_id keep their underscores, and
   * missing values fall back to empty strings and 0.
   */
  data class SkuProps(
      /**
       * sku的key
       */
      @SerializedName("k")
      val k: String = "",
      /**
       * sku的key对应的ID
       */
      @SerializedName("k_id")
      val k_id: Int = 0,
      /**
       * Sku的value
       */
      @SerializedName("v")
      val v: String = "",
      /**
       * Sku的value对应的ID
       */
      @SerializedName("v_id")
      val v_id: Int = 0
  )
}
