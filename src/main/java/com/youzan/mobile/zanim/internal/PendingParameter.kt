/*
 * Carries one request's parameters, identified by reqId alone.
 */
package com.youzan.mobile.zanim.internal

import android.os.Bundle

data class PendingParameter(val what: Int, val reqId: String, val needAuth: Boolean, val args: Bundle?) {

    override fun equals(other: Any?): Boolean {
        // A matching reqId makes two records equal even when what, needAuth or args differ; any
        // object that is not a PendingParameter casts to null and compares false.
        return (other as? PendingParameter)?.reqId == reqId
    }

    /**
     * Hash uses only reqId, matching equality.
     */
    override fun hashCode(): Int = reqId.hashCode()

}
