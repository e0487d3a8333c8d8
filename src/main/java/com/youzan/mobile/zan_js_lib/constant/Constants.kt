/*
 * Empty holder class whose only member is an empty companion object.
 */
package com.youzan.mobile.zan_js_lib.constant

class Constants {
    companion object
}
