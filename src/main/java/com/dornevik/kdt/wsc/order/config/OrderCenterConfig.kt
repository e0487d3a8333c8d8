/*
 * Keeps order-module configuration in one shared instance, reached through the companion's
 * instance getter. init must run first: it stores the Application, permission data and POS flag,
 * and it starts ConfigCenter and WeexModuleManager. Until then, reading the lateinit fields
 * application or permissionData throws. configData is set separately by the host, and
 * isNewOrderListEnable reads it together with ConfigCenter to decide whether the new order list is
 * shown.
 */
package com.dornevik.kdt.wsc.order.config

import android.app.Application

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.weexmodule.WeexModuleManager

class OrderCenterConfig private constructor() {

    lateinit var application: Application
        private set

    lateinit var permissionData: OrderPermissionData

    var configData: OrderConfigData? = null

    var isPOS = false

    companion object {
        private var configCenterInstance: OrderCenterConfig? = null

        /**
         * Creates the instance on first access and returns the same object on every later access.
         */
        val instance: OrderCenterConfig
            get() {
                if (configCenterInstance == null) {
                    configCenterInstance = OrderCenterConfig()
                }
                return configCenterInstance!!
            }
    }

    /**
     * Returns the singleton so the caller can chain calls; isPos defaults to false for non-POS
     * hosts.
     */
    fun init(app: Application, permission: OrderPermissionData, isPos : Boolean = false): OrderCenterConfig {
        this.application = app
        this.permissionData = permission
        this.isPOS = isPos
        ConfigCenter.init(application)

        WeexModuleManager.init(app)
        return configCenterInstance!!
    }

    /**
     * Returns false if configData is null; otherwise it returns true when the grayscale flag
     * equals "1", or when getKdtId appears in the JSON whitelist. For example, flag "0", whitelist
     * "[1001,1002]" and kdtId 1002 give true.
     */
    fun isNewOrderListEnable(): Boolean {
        configData?.run {
            val baseConfig = ConfigCenter.get()
            val s = baseConfig.getString(
                    getOrderConfigCenterKey(),
                    "order-list-v2-grayscale-release",
                    "0"
            )

            val whiteListStr =
                    baseConfig.getString(getOrderConfigCenterKey(),
                            "order-list-v2-whitelist",
                            "[]"
                    )
            // The default "[]" parses to an empty list, so with no whitelist only the grayscale
            // flag can enable the feature.
            val whiteList: List<Long> =
                    Gson().fromJson(
                            whiteListStr,
                            object : TypeToken<List<Long>>() {}.type
                    )

            if ("1" == s) {
                return true
            } else {
                if (whiteList.isNotEmpty()) {
                    whiteList.forEach {
                        if (configData!!.getKdtId() == it) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
