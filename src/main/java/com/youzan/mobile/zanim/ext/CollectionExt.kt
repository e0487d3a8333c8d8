/*
 * Helpers that replace the first matching item in a mutable list, or remove the first element
 * matching a condition from a copy-on-write list or a Vector.
 */
package com.youzan.mobile.zanim.ext

import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList

fun <E> MutableList<E>.replaceFirstItem(oldItem: E, newItem: E): Int? {
    // When indexOf returns -1 the index becomes null, so a missing item changes nothing and the
    // function returns null.
    val index = indexOf(oldItem).takeIf { it != -1 }
    index?.let {
        set(it, newItem)
    }
    return index
}

inline fun <E> CopyOnWriteArrayList<E>.removeFirstWhen(condition: (E) -> Boolean) {
    run remove@{
        forEach {
            if (condition(it)) {
                remove(it)
                return@remove
            }
        }
    }
}

inline fun <E> Vector<E>.removeFirstWhen(condition: (E) -> Boolean) {
    run {
        forEach {
            if (condition(it)) {
                remove(it)
                return@run
            }
        }
    }
}
