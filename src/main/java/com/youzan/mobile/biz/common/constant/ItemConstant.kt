/*
 * Declares a class whose only member is an empty companion object.
 */
package com.youzan.mobile.biz.common.constant

class ItemConstant {

    companion object

}
