/*
 * Shows a title with an optional "#tag# " prefix while keeping a search keyword visible and
 * highlighted. setTextWithKeyword stores the raw text, tag and keyword, then queues
 * EllipsizeOnPreDraw. Once laid out, that listener reads line positions, rebuilds the text around
 * the keyword and applies it with setText. Single-line text is cut by ellipsizeAroundRange, a
 * multi-line cut trims its first kept line with ellipsizeAtEnd, and highlightKeywordOf colors
 * every rebuilt string.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import com.youzan.mobile.zanim.R

class AutoEllipsizeTextView2 : AppCompatTextView {

    /**
     * Prepended as "#tag# " when non-empty; its measured width is taken from the space left for
     * the text.
     */
    private var tagText: String? = null

    /**
     * Null makes the pre-draw pass leave the text alone and let the draw proceed; otherwise its
     * first occurrence decides what is kept.
     */
    private var keyword: String? = null

    private val ellipsizeOnPreDraw = EllipsizeOnPreDraw()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The trimming needs the laid-out width and lines, so it waits for the next pre-draw; one
     * listener is kept, so repeated calls before a draw run it only once.
     */
    fun setTextWithKeyword(text: CharSequence, tagTitle: String?, keyword: String?) {
        // onPreDraw reads this raw text back through getText, so the keyword search and line
        // offsets refer to it, not to the tagged result.
        super.setText(text)
        this.tagText = tagTitle
        this.keyword = keyword
        viewTreeObserver.removeOnPreDrawListener(ellipsizeOnPreDraw)
        viewTreeObserver.addOnPreDrawListener(ellipsizeOnPreDraw)
    }

    inner class EllipsizeOnPreDraw : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            //移除监听器，让它可以重新布局
            viewTreeObserver.removeOnPreDrawListener(this)

            if (null != this@AutoEllipsizeTextView2.keyword) {
                val layout = getLayout()
                // 获取 title
                val title = getText()

                // 总共的行数
                val lineCount = layout.lineCount


                // 找到 keyword 在 title 中的 index
                val length = this@AutoEllipsizeTextView2.keyword!!.length
                // Only the first occurrence counts; keywordIndexEnd is only used inside the found
                // branch below.
                val keywordIndexStart = title.indexOf(this@AutoEllipsizeTextView2.keyword!!)
                val keywordIndexEnd = title.indexOf(this@AutoEllipsizeTextView2.keyword!!) + length

                if (keywordIndexStart >= 0) {
                    // 找到关键词
                    //包含单行情况
                    val keywordLine = layout.getLineForOffset(keywordIndexStart)

                    // 将这一行显示完整
                    val first = layout.getLineStart(keywordLine)
                    layout.getLineEnd(keywordLine)

                    // 关键词不在首行：保留其前面至多 maxLines - 1 行，最前面一行从开头省略
                    if (keywordLine != 0 && lineCount != 1 && maxLines != 1) {
                        val last = Math.min(maxLines - 1, keywordLine - 1)
                        val str_result = StringBuilder("")

                        if (!TextUtils.isEmpty(tagText)) {
                            str_result.append("#" + tagText + "# ")
                        }

                        for (index in last downTo 1) {
                            val line = keywordLine - index
                            val lineStart = layout.getLineStart(line)
                            val lineEnd = layout.getLineEnd(line)
                            // The earliest kept line follows the tag prefix directly, so
                            // ellipsizeAtEnd shrinks it by the tag width and cuts from its start,
                            // keeping the part next to the keyword.
                            if (index == last) {
                                str_result.append(ellipsizeAtEnd(title.substring(lineStart until lineEnd), TextUtils.TruncateAt.START))
                            } else {
                                str_result.append(title.substring(lineStart until lineEnd))
                            }
                        }
                        str_result.append(title.substring(first until title.length))
                        setText(highlightKeywordOf(str_result))
                    } else if (lineCount > 1 && maxLines > 1) {
                        val str_result = StringBuilder("")
                        if (!TextUtils.isEmpty(tagText)) {
                            str_result.append("#" + tagText + "# ")
                        }
                        str_result.append(title)
                        setText(highlightKeywordOf(str_result))

                    } else {//一行情况
                        // 收缩长
                        val result = ellipsizeAroundRange(title, keywordIndexStart, keywordIndexEnd)
                        val str_result = StringBuilder("")
                        // 拼接 canSpan
                        if (!TextUtils.isEmpty(tagText)) {
                            str_result.append("#" + tagText + "# ")
                        }
                        str_result.append(result)
                        setText(highlightKeywordOf(str_result))
                    }
                } else {
                    // 没有找到关键词，则生成普通 title
                    val str_result = StringBuilder("")
                    // 拼接 canSpan
                    if (!TextUtils.isEmpty(tagText)) {
                        str_result.append("#" + tagText + "# ")
                    }
                    str_result.append(title)
                    setText(highlightKeywordOf(str_result))
                    return true
                }
                // False cancels this draw so the rebuilt text, not the raw one, is what first
                // appears.
                return false
            }
            return true
        }
    }

    /**
     * Grows a window around [start, end) by one character per side per step and adds "…" on any
     * side short of the bounds. It returns the last window narrower than the view width less the
     * tag width. Example: source "abcdefg" with the keyword at 2..4 tries "…cd…", "…bcde…",
     * "abcdef…", then "abcdefg". If even the first try overflows, the bare keyword is returned.
     */
    private fun ellipsizeAroundRange(source: CharSequence, start: Int, end: Int): CharSequence {
        val ellipsis = String(charArrayOf('\u2026'))

        // 上一次能完整放下的文本，初始为关键词本身
        var fitted: CharSequence = source.subSequence(start, end)

        // 收缩长的最大长度
        val tagLength: Float
        val paint = paint
        if (TextUtils.isEmpty(tagText)) {
            tagLength = 0f
        } else {
            tagLength = paint.measureText("#" + tagText + "# ")
        }

        // 控件的最大宽度
        var maxWidth = width - tagLength

        var result: CharSequence = source
        var p = 0
        var q = 0
        val length = source.length

        while (true) {
            result = source.subSequence(start - p, end + q)

            // start - start is 0, so a leading ellipsis appears only while the window hasn't
            // reached the first character.
            if (start - p != start - start) {
                result = TextUtils.concat(ellipsis, result)
            }

            if (end + q < length) {
                result = TextUtils.concat(result, ellipsis)
            }
            if (paint.measureText(result, 0, result.length) < maxWidth) {
                if (start - p == start - start && end + q == source.length) {
                    break
                }
                // Each side stops at its bound while the other keeps growing, as in "abcdef…"
                // above.
                if (start - p > start - start) {
                    p++
                }
                if (end + q < source.length) {
                    q++
                }
                fitted = result
            } else {

                // The first overflow returns the previous fitting candidate, never the overflowing
                // one.
                return fitted
            }
        }
        return result
    }

    /**
     * Shortens one line to the layout width less the tag width, cutting at truncateAt. Example:
     * width 300 and tag 80 leave 220; a tag of 400 gives 300 - 100 = 200.
     */
    private fun ellipsizeAtEnd(source: CharSequence, truncateAt: TextUtils.TruncateAt): CharSequence {
        // 控件的最大宽度
        val maxWidth = layout.width

        val paint = paint

        // 收缩长的最大长度
        val tagLength: Float
        if (null == tagText) {
            tagLength = 0f
        } else {
            tagLength = paint.measureText("#" + tagText + "# ")
        }

        var layoutLength = maxWidth.toFloat()
        if (tagLength > maxWidth) {
            layoutLength -= tagLength - maxWidth
        } else {
            layoutLength -= tagLength
        }

        // 收缩后文本
        val result = TextUtils.ellipsize(source, paint, layoutLength, truncateAt)
        return result
    }

    //给字符串中keword设置高亮颜色
    private fun highlightKeywordOf(source: CharSequence): CharSequence {
        var result = source

        if (!TextUtils.isEmpty(this@AutoEllipsizeTextView2.keyword) && null != this@AutoEllipsizeTextView2.keyword) {
            result = SpannableStringBuilder(source)
            var index = 0
            // Assumes source starts with "#tag# " whenever tagText is non-empty, which holds for
            // every string onPreDraw builds.
            if (!TextUtils.isEmpty(tagText) && null != tagText) {

                val tagIndex = TextUtils.indexOf(tagText!!,
                        this@AutoEllipsizeTextView2.keyword!!)

                if (tagIndex >= 0//找到有关键字
                ) {
                    // The +1 skips the leading '#'. Example: tag "sale" and keyword "al" give
                    // tagIndex 1 and a span over 2..4 of "#sale# ".
                    result.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.zanim_quick_reply_keyword_color)),
                            tagIndex + 1,
                            tagIndex + keyword!!.length + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Tag length + 2 is the space after the closing '#', so the body search skips
                    // the tag; when the tag lacks the keyword, the search starts at 0.
                    index += tagText!!.length + 2
                }
            }
            val keywordIndex = TextUtils.indexOf(source, this@AutoEllipsizeTextView2.keyword!!, index)
            if (keywordIndex >= 0) {
                result.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.zanim_quick_reply_keyword_color)),
                        keywordIndex,
                        keywordIndex + keyword!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return result
    }
}
