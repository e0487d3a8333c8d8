package com.youzan.mobile.zan_js_lib

/**
 * Marker interface with no members; it adds no contract to implementers.
 */
interface IZanJSManager {

}
