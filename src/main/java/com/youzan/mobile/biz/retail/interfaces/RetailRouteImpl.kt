/*
 * Defines a class implementing RetailRouterInterface that adds no members, fields or behavior of
 * its own.
 */
package com.youzan.mobile.biz.retail.interfaces

class RetailRouteImpl: RetailRouterInterface {

}
