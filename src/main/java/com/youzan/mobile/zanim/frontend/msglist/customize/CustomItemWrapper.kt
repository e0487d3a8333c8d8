/*
 * Pairs a CustomItem with the Class of its CustomItem subtype.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

data class CustomItemWrapper(var itemType: Class<out CustomItem>, var content: CustomItem)
