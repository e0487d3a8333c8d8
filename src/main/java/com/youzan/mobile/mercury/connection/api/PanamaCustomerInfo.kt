/*
 * Pairs the customer record with the mercury token, the mercury uid and the optional manager
 * avatar from fetchCustomer, with equality and hashing over those four fields.
 */
package com.youzan.mobile.mercury.connection.api

import com.google.gson.annotations.SerializedName

class PanamaCustomerInfo {

    /**
     * These lateinit fields are only set by Gson. If a key is absent, equals, hashCode and
     * toString throw UninitializedPropertyAccessException when they read it.
     */
    @SerializedName("customerDTO")
    lateinit var customer: PanamaCustomer

    @SerializedName("mercuryToken")
    lateinit var mercuryToken: String

    @SerializedName("managerAvatar")
    var managerAvatar: String? = null

    @SerializedName("mercuryUid")
    lateinit var mercuryUid: String

    override fun equals( other: Any?): Boolean {
        when {
            this === other -> return true
            other !is PanamaCustomerInfo -> return false
            else -> {
                val another = other as PanamaCustomerInfo?
                if (customer == another!!.customer && mercuryToken == another.mercuryToken && managerAvatar == another.managerAvatar) {
                    return mercuryUid == another.mercuryUid
                }
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = customer.hashCode()
        result = 31 * result + mercuryToken.hashCode()
        // A null avatar adds 0, so equal objects whose avatars are both null still hash alike.
        result = 31 * result + (managerAvatar?.hashCode() ?: 0)
        result = 31 * result + mercuryUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "PanamaCustomerInfo(panamaCustomer=$customer, mercuryToken=$mercuryToken, managerAvatar=$managerAvatar, mercuryUid=$mercuryUid)"
    }
}
