/*
 * Pairs a group with a mutable flag marking whether it is selected.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

data class GroupEntityWrapper(
        val item: GroupEntity,
        var selected: Boolean
)
