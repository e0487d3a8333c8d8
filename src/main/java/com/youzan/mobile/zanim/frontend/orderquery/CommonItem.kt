/*
 * Bundles an untyped payload with a parent id and an integer type.
 */
package com.youzan.mobile.zanim.frontend.orderquery

internal class CommonItem(
        val parentId: String,
        val type: Int,
        val data: Any)
