/*
 * Declares RetailRouterInterface with no members, so an implementing class has nothing to
 * override.
 */
package com.youzan.mobile.biz.retail.interfaces

interface RetailRouterInterface {
}
