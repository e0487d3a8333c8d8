package com.youzan.zanbizmenu.provider

/**
 * Answers whether menu items may be shown to the signed-in staff member.
 */
interface MenuProvider {

    /** Whether the item may be shown. */
    fun checkMenuItem(menuItemKey: String?): Boolean

    /** Whether the items may be shown: true when one of them may. */
    fun checkMenuItems(vararg menuItemKeys: String): Boolean
}
