/*
 * Holds a read-only icon, title, route and id entry that can pass through Java serialization.
 * Every property starts as null.
 */
package com.dornevik.kdt.overview.remote.response

import java.io.Serializable

class FunctionItemData:Serializable {
    val icon: String ?= null
    val title: String ?= null
    val route: String ?= null
    val id: String ?= null
}
