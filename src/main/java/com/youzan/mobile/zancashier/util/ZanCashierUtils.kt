package com.youzan.mobile.zancashier.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.zancashier.interfaces.ICashierDataProvider
import java.math.BigDecimal

/**
 * The cashier's set-up and helpers: the host app initialises it once, then hands payments to
 * the cashier page ([pay]).
 */
class ZanCashierUtils {
    companion object {
        private const val TAG = "ZanCashier"

        private var application: Application? = null
        private var dataProvider: ICashierDataProvider? = null
        private var config: ZanCashierConfig? = null

        fun initialize(application: Application, dataProvider: ICashierDataProvider?, config: ZanCashierConfig?) {
            this.application = application
            this.dataProvider = dataProvider
            this.config = config
        }

        fun getConfig(): ZanCashierConfig? = config

        /** The host app, as the cashier pages name it: its package. */
        fun getHostApp(): String = application?.packageName ?: ""

        fun log(msg: String) {
            Log.d(TAG, msg)
        }

        /** An amount in fen as yuan with two decimals: 1234 -> "12.34". */
        fun formatAmount(amountFen: Long?): String =
            BigDecimal.valueOf(amountFen ?: 0L).movePointLeft(2).setScale(2).toPlainString()

        /**
         * Opens the cashier page ("cashierUrl") for the order in [params], passing the order's
         * fields and the shop along; the page reports the payment's result.
         */
        fun pay(activity: Activity, params: JSONObject) {
            val url = params.getString("cashierUrl")
            if (url.isNullOrEmpty()) {
                log("pay: no cashier url for order ${params.getString("orderNo")}")
                return
            }
            val uri = Uri.parse(url).buildUpon().apply {
                params.forEach { (key, value) ->
                    if (key != "cashierUrl" && value != null) appendQueryParameter(key, value.toString())
                }
                dataProvider?.getShopCode()?.let { appendQueryParameter("shopCode", it) }
                appendQueryParameter("hostApp", getHostApp())
            }.build()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                log("pay: nothing opens $uri")
            }
        }
    }
}
