/*
 * A one-shot pre-draw listener that replaces textView's text with a highlighted window around
 * keyword. All three lateinit properties must be assigned before it runs. It colors the first
 * match in text, then grows the window one character per side, marking cut sides with "...", while
 * it fits the view's inner width.
 */
package com.youzan.mobile.zanim.frontend.view

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver

/**
 * desc: OnPreDraw 监听器，在 View 绘制前为 keyword 构建高亮文本，
 *  并逐步扩展 keyword 两侧的内容，直到超出 TextView 的可用宽度
 */
class KeywordHighlightPreDrawListener : ViewTreeObserver.OnPreDrawListener {


    /**
     * Searched and measured instead of textView's current text.
     */
    lateinit var text: CharSequence
    lateinit var keyword: String
    lateinit var textView: AutoEllipsizeTextView

    override fun onPreDraw(): Boolean {

        // 在绘制前移除这个监听器
        if (textView.viewTreeObserver.isAlive) {
            textView.viewTreeObserver.removeOnPreDrawListener(this)
        }

        val textPaint = textView.paint

        // 查找关键词的位置
        val start = text.indexOf(keyword)

        if (start >= 0) {

            // 关键词高亮设置
            val richText = SpannableStringBuilder(text)
            var end = start + keyword.length
            val colorSpan = ForegroundColorSpan(
                    Color.parseColor("#ED6A0C"))
            richText.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 关键词截取处理
            val measuredWidth = textView.width -
                    textView.paddingLeft - textView.paddingRight
            var p = 0
            var q = 0
            // Starts as the whole highlighted text, so if even "...keyword..." is too wide, the
            // full text is shown.
            var shown: CharSequence = richText
            while (true) {

                // subSequence of the SpannableStringBuilder keeps the color span, and
                // TextUtils.concat preserves it when dots are added.
                var result: CharSequence = richText.subSequence(start - p, end + q)

                if (start - p != start - start) {
                    result = TextUtils.concat("...", result)
                }

                if (end + q < text.length) {
                    result = TextUtils.concat(result, "...")
                }

                if (textPaint.measureText(result, 0, result.length) < measuredWidth) {
                    shown = result
                    if (start - p == start - start && end + q == text.length) {
                        break
                    }
                    if (start - p > start - start) {
                        p++
                    }
                    if (end + q < text.length) {
                        q++
                    }
                } else {
                    break
                }
            }

            // The last fitting result is applied to the view and the current draw is cancelled.
            textView.text = shown
            return false

        }

        // No match: the text stays as it is and this draw proceeds.
        return true
    }
}
