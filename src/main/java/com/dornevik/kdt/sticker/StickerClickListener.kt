/*
 * Callbacks a sticker panel fires when its add button or a sticker is tapped.
 */
package com.dornevik.kdt.sticker

import android.support.annotation.Keep

import com.dornevik.kdt.sticker.remote.Sticker

@Keep
interface StickerClickListener {
    /**
     * 添加按钮被点击
     */
    fun clickAddBtn()

    /**
     * 对表情进行操作
     */
    fun clickSticker(sticker: Sticker)
}
