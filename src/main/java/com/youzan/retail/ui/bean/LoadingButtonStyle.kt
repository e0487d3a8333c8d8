package com.youzan.retail.ui.bean

import android.support.annotation.ColorRes
import com.youzan.retail.ui.widget.LoadingButton

/**
 * 继承按钮样式
 * @param colorA: 按钮超时前-在按钮中的文字颜色
 * @param colorB: 按钮超时后-在按钮中的文字颜色
 * @param colorC: 按钮超时前-在按钮中的背景颜色
 * @param colorD: 按钮超时后-在按钮中的背景颜色
 * @param isFill: 是否为超时后填充
 * @param textSize: 在按钮中的文字大小
 */
data class LoadingButtonStyle(@ColorRes
                              val colorA: Int,
                              @ColorRes
                              val colorB: Int,
                              @ColorRes
                              val colorC: Int,
                              @ColorRes
                              val colorD: Int,
                              val isFill: Boolean = false,
                              val textSize: LoadingButton.TextSize = LoadingButton.TextSize.BIG)
