/*
 * Describes what the SDK needs from the host about the signed-in user and shop: identity, role
 * flags, token and permission checks. PermissionMgr combines these flags and checks, and SDKConfig
 * reads shopCode for the cashier.
 */
package com.youzan.mobile.scrm

import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.scrm.entity.GuideInfo

interface BizData {

    val userId: Long
    val phone: String
    val nickname: String
    val shopCode: String
    val isLoggedIn: Boolean
    val isOwner: Boolean
    val isAdmin: Boolean
    val isMultiStore: Boolean
    val isDistributor: Boolean
    val shopName: String
    /** The shop's logo address, shown on the benefit-card previews. */
    val teamLogo: String
    val storeName: String
    val shopId: Long
    val hasWscAccess: Boolean
    val isSuperAdmin: Boolean
    val isBoss: Boolean
    val isChainStore: Boolean
    val isStaff: Boolean
    val isEmployee: Boolean
    val roleType: Int
    val guideInfo: GuideInfo?
    val isRetailEnabled: Boolean

    fun setToken(token: String)
    fun token(): String
    fun expireTime(): Long
    fun hasPermission(permission: String): Boolean

    /**
     * Takes numeric permission ids, used in WSC mode. hasPermission takes string codes, used in
     * every other mode.
     */
    fun hasPermissions(vararg ids: Long): Boolean

    fun setExtraData(extraData: JSONObject?)
    fun setScene(scene: String?)
}
