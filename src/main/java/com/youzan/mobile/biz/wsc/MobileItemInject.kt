/*
 * Declares an empty interface with no members and no behavior.
 */
package com.youzan.mobile.biz.wsc

interface MobileItemInject {

}
