/*
 * Wraps a single item with a mutable selection flag that starts unselected.
 */
package com.youzan.mobile.zanim.frontend.view.list

open class ItemHolder<out T>(val item: T) {
    var selected: Boolean = false
}
