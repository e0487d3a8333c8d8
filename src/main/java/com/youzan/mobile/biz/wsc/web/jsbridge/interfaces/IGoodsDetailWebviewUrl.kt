/*
 * Declares an empty interface with no members; implementing it adds no behavior.
 */
package com.youzan.mobile.biz.wsc.web.jsbridge.interfaces

interface IGoodsDetailWebviewUrl {

}
