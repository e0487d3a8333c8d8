package com.youzan.mobile.zanim.frontend.view.want

import android.content.Context
import android.util.AttributeSet

import com.youzan.wantui.widget.YZNavigationBar

/**
 * IM导航栏
 */
internal class IMYZNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : YZNavigationBar(context, attrs, defStyleAttr)
