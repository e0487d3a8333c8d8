/*
 * Gson-mapped rollout config that decides whether a kdtId is enabled, either through full release
 * or through a whitelist of ids.
 */
package com.dornevik.kdt.wsc.order.entity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class OrderDetailConfigEntity {

    @SerializedName("full-release")
    var fullRelease: Int = 0

    @SerializedName("kdtId-whitelist")
    var kdtIds: List<String> = ArrayList<String>()

    companion object {
        /**
         * 判断[kdtId]是否在[configEntity]白名单内
         */
        fun isInWhiteList(configEntity: OrderDetailConfigEntity, kdtId: String): Boolean {
            // When fullRelease is 0, only exact string matches in the whitelist pass. Any other
            // value, such as 1, accepts every kdtId.
            return if (configEntity.fullRelease == 0) {
                configEntity.kdtIds.contains(kdtId)
            } else {
                true
            }
        }
    }
}
