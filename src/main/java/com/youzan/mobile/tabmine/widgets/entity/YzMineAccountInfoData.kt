/*
 * Holds the account name, role name and mobile number; each may be null.
 */
package com.youzan.mobile.tabmine.widgets.entity

data class YzMineAccountInfoData(
        val accountName: String?,
        val roleName: String?,
        val mobile: String?
)
