/*
 * Shows text that, when expandable, is cut to a set number of lines ending in a tappable "更多"
 * tail, and can then show the whole text. onMeasure does the work: it lays out the stored text
 * with a StaticLayout at the content width, replaces the displayed text with either the cut span
 * version or the full text, and sets the measured height from the lines kept. Tapping the tail
 * flips expanded and calls requestLayout, so the next measure builds the other form. Text must be
 * supplied through setTextContent, because onMeasure reads the private text field rather than what
 * the view currently displays.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.retail.ui.R

class YZWidgetExpandTextView : AppCompatTextView {

    // 可展开
    private var expandable = false
    /**
     * Set true by tapping the "更多" span; while true, onMeasure keeps every line.
     */
    private var expanded = false
    private var collapsible = false
    /**
     * Source text that onMeasure measures and cuts; it is kept apart from the displayed text,
     * which onMeasure overwrites with a span version.
     */
    private var text: CharSequence? = ""
    /**
     * Number of lines kept while collapsed; it comes from yzwidget_max_lines or setMaxlinesCount
     * and defaults to 3.
     */
    private var maxLines = 3

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // LinkMovementMethod is what delivers taps to the ClickableSpan objects built in
        // onMeasure; without it the tails could not be clicked.
        movementMethod = LinkMovementMethod.getInstance()
        initAttributes(context, attrs)
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!expandable) {
            return
        }
        if (text.isNullOrEmpty()) {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
        // The layout wraps the text at the content width, so its line breaks match what the view
        // will draw.
        val realWidth = measuredWidth - paddingLeft - paddingRight
        val layout = StaticLayout(text, paint, realWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true)
        var realMaxline = layout.lineCount
        if (realMaxline > maxLines) {
            if (!expanded) {
                // Walk back from the end of the last kept line until the tail substring is at
                // least as wide as the footer. For example, if the line is "abcdef" and "ef" is
                // the first tail that wide, startIndex is 4 and the line becomes "abcd...  更多".
                val footerWidth = paint.measureText("...  更多")
                val lastMaxLineStart = layout.getLineStart(maxLines - 1)
                val lastMaxLineEnd = layout.getLineEnd(maxLines - 1)
                val maxLineStr = text!!.subSequence(lastMaxLineStart, lastMaxLineEnd).toString()
                var startIndex = maxLineStr.length - 1
                while (startIndex >= 0) {
                    val tempStr = maxLineStr.substring(startIndex, maxLineStr.length)
                    if (paint.measureText(tempStr) >= footerWidth) {
                        break
                    }
                    startIndex--
                }
                // If no tail is wide enough, the loop ends at -1; clamping to 0 replaces the whole
                // last kept line with the footer.
                startIndex = if (startIndex < 0) 0 else startIndex
                val showText = text!!.subSequence(0, lastMaxLineStart).toString() + maxLineStr.substring(0, startIndex) + "...  " + "更多"
                val spanText = SpannableString(showText)
                val clickSpan = object : ClickableSpan() {
                    @AutoTrackInstrumented
                    override fun onClick(widget: View?) {
                        AutoTrackHelper.trackViewOnClick(widget)
                        expanded = true
                        this@YZWidgetExpandTextView.requestLayout()
                    }

                    override fun updateDrawState(ds: TextPaint?) {
                        super.updateDrawState(ds)
                        ds?.isUnderlineText = false
                    }
                }
                // The span covers only the last two characters, the "更多" word, so only that word
                // reacts to taps.
                spanText.setSpan(clickSpan, showText.length - 2, showText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Height below is summed over only the kept lines, not the full layout.
                realMaxline = maxLines
                setText(spanText)
            } else {
                setText(text)
                if (collapsible) {
                    val showText = text?.toString() + "收起"
                    val spanText = SpannableString(showText)
                    val clickSpan = object : ClickableSpan() {
                        @AutoTrackInstrumented
                        override fun onClick(widget: View?) {
                            AutoTrackHelper.trackViewOnClick(widget)
                            expanded = false
                            this@YZWidgetExpandTextView.requestLayout()
                        }

                        override fun updateDrawState(ds: TextPaint?) {
                            super.updateDrawState(ds)
                            ds?.isUnderlineText = false
                        }
                    }
                    spanText.setSpan(clickSpan, showText.length - 2, showText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setText(spanText)
                }
            }
        } else {
            // The text fits in maxLines, so it is shown unchanged with no tail.
            setText(text)
        }
        var height = 0
        for (i in 0 until realMaxline) {
            val rect = Rect()
            layout.getLineBounds(i, rect)
            height += rect.height()
        }
        // The summed bounds of the shown lines are scaled by lineSpacingMultiplier, then the
        // vertical padding is added.
        height = (paddingTop + paddingBottom + height * lineSpacingMultiplier).toInt()
        setMeasuredDimension(measuredWidth, height)
    }

    fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    /**
     * This only stores the count; it takes effect on the next measure pass.
     */
    fun setMaxlinesCount(maxLineCount: Int) {
        this.maxLines = maxLineCount
    }

    /**
     * The text is stored for onMeasure as well as displayed; onMeasure later replaces the display
     * with the cut or full form.
     */
    fun setTextContent(textContent: CharSequence) {
        this.text = textContent
        setText(text)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            // Without attributes, the field defaults stay: not expandable, 3 lines.
            return
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.YZWidgetExpandTextView)
        expandable = a.getBoolean(R.styleable.YZWidgetExpandTextView_yzwidget_expandable, false)
        maxLines = a.getInt(R.styleable.YZWidgetExpandTextView_yzwidget_max_lines, 3)
        a.recycle()
    }

    companion object
}
