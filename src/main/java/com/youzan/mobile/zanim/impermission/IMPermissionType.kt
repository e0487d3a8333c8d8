/*
 * Declares IMPermissionType as an empty object with no members or state.
 */
package com.youzan.mobile.zanim.impermission

object IMPermissionType
