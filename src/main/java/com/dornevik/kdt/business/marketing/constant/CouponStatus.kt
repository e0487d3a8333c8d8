/*
 * Exposes four fixed integer status values, 1 to 4, through companion getters; no shown code
 * changes them after initialization.
 */
package com.dornevik.kdt.business.marketing.constant

class CouponStatus {
    companion object {
        private var valueOne = 1

        private var valueTwo = 2

        private var valueThree = 3

        private var valueFour = 4

        fun getValueFour(): Int {
            return valueFour
        }

        fun getValueThree(): Int {
            return valueThree
        }

        fun getValueOne(): Int {
            return valueOne
        }

        fun getValueTwo(): Int {
            return valueTwo
        }
    }
}
