package com.dornevik.kdt.medium.widget

/**
 * One entry of a TabMenu: the text shown for it.
 */
data class MenuItem(val title: String)
