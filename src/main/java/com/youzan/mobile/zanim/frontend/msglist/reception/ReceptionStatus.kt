/*
 * Holds the reception counts max, accepting and waiting, where only max can be reassigned.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

data class ReceptionStatus(
        var max: Int,
        val accepting: Int,
        val waiting: Int
)
