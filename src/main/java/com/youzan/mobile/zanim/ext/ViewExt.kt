/*
 * UI helpers: a default colour set for loading buttons, a theme-attribute lookup that returns a
 * resource id, a builder for a state-list drawable, and a switch that makes TextView links
 * tappable.
 */
package com.youzan.mobile.zanim.ext

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.AttrRes
import android.util.Log
import android.util.TypedValue

import com.youzan.mobile.zanim.R
import com.youzan.wantui.bean.LoadingButtonStyle

val defaultButtonStyle = LoadingButtonStyle(
        colorA = R.color.yzwidget_base_dsb4,
        colorB = R.color.yzwidget_base_dsb5,
        colorC = R.color.yzwidget_base_dsb2,
        colorD = R.color.yzwidget_alpha_24_white
)

/**
 * Returns typedValue.resourceId, which stays 0 when the activity is null, the attribute does not
 * resolve, or resolution throws. Errors are only logged.
 */
fun resolveThemeAttr(activity: Activity?, @AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    try {
        val theme: Resources.Theme? = activity?.theme
        theme?.resolveAttribute(attr, typedValue, true)
    } catch (throwable: Throwable) {
        val message: String = throwable.message ?: "unknown error"
        Log.d("ZanIM", if (message.isNullOrEmpty()) "unknown error" else message)
    }

    Log.d("getResourceId", typedValue.toString())
    return typedValue.resourceId
}

/**
 * The same lookup called on the activity: activity.resolveThemeAttr(attr).
 */
@JvmName("resolveActivityThemeAttr")
fun Activity?.resolveThemeAttr(@AttrRes attr: Int): Int = resolveThemeAttr(this, attr)

fun createStateDrawable(context: Context?, normal: Drawable?, disable: Drawable?,
                        checked: Drawable? = null): Drawable {
    val drawable = StateListDrawable()
    val enabledState = intArrayOf(android.R.attr.state_enabled)
    val pressedState = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
    val focusState = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused)
    // A negative attribute id means the state must be absent, so this set matches only disabled
    // views.
    val disableState = intArrayOf(-android.R.attr.state_enabled)
    val checkedState = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
    // StateListDrawable picks the first state set that matches. The pressed, focused and checked
    // entries must therefore come before the plain enabled entry, which matches every enabled
    // view.
    drawable.addState(pressedState, normal)
    drawable.addState(focusState, normal)
    drawable.addState(checkedState, normal)
    // The disabled state and the plain enabled (unchecked) state show the disable drawable,
    // which callers pass as their unchecked look; argument order matters to callers.
    drawable.addState(disableState, disable)
    drawable.addState(enabledState, disable)
    return drawable
}

/**
 * Lets the links in an HTML text (Html.fromHtml) open when tapped.
 */
fun android.widget.TextView.makeLinksClickable() {
    // LinkMovementMethod handles touches on the URLSpan links in the text.
    movementMethod = android.text.method.LinkMovementMethod.getInstance()
}
