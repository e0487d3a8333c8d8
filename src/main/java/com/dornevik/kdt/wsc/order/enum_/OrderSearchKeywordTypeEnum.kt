/*
 * Lists the fields an order keyword search can target, each with a string key, a label and a hint
 * text.
 */
package com.dornevik.kdt.wsc.order.enum_

enum class OrderSearchKeywordTypeEnum(val type:String, val desc:String, val hint:String) {
	/** 单号  */
	ORDER_NO("order_no", "订单号", "请输入订单号"),
	/** 姓名  */
	BUYER_NAME("buyer_name", "姓名", "请输入姓名"),
	/** 手机号  */
	BUYER_PHONE("buyer_phone", "手机号", "请输入手机号"),
	/** 团编号  */
	TUAN_ID("tuan_id", "团编号", "请输入团编号"),
	/** 商品名  */
	GOODS_NAME("goods_name", "商品名", "请输入商品名"),
	/** 网点id  */
	STORE_ID("store_id", "多网点", "请输入网点id"),
	/** 售后编号  */
	REFUND_NO("refund_no", "售后编号", "请输入售后编号"),
	/** 物流编号  */
	LOGISTICS_NO("logistics_no", "物流编号", "请输入物流编号"),
	/**
	 * UNKNOWN carries a blank key, label and hint, and getByType also returns it when no key
	 * matches.
	 */
	UNKNOWN("", "", "");

	companion object {
		fun getByType(type:String): OrderSearchKeywordTypeEnum {
			for (item in values()) {
				if (item.type == type) {
					return item
				}
			}
			return UNKNOWN
		}
	}
}
