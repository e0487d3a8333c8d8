/*
 * One popup menu entry: a title, a drawable icon or a theme attribute (-1 for none), and a click
 * action.
 */
package com.youzan.mobile.zanim.frontend.msglist.setting

import android.content.Context
import android.support.annotation.AttrRes
import android.support.annotation.DrawableRes

data class SettingMenuOption(val title: String, @DrawableRes val icon: Int = 0, @AttrRes val themeValue: Int = -1, val doWhat: (context: Context) -> Unit)
