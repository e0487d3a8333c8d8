/*
 * Declares an internal class whose only member is an empty companion object.
 */
package com.youzan.mobile.zanfeedback.util

internal class MemoryGuard {
    companion object
}
