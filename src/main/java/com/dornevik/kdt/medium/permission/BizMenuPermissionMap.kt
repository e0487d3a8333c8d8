/*
 * Translates numeric permission ids into permission code names, preferring a table read from the
 * remote config center and falling back to a table built into the code. getPermissionNames fetches
 * the remote table on demand whenever none is held, then looks up each id in whichever table is in
 * use. refreshPermMap and clearPermMap let callers replace or drop the held table. The loaded
 * table is kept in one companion field, so every caller shares it.
 */
package com.dornevik.kdt.medium.permission

import com.youzan.mobile.config.ConfigCenter

/**
 * 权限代号和重构后权限id映射关系
 */
class BizMenuPermissionMap {
    /**
     * The companion holds one mutable field and two lazily built tables, all shared process-wide
     * through the static methods below.
     */
    companion object {

        /**
         * The id-to-name table last read from the remote config. It is null before the first
         * fetch, after clearPermMap, or when a fetch fails. getPermissionNames treats an empty map
         * the same as null and fetches again.
         */
        private var loadedPermMap: Map<Long, String>? = null

        /**
         * Code name to id, the reverse direction of defaultPermToRigMap, built only on first
         * access because of lazy. Keys are matched exactly as written, for example
         * PREM_ORDER_CLOSE and not a PERM_ form.
         */
        private val defaultRigToPermMap by lazy {
            mapOf(
                //数据
                "PERM_OVERVIEW_SMART_HELPER" to 100101101L,//智能小助手
                "PERM_OVERVIEW_DASHBOARD" to 100102101L,//仪表盘

                "PERM_DATA_REVENUE_STATISTIC" to 101101101L,//营收统计
                "PERM_DATA_ASSETS" to 101101102L,//资产
                "PERM_DATA_TRAFFIC_STATISTIC" to 101102101L,//流量统计
                "PERM_DATA_TRADES_STATISTIC" to 101103101L,//交易统计
                "PERM_DATA_VIEW_ORDER" to 101103102L,//订单统计
                "PERM_DATA_CUSTOMER_STATISTIC" to 101104101L,//客户统计

                //资产管理
                "PERM_ASSETS_MANAGEMENT" to 102101101L,//我的资产
                "PERM_ASSETS_INVOICE_MANAGEMENT" to 102101102L,//发票管理

                //应用
                "PERM_APP_COUPON" to 103101101L,//超级营销
                "PERM_APP_PRICE_BREAK_DISCOUNT" to 103102101L,//优惠促销
                "PERM_APP_SEND_GIFT" to 103103101L,//好友助力
                "PERM_APP_PAID_BY_OTHERS" to 103104101L,//好友代付
                "PERM_APP_WISHLIST" to 103105101L,//心愿单
                "PERM_APP_CASHIER_DESK_DISCOUNT" to 103106101L,//收银台营销

                //概览
                "PERM_OVERVIEW_PAID_AMOUNT_TODAY" to 104101101L,//今日实收
                "PERM_OVERVIEW_UV" to 104101102L,//店铺UV
                "PERM_OVERVIEW_PAID_ORDERS" to 104101103L,//下单笔数
                "PERM_OVERVIEW_PAID_COUNT" to 104101104L,//支付笔数
                "PERM_OVERVIEW_PENDING_ORDER" to 104102101L,//待付款
                "PERM_OVERVIEW_PENDING_REFUND" to 104103101L,//维权
                "PERM_OVERVIEW_SCAN_TO_VERIFY" to 104104101L,//扫一扫核销
                "PERM_OVERVIEW_RECEIVE_MONEY" to 104105101L,//码牌收款
                "PERM_OVERVIEW_GOODS_MANAGEMENT" to 104106101L,//商品管理入口权限
                "PERM_OVERVIEW_ORDER_MANAGEMENT" to 104107101L,//查看订单的权限
                //店铺
                "PERM_SHOP_VIEW_INFO" to 105101101L,//信息管理
                "PERM_SHOP_BOOK_CHECK" to 105102101L,//开店审核
                "PERM_SHOP_DECORATE" to 105103101L,//店铺装修
                "PERM_SHOP_OFFLINE_MANAGE" to 105104101L,//打印版本管理
                "PERM_SHOP_AUTHENTICATION" to 105105101L,//店铺认证
                "PERM_SHOP_SECURED_TRANSACTION" to 105106101L,//担保交易（管理）
                "PERM_SHOP_GUARANTEE" to 105107101L,//保证金
                "PERM_SHOP_PAY_WAY" to 105108101L,//支付设置
                "PERM_SHOP_TRADE_EXPRESS_INFO" to 105109101L,//交易快递信息
                "PERM_SHOP_MANAGER" to 105110101L,//店铺子账号
                "PERM_SHOP_MANAGER_INFO" to 105110102L,//进入子账号编辑页面
                "PERM_SHOP_MANAGER_ADD" to 105110103L,//子账号添加子账号
                "PERM_SHOP_MANAGER_DEL" to 105110104L,//子账号删除子账号
                "PERM_SHOP_ACCOUNT_EDIT" to 105110105L,//子账号编辑子账号子账号属性，包括基本信息，分配角色，密码
                "PERM_SHOP_ADDRESS_REPO" to 105111101L,//地址库（收发货地址、物流轨迹）
                "PERM_SHOP_PRINT_SCHEME" to 105112101L,//打印模板
                //商品
                "PERM_GOODS_EDIT" to 106101101L,//编辑
                "PERM_GOODS_DEL" to 106101102L,//删除
                "PERM_GOODS_PUTAWAY" to 106101103L,//上架
                "PERM_GOODS_SOLD_OUT" to 106101104L,//下架
                "PERM_GOODS_GROUP" to 106101105L,//商品-分组设置
                "PERM_GOODS_ADD" to 106101106L,//添加
                "PERM_GOODS_BATCH_MANAGE" to 106101107L,//批量管理
                "PERM_GOODS_GROUP_MANAGE" to 106101108L,//分组管理
                "PERM_GOODS_PICK_GOODS" to 106101109L,//拣货
                //订单
                "PERM_ORDER_CHECK_LOGISTICS" to 107101101L,//查看物流
                "PREM_ORDER_MODIFY_PRICE" to 107101102L,//修改价格
                "PREM_ORDER_CLOSE" to 107101103L,//关闭交易
                "PREM_ORDER_REMARK" to 107101104L,//卖家备注
                "PREM_ORDER_SEND_GOODS" to 107101105L,//发货
                "PREM_ORDER_SELLER_REFUND" to 107101106L,//卖家主动退款
                "PREM_ORDER_PRINT" to 107101107L,//发货-打印小票
                "PREM_ORDER_REFUND_LIST" to 107101108L,//维权单查看-进入退款列表页
                "PREM_ORDER_REJECT_REFUND" to 107101109L,//维权单查看-拒绝申请
                "PREM_ORDER_ACCESS_REFUND" to 107101110L,//维权单查看-同意申请
                //客户
                "PREM_CUSTOMER_SEARCH" to 109101101L,//搜索
                "PREM_CUSTOMER_SENT_POINTS" to 109101102L,//赠送积分
                "PREM_CUSTOMER_SENT_COUPON" to 109101103L,//赠送优惠券
                "PREM_CUSTOMER_MANAGE_MEMBER_CARD_SEND" to 109101104L,//快捷开卡
                "PREM_CUSTOMER_ADD_TAG" to 109101105L,//新增标签

                "PREM_CUSTOMER_MEMBER_CARD_MANAGE" to 109102101L,//会员卡管理
                "PREM_CUSTOMER_MEMBER_CARD_RECORDS_READ" to 109102102L,//查看领用记录
                "PREM_CUSTOMER_MEMBER_CARD_CREATE" to 109102103L,//创建会员卡
                "PREM_CUSTOMER_MEMBER_CARD_BASE_SETTING" to 109102104L,//基础设置
                "PREM_CUSTOMER_MEMBER_CARD_RECEIVE_SETTING" to 109102105L,//领取设置
                "PREM_CUSTOMER_MEMBER_CARD_USE_SETTING" to 109102106L,//使用设置
                "PREM_CUSTOMER_MEMBER_CARD_SEND" to 109102107L,//发送优惠券
                "PREM_CUSTOMER_MEMBER_CARD_DELETE" to 109102108L,//删除优惠券

                "PREM_CUSTOMER_TAG_MANAGE" to 109103101L,//标签规则管理
                "PREM_CUSTOMER_TAG_RULE_ADD" to 109103102L,//新增规则
                "PREM_CUSTOMER_TAG_RULE_EDIT" to 109103103L,//编辑规则
                "PREM_CUSTOMER_TAG_DELETE_RULE" to 109103104L,//删除规则

                "PREM_CUSTOMER_POINTS_MANAGE" to 109104101L,//积分管理
                "PREM_CUSTOMER_POINTS_RULE_ADD" to 109104102L,//新增ruler
                "PREM_CUSTOMER_POINTS_RULE_EDIT" to 109104103L,//编辑规则
                "PREM_CUSTOMER_POINTS_RULE_DELETE" to 109104104L,//删除规则
                //微课堂
                "PERM_EDU_APPLY" to 104114101L,//预约试听
                "PERM_EDU_CLUE_MANAGEMENT" to 104113101L,//线索管理
                "PERM_EDU_CLASS_SCHEDULE" to 104115101L,//课表
                "PERM_EDU_TIMELINE" to 103107101L,//微课堂 时间线
                "PERM_ORDER_CONTACT_BUYER" to 107101112L,//订单详情-联系买家

                "PERM_ORDER_CONTACT_SUPPLIER" to 107101113L,//订单详情-联系供应商（分销商）
                "PERM_ORDER_MODIFY_DELIVERY" to 107101116L,//修改配送

                "PERM_MEMBER_PREPAY_RECHARGE" to 109105102L,//充值卡
                "PREM_CUSTOMER_MEMBER_CARD_APPLY_CARD_FOR_CUSTOMER" to 109102109L,//为顾客申领
                "PERM_MEMBER_PREPAY_MANAGEMENT" to 109105101L//充值卡
            )
        }

        // 权限id -> 权限代号
        private val defaultPermToRigMap by lazy {
            // The built-in fallback used while no non-empty remote table is held; an id missing
            // here yields no name at all. It is kept in step with defaultRigToPermMap by hand,
            // since neither map is derived from the other.
            mapOf(
                100101101L to "PERM_OVERVIEW_SMART_HELPER",
                100102101L to "PERM_OVERVIEW_DASHBOARD",
                101101101L to "PERM_DATA_REVENUE_STATISTIC",
                101101102L to "PERM_DATA_ASSETS",
                101102101L to "PERM_DATA_TRAFFIC_STATISTIC",
                101103101L to "PERM_DATA_TRADES_STATISTIC",
                101103102L to "PERM_DATA_VIEW_ORDER",
                101104101L to "PERM_DATA_CUSTOMER_STATISTIC",
                102101101L to "PERM_ASSETS_MANAGEMENT",
                102101102L to "PERM_ASSETS_INVOICE_MANAGEMENT",
                103101101L to "PERM_APP_COUPON",
                103102101L to "PERM_APP_PRICE_BREAK_DISCOUNT",
                103103101L to "PERM_APP_SEND_GIFT",
                103104101L to "PERM_APP_PAID_BY_OTHERS",
                103105101L to "PERM_APP_WISHLIST",
                103106101L to "PERM_APP_CASHIER_DESK_DISCOUNT",
                104101101L to "PERM_OVERVIEW_PAID_AMOUNT_TODAY",
                104101102L to "PERM_OVERVIEW_UV",
                104101103L to "PERM_OVERVIEW_PAID_ORDERS",
                104101104L to "PERM_OVERVIEW_PAID_COUNT",
                104102101L to "PERM_OVERVIEW_PENDING_ORDER",
                104103101L to "PERM_OVERVIEW_PENDING_REFUND",
                104104101L to "PERM_OVERVIEW_SCAN_TO_VERIFY",
                104105101L to "PERM_OVERVIEW_RECEIVE_MONEY",
                104106101L to "PERM_OVERVIEW_GOODS_MANAGEMENT",
                104107101L to "PERM_OVERVIEW_ORDER_MANAGEMENT",
                105101101L to "PERM_SHOP_VIEW_INFO",
                105102101L to "PERM_SHOP_BOOK_CHECK",
                105103101L to "PERM_SHOP_DECORATE",
                105104101L to "PERM_SHOP_OFFLINE_MANAGE",
                105105101L to "PERM_SHOP_AUTHENTICATION",
                105106101L to "PERM_SHOP_SECURED_TRANSACTION",
                105107101L to "PERM_SHOP_GUARANTEE",
                105108101L to "PERM_SHOP_PAY_WAY",
                105109101L to "PERM_SHOP_TRADE_EXPRESS_INFO",
                105110101L to "PERM_SHOP_MANAGER",
                105110102L to "PERM_SHOP_MANAGER_INFO",
                105110103L to "PERM_SHOP_MANAGER_ADD",
                105110104L to "PERM_SHOP_MANAGER_DEL",
                105110105L to "PERM_SHOP_ACCOUNT_EDIT",
                105111101L to "PERM_SHOP_ADDRESS_REPO",
                105112101L to "PERM_SHOP_PRINT_SCHEME",
                106101101L to "PERM_GOODS_EDIT",
                106101102L to "PERM_GOODS_DEL",
                106101103L to "PERM_GOODS_PUTAWAY",
                106101104L to "PERM_GOODS_SOLD_OUT",
                106101105L to "PERM_GOODS_GROUP",
                106101106L to "PERM_GOODS_ADD",
                106101107L to "PERM_GOODS_BATCH_MANAGE",
                106101108L to "PERM_GOODS_GROUP_MANAGE",
                106101109L to "PERM_GOODS_PICK_GOODS",
                107101101L to "PERM_ORDER_CHECK_LOGISTICS",
                107101102L to "PREM_ORDER_MODIFY_PRICE",
                107101103L to "PREM_ORDER_CLOSE",
                107101104L to "PREM_ORDER_REMARK",
                107101105L to "PREM_ORDER_SEND_GOODS",
                107101106L to "PREM_ORDER_SELLER_REFUND",
                107101107L to "PREM_ORDER_PRINT",
                107101108L to "PREM_ORDER_REFUND_LIST",
                107101109L to "PREM_ORDER_REJECT_REFUND",
                107101110L to "PREM_ORDER_ACCESS_REFUND",
                109101101L to "PREM_CUSTOMER_SEARCH",
                109101102L to "PREM_CUSTOMER_SENT_POINTS",
                109101103L to "PREM_CUSTOMER_SENT_COUPON",
                109101104L to "PREM_CUSTOMER_MANAGE_MEMBER_CARD_SEND",
                109101105L to "PREM_CUSTOMER_ADD_TAG",
                109102101L to "PREM_CUSTOMER_MEMBER_CARD_MANAGE",
                109102102L to "PREM_CUSTOMER_MEMBER_CARD_RECORDS_READ",
                109102103L to "PREM_CUSTOMER_MEMBER_CARD_CREATE",
                109102104L to "PREM_CUSTOMER_MEMBER_CARD_BASE_SETTING",
                109102105L to "PREM_CUSTOMER_MEMBER_CARD_RECEIVE_SETTING",
                109102106L to "PREM_CUSTOMER_MEMBER_CARD_USE_SETTING",
                109102107L to "PREM_CUSTOMER_MEMBER_CARD_SEND",
                109102108L to "PREM_CUSTOMER_MEMBER_CARD_DELETE",
                109103101L to "PREM_CUSTOMER_TAG_MANAGE",
                109103102L to "PREM_CUSTOMER_TAG_RULE_ADD",
                109103103L to "PREM_CUSTOMER_TAG_RULE_EDIT",
                109103104L to "PREM_CUSTOMER_TAG_DELETE_RULE",
                109104101L to "PREM_CUSTOMER_POINTS_MANAGE",
                109104102L to "PREM_CUSTOMER_POINTS_RULE_ADD",
                109104103L to "PREM_CUSTOMER_POINTS_RULE_EDIT",
                109104104L to "PREM_CUSTOMER_POINTS_RULE_DELETE",
                104114101L to "PERM_EDU_APPLY",
                104113101L to "PERM_EDU_CLUE_MANAGEMENT",
                104115101L to "PERM_EDU_CLASS_SCHEDULE",
                103107101L to "PERM_EDU_TIMELINE",
                107101112L to "PERM_ORDER_CONTACT_BUYER",
                107101113L to "PERM_ORDER_CONTACT_SUPPLIER",
                107101116L to "PERM_ORDER_MODIFY_DELIVERY",
                109105102L to "PERM_MEMBER_PREPAY_RECHARGE",
                109102109L to "PREM_CUSTOMER_MEMBER_CARD_APPLY_CARD_FOR_CUSTOMER",
                109105101L to "PERM_MEMBER_PREPAY_MANAGEMENT"
            )
        }


        /**
         * Reads the remote table and returns it keyed by Long, or null when the config is absent,
         * is not a JSON object, or any step throws. Entries with an empty key or a null or empty
         * value are dropped before conversion. For example,
         * {"100101101":"PERM_OVERVIEW_SMART_HELPER","105101101":""} gives a map holding only
         * 100101101L. The toLong runs inside the try, so one non-numeric key such as "abc"
         * discards the whole table instead of skipping that entry.
         */
        private fun fetchRemotePermMap() = try {
            // The ?.let passes a null result from the config center straight through as null, and
            // a non-object element is turned into null on the next line.
            ConfigCenter.getInstance().getJsonObject("com.youzan.wsc.permissions.migration", "SAM-Rig-Map")?.let { conf ->
                if (!conf.isJsonObject) null
                else conf.asJsonObject.keySet().map {
                    // asString is called on every raw value; with Gson, a nested object, array or
                    // JSON null throws here, and the catch turns that into a null table. Keys such
                    // as "007" and "7" collapse to the same Long later, and the entry iterated
                    // last wins in toMap.
                    it to conf.asJsonObject.get(it).asString
                }.filter { (k, v) ->
                    k.isNotEmpty() && !v.isNullOrEmpty()
                }.toMap().map { (key, value) -> key.toLong() to value }.toMap()
            }
        } catch (ex: Exception) {
            // Any exception, including a failed number parse, becomes null, so lookups fall back
            // to the built-in table instead of failing.
            null
        }

        fun refreshPermMap() {
            loadedPermMap = fetchRemotePermMap()
        }

        /**
         * Forgets the loaded map; the next lookup fetches it again.
         */
        @JvmStatic
        fun clearPermMap() {
            loadedPermMap = null
        }

        /**
         * Returns the names for the given ids in input order, skipping ids with no name, so the
         * array can be shorter than the input and its indices need not match. Duplicate ids give
         * duplicate names. Example with only the built-in table in use: ids 100101101 and 1 give
         * ["PERM_OVERVIEW_SMART_HELPER"].
         */
        @JvmStatic
        fun getPermissionNames(vararg ids: Long): Array<String> {
            // A fetch runs on every call while the held table is null or empty, even a call with
            // no ids, so an unreachable or empty config is queried again on each call.
            if (loadedPermMap.isNullOrEmpty()) refreshPermMap()

            // Names are collected in a list first because skipped ids make the final size unknown
            // in advance.
            val result = ArrayList<String>()
            for (id in ids) {
                // The table is chosen as a whole: while the remote table is non-empty, ids it
                // lacks are not looked up in the built-in table and are dropped. The field is read
                // again for each id, and the !! relies on that same read having just found it
                // non-empty.
                val nm = (if (loadedPermMap.isNullOrEmpty()) defaultPermToRigMap else loadedPermMap!!)[id]
                // Remote values were already filtered for emptiness and built-in names are all
                // non-empty, so this check mainly drops ids that are absent from the chosen table.
                if (!nm.isNullOrEmpty()) {
                    result += nm
                }
            }

            // Converting at the end gives the caller a fresh array; empty input or no matches give
            // an empty array, never null.
            return result.toTypedArray()
        }
    }
}
