/*
 * Holds one success flag, true by default, and compares instances by that flag alone.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class Success(var success: Boolean = true) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Success) return false
        return success == o.success
    }

    override fun hashCode(): Int {
        // Maps true to 1 and false to 0, so equal flags always give equal hashes.
        return if (success) 1 else 0
    }

    override fun toString(): String {
        return "Success(success=$success)"
    }
}
