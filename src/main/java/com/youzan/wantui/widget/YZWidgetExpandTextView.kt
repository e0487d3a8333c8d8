/*
 * Shows a text clipped to a set number of lines with a clickable "更多" link, and shows the whole
 * text once that link is tapped. The full source text lives in textContent. onMeasure lays it out
 * with a StaticLayout, builds the shown text from it, replaces the displayed text through
 * super.setText and sets the height from the lines it keeps. The click spans only flip expanded
 * and call requestLayout, so each toggle rebuilds the text in the next measure pass. When
 * expandable is false, onMeasure returns right after the superclass measure.
 */
package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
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
import com.youzan.wantui.R

class YZWidgetExpandTextView : AppCompatTextView {

    /**
     * Gates all of onMeasure's rewriting. It is set from the yzwidget_expandable attribute or from
     * setExpandable, and neither requests a new layout by itself.
     */
    private var expandable = false

    /**
     * False shows the clipped form. The "更多" span sets it to true and the "收起" span sets it back
     * to false.
     */
    private var expanded = false

    /**
     * When true, the expanded text gets a trailing "收起" link that collapses it again.
     */
    private var collapsible = false

    /**
     * The full text, kept apart from the displayed text, which onMeasure overwrites with clipped
     * or suffixed copies.
     */
    private var textContent: CharSequence = ""

    /**
     * Lines kept when collapsed. It defaults to 3 and can come from yzwidget_max_lines.
     */
    private var maxLines = 3

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Lets the ClickableSpan links built in onMeasure receive taps.
        movementMethod = LinkMovementMethod.getInstance()

        initAttributes(context, attrs)
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!expandable) return

        if (textContent.isEmpty()) {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }

        // Lays out the full text at the content width (measured width minus horizontal padding),
        // so the line breaks match what the view can show.
        val staticLayout = StaticLayout(
                textContent, paint, measuredWidth - paddingLeft - paddingRight, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
        var lineCount = staticLayout.lineCount

        if (lineCount > maxLines) {
            if (!expanded) {
                val sb = SpannableString("...  更多")
                val textPaint: TextPaint = paint
                val moreWidh = textPaint.measureText(sb.toString())
                var start = 0
                var end = 0
                var line = maxLines - 1

                start = staticLayout.getLineStart(line)
                end = staticLayout.getLineEnd(line)

                val text = textContent.subSequence(start, end).toString()
                // cut the last visible line where its tail is wide enough for the "...  更多" suffix
                end = 0
                // Keeps the shortest tail that is at least as wide as the suffix. For example, if
                // the last 4 characters measure 64px against a 60px suffix, end becomes length -
                // 4. If no tail is that wide, end stays 0 and the whole line gives way to the
                // suffix.
                for (index in text.length - 1 downTo 0) {
                    val stepLine = text.substring(index, text.length)
                    if (textPaint.measureText(stepLine) >= moreWidh) {
                        end = index
                        break
                    }
                }
                val stringBuffer = StringBuilder()
                stringBuffer.append(textContent.subSequence(0, start).toString())
                stringBuffer.append(text.substring(0, end))
                stringBuffer.append("...  ")
                stringBuffer.append("更多")

                val ss = SpannableString(stringBuffer.toString())
                // The span covers only the last two characters, so only "更多" is clickable.
                ss.setSpan(object : ClickableSpan() {

                    @AutoTrackInstrumented
                    override fun onClick(widget: View?) {
                        AutoTrackHelper.trackViewOnClick(widget)
                        expanded = true
                        requestLayout()
                    }

                    override fun updateDrawState(ds: TextPaint?) {
                        super.updateDrawState(ds)
                        ds?.isUnderlineText = false
                    }
                }, ss.toString().length - "更多".length, ss.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                super.setText(ss)
                // The height loop below then sums only the first maxLines lines of the full
                // layout.
                lineCount = maxLines

            } else {
                // Expanded: the full text is shown, and it is replaced by a suffixed copy when
                // collapsible is true.
                super.setText(textContent)
                if (this.collapsible) {
                    val text = textContent.toString() + "收起"
                    val ss = SpannableString(text)
                    ss.setSpan(object : ClickableSpan() {

                        @AutoTrackInstrumented
                        override fun onClick(widget: View?) {
                            AutoTrackHelper.trackViewOnClick(widget)
                            expanded = false
                            requestLayout()
                        }

                        override fun updateDrawState(ds: TextPaint?) {
                            super.updateDrawState(ds)
                            ds?.isUnderlineText = false
                        }
                    }, text.length - "收起".length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    super.setText(ss)
                }
            }
        } else {
            // The text fits in maxLines, so it is shown unchanged with no link.
            super.setText(textContent)
        }

        var textHeight: Int = 0
        // Now we can safely calculate the proper height
        for (i in 0..(lineCount-1)) {
            val bounds = Rect()
            staticLayout.getLineBounds(i, bounds)
            textHeight += bounds.height()
        }
        // Sums the bounds height of each kept line, scales it by lineSpacingMultiplier and adds
        // vertical padding. For example, 3 lines of 40px with multiplier 1 and 8px padding on each
        // side gives 136.
        val height = (paddingTop + paddingBottom + textHeight * lineSpacingMultiplier).toInt()
        setMeasuredDimension(measuredWidth, height)

    }

    fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    fun setMaxlinesCount(maxLineCount: Int){
        this.maxLines = maxLineCount
    }

    fun setTextContent(textContent: CharSequence) {
        this.textContent = textContent
        // Shows the raw text at once; when expandable is true, the next measure pass replaces it
        // with the built form.
        text = textContent
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (null != attrs) {
            // Read only when the view is inflated with attributes; otherwise the field defaults
            // stay.
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.YZWidgetExpandTextView)
            expandable = typedArray.getBoolean(R.styleable.YZWidgetExpandTextView_yzwidget_expandable, false)
            maxLines = typedArray.getInt(R.styleable.YZWidgetExpandTextView_yzwidget_max_lines, 3)
            typedArray.recycle()
        }

    }

    companion object

}
