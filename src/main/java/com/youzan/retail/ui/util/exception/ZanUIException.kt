/*
 * Runs a block and passes any thrown Exception to an optional handler.
 */
package com.youzan.retail.ui.util.exception

internal fun tryCatch(tryBlock: () -> Unit, function: ((e: Exception) -> Unit)? = null) {
    try {
        tryBlock()
    } catch (e: Exception) {
        function?.invoke(e)
    }

}
