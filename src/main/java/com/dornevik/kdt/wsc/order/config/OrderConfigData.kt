/*
 * Contract the host app implements to give the order module its shop identity, tokens, admin and
 * store details, and navigation or printing actions. An implementation is stored in
 * OrderCenterConfig.configData. Several methods take a Context or Activity because they open host
 * screens.
 */
package com.dornevik.kdt.wsc.order.config

import android.app.Activity
import android.content.Context

interface OrderConfigData {

    /**
     * Declared for the host's app-level config key; the order module's own config lookups use
     * getOrderConfigCenterKey instead.
     */
    fun getWscAppConfigCenterKey(): String

    // 扫描物流单号
    fun goToScanLogisticsCode(context: Activity, requestCode: Int, onScanCallback: ((String) -> Unit)? = null)

    // 订单核销扫一扫
    fun goToScanVerify(context: Context)

    fun goToCustomerDetail(context: Context, buyerId: Long?, customerId: Long?, customerType: Int, userType: String, userName: String)

    fun gotoConversation(context: Context, buyerId: Long?, customerId: Long?, customerType: Int, userType: String, userName: String)

    fun goToMultiStoreSelectPage(context: Context, requestId: String)

    /**
     * Namespace passed to ConfigCenter.getString when isNewOrderListEnable reads the grayscale
     * flag and the whitelist.
     */
    fun getOrderConfigCenterKey(): String

    fun getAccessToken(): String

    fun getShopAvatar(): String

    fun getShopName(): String

    fun getHeadKdtId(): Long

    /**
     * Compared with each whitelist entry in isNewOrderListEnable to enable the new order list for
     * a single shop.
     */
    fun getKdtId(): Long

    fun isChainShop(): Boolean

    fun isRetailLitChainShop(): Boolean

    fun multiStoreSwitchOpen(): Boolean

    fun isInOrderWhiteList(): Boolean

    fun isMainChainShop(): Boolean

    fun orderLimitEducationEnable(): Boolean

    fun isStoreAdmin(): Boolean

    fun getStoreId(): String?

    fun getOrderLimitJson(): String

    fun getAdminId(): Long

    fun isWeexPage(url: String): String

    fun isWSCWeexPage(url: String): Boolean

    fun isQIMAWeexPage(url: String): Boolean

    // 确认核对单据
    fun doCheckUnPrintOrders(context: Context)

    // 退款
    fun doRefundAction(context: Context, orderNo: String)

    // 待打印列表
    fun gotoUnPrintList(context: Context)

    // 打印
    fun getOrderDetailAndPrint(context: Context, orderNo: String)

    fun getOldOrderStatusMap(): MutableMap<String, String>
    fun getOldOrderTypeMap(): MutableMap<String, String>
}
