/*
 * Ties the string key of each order action button to a constant with a display label, and resolves
 * a key back to its constant by a linear scan in declaration order, so the first declared match
 * wins.
 */
package com.dornevik.kdt.wsc.order.enum_

enum class OrderOperateBtnEnum(val type:String, val desc:String) {
	/** 改价  */
	MODIFY_PRICE("modifyPrice", "改价"),
	/** 备注  */
	REMARK("remark", "备注"),
	/** 联系买家  */
	CONTACT_BUYER("contactBuyer", "联系买家"),
	/** 取消订单  */
	CANCEL_ORDER("cancelOrder", "取消订单"),
	/** 发货  */
	SHIP("ship", "发货"),
	/** 查看物流  */
	VIEW_LOGISTICS("viewLogistics", "查看物流"),
	/** 核销  */
	VERIFY("verify", "核销"),
	/** 联系提货点  */
	CONTRACT_PICK_UP_POINT("contactPickUpPoint", "联系提货点"),
	/** 联系提货人  */
	CONTRACT_PICK_UP_PERSON("contactPickUpPerson", "联系提货人"),
	/** 查看同团订单  */
	VIEW_GROUP_ORDERS("viewGroupOrders", "查看同团订单"),
	/** 发货周期  */
	DELIVERY_CYCLE("deliveryCycle", "发货周期"),
	/** 接单  */
	CONFIRM("confirm", "接单"),
	/** 联系分销商  */
	CONTACT_FENXIAO("contactFenxiao", "联系分销商--服务端已删除该逻辑，此处作废"),
	/** 教育订单补充报名  */
	EDU_SIGN_UP("supplementSignUpInfo", "教育订单补充报名"),
	/** 去处理  */
	GO_TO_DEAL("orderDetail", "去处理"),
	/** 打印  */
	PRINT("printOrder", "打印订单"),
	/** 查看详情  */
	CHECK_DETAIL("orderDetail", "查看详情"),
	/** 主动退款  */
	SELLER_REFUND("sellerRefund", "主动退款"),
	UNKNOWN("unknown", "未知");

	companion object {
		/**
		 * GO_TO_DEAL and CHECK_DETAIL share the key orderDetail, and the loop returns at the first
		 * hit, so getByType("orderDetail") always yields GO_TO_DEAL and never CHECK_DETAIL.
		 */
		fun getByType(type:String): OrderOperateBtnEnum {
			for (item in values()) {
				if (item.type == type) {
					return item
				}
			}
			// Keys with no match return UNKNOWN.
			return UNKNOWN
		}
	}
}
