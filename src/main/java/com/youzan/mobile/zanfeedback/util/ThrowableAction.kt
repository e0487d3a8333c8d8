/*
 * Declares an empty interface that requires nothing from implementers.
 */
package com.youzan.mobile.zanfeedback.util

interface ThrowableAction {
}
