package com.youzan.mobile.education.component

import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet

/**
 * The on/off switch the education Weex pages show (component yz-edu-switch); it reports each
 * change through the usual checked-change listener.
 */
class EduSwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SwitchCompat(context, attrs)
