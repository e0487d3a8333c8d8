/*
 * An empty singleton object that holds no state or behavior.
 */
package com.youzan.mobile.group_purchase

object ZanGroupPurchaseModule
