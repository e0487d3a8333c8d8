/*
 * Keeps Bundles in memory keyed by a Long id, shared process-wide as a single object. get and
 * remove return null for unknown ids.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.os.Bundle
import java.util.HashMap

internal object CategoryStorage {

    /**
     * The object itself, for callers that reach it as CategoryStorage.instance.
     */
    @JvmField
    val instance: CategoryStorage = this
    private val bundles = HashMap<Long, Bundle>()

    fun put(id: Long, bundle: Bundle) {
        // A repeated id replaces the earlier bundle.
        bundles.put(id, bundle)
    }

    operator fun get(id: Long): Bundle? {
        return bundles[id]
    }

    fun remove(id: Long): Bundle? {
        return bundles.remove(id)
    }
}
