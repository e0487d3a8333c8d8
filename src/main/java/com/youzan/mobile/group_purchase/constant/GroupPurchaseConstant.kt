/*
 * An empty class whose empty companion object declares no members.
 */
package com.youzan.mobile.group_purchase.constant

class GroupPurchaseConstant {
    companion object
}
