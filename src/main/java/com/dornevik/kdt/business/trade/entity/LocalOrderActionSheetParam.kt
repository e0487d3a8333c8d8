/*
 * Serializable holder for an order number, a title and a list of option strings.
 */
package com.dornevik.kdt.business.trade.entity

import java.io.Serializable

/**
 * 内部商家订单操作传递数据
 */
class LocalOrderActionSheetParam (titleOrg: String, listOrg: List<String>, orderNoOrg: String) : Serializable {
    var title = titleOrg

    var list = listOrg

    var orderNo = orderNoOrg

}
