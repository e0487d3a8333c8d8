/*
 * Null-guard helpers that run a lambda only when the given values are non-null, with an optional
 * fallback lambda.
 */
package com.dornevik.kdt.wsc.order.utils

class OrderCheckUtils {
    companion object{
        /**
         * The checked value is not passed to function; it only picks which lambda runs.
         */
        fun <T>checkNull(any: Any?, function: () -> T, default: () -> T): T =
                if (any != null) function() else default()


        inline fun <A, B, R>notNull(a: A?, b: B?, block: (A, B) -> R) {
            if (a != null && b != null) {
                block(a, b)
            }
        }

        /**
         * The result of block or default is discarded; the function returns Unit.
         */
        inline fun <A, B, R>notNull(a: A?, b: B?, block: (A, B) -> R, default: () -> R) {
            if (a != null && b != null) {
                block(a, b)
            } else {
                default()
            }
        }

        inline fun <R>notNull(args: Array<Any?>, block: () -> R) {

            // The sizes match only when no element is null; an empty array also runs block.
            if (args.filterNotNull().size == args.size) {
                block()
            }
        }
    }
}
