package com.youzan.mobile.biz.retail.common

/**
 * The staff member's role in a retail (chain) shop, by its role code: 0 runs a single store on
 * its own, 1 is an administrator, 2 a store manager.
 */
enum class ItemRetailShopRole(val code: Int) {
    ROLE_ZERO(0),
    ROLE_ONE(1),
    ROLE_TWO(2)
}
