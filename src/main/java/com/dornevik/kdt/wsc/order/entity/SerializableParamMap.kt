/*
 * Wraps an insertion-ordered string map so it can be passed as Serializable.
 */
package com.dornevik.kdt.wsc.order.entity

import java.io.Serializable
import java.util.LinkedHashMap

/**
 * 参数map
 */
class SerializableParamMap : Serializable {
    var map: MutableMap<String, String> = LinkedHashMap()
}
