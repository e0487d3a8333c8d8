/*
 * Holds a title, icon and action, plus an optional parameter map kept private.
 */
package com.dornevik.kdt.overview.model

class FunctionEntity(var title: String?, var icon: String?, var action: String?, paramMap: Map<String, Any>? = null) {

    private var paramMap: Map<String, Any> = mutableMapOf()

    init {
        // A null argument leaves the empty map in place, so the field is never null.
        if (paramMap != null) this.paramMap = paramMap
    }
}
