/*
 * Declares a class whose companion object has no members.
 */
package com.dornevik.kdt.medium.permission

class RetailBizPermission {
    companion object
}
