/*
 * Caches Mercury user info taken from a PanamaCustomerInfo and exposes it through getters that
 * throw a Throwable when a value is unset. updateFrom replaces all four fields at once, so a null
 * in info clears the cached value.
 */
package com.youzan.mobile.mercury

import com.youzan.mobile.mercury.connection.api.PanamaCustomer
import com.youzan.mobile.mercury.connection.api.PanamaCustomerInfo

/**
 * mercury用户信息管理类
 */
object MercuryUserStore {
    private var customer: PanamaCustomer? = null
    private var mercuryToken: String? = null
    private var mercuryUid: String? = null
    private var managerAvatar: String? = null

    /** mercury登录id */
    val customerId: Int
        get() {
            // Reads the id from the cached customer, and throws if no customer has been set, for
            // example before the first updateFrom.
            val customer = this.customer?.id ?: throw Throwable("panama customer id null!")
            return customer
        }

    /** mercury token */
    val token: String
        @Throws(Throwable::class)
        get() {
            val token = mercuryToken ?: throw Throwable("panama token null!")
            return token
        }

    val mercuryId: String
        get() {
            val mercuryId = mercuryUid ?: throw Throwable("panama mercury id null!")
            return mercuryId
        }

    val avatar: String
        get() {
            val avatar = managerAvatar ?: throw Throwable("avatar null!")
            return avatar

        }
    /**
     * 更新整体用户信息
     *
     * @param info PanamaCustomerInfo
     */
    fun updateFrom(info: PanamaCustomerInfo) {
        this.customer = info.customer
        this.mercuryToken = info.mercuryToken
        this.mercuryUid = info.mercuryUid
        this.managerAvatar = info.managerAvatar
    }
}
