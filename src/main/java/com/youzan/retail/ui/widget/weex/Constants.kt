/*
 * Declares a Constants object holding three nested objects, RegisterName, Property and Listener,
 * none of which has members.
 */
package com.youzan.retail.ui.widget.weex

object Constants {
    object RegisterName

    object Property

    object Listener
}
